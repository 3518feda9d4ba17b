package com.fendabex.adiscope.core.offerwall.adv.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of the offerwall's first offer row, under the recommended title.
 */
public class RecommendViewHolder {
    public ImageView icon;
    public TextView title;
    public View campaignType;
    public TextView subTitle;
    public TextView reward;
    public int position;
}
