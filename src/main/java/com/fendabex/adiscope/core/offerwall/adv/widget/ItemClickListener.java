/*
 * Forwards AdapterView row taps, unchanged, to onItemClicked, which each subclass supplies.
 */
package com.fendabex.adiscope.core.offerwall.adv.widget;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a row of the offerwall's lists.
 */
public abstract class ItemClickListener implements AdapterView.OnItemClickListener {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onItemClicked(parent, view, position, id);
    }

    /**
     * Receives the same parent, view, position and id that the AdapterView passed.
     */
    public abstract void onItemClicked(AdapterView<?> parent, View view, int position, long id);
}
