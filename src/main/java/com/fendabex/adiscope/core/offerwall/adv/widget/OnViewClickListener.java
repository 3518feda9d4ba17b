package com.fendabex.adiscope.core.offerwall.adv.widget;

import android.view.View;

/**
 * A tap on a button of the offerwall's screens.
 */
public abstract class OnViewClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        onViewClicked(v);
    }

    public abstract void onViewClicked(View v);
}
