package com.fendabex.adiscope.core.offerwall.adv.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of an offer row of the offerwall.
 */
public class OfferwallViewHolder {
    public ImageView icon;
    public TextView title;
    public View campaignType;
    public TextView subTitle;
    public TextView reward;
    public int position;
}
