/*
 * Holds references to one sponsorship banner row's views.
 */
package com.fendabex.adiscope.core.offerwall.adv.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of a sponsorship's big banner row.
 */
public class SponsorshipViewHolder {
    public ImageView mainImage;
    public View campaignType;
    public TextView title;
    public TextView description;
    public TextView subTitle;
    public TextView reward;
    /**
     * The row's position in its list.
     */
    public int position;
}
