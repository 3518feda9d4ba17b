/*
 * Holds references to one history row's views, including its date and inquiry text, plus the row's
 * list position.
 */
package com.fendabex.adiscope.core.offerwall.adv.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of a history row.
 */
public class ItemViewHolder {
    public ImageView icon;
    public TextView title;
    public View typeView;
    public TextView subTitle;
    public TextView reward;
    public TextView date;
    public TextView inquiry;
    public int position;
}
