package com.fendabex.adiscope.core.offerwall.adv.history;

import android.app.Fragment;

import com.fendabex.adiscope.core.model.adv.OfferwallItem;

/**
 * A page of the offerwall screen (AdvancedOfferwallActivity), which it reads its offers and history from.
 */
public abstract class BaseOfferwallFragment extends Fragment {
    /** Shows the screen's data again, after it was loaded anew. */
    public abstract void refresh();

    public void onOfferwallItemSelected(OfferwallItem item) {
    }

    public void removeItem(OfferwallItem item) {
    }
}
