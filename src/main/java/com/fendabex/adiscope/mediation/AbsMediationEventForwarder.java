/*
 * Holds both sides of a network event bridge: adapter-side init, load and show listeners installed
 * through the setters, and network-side listener objects of the four generic types, which are kept
 * in protected fields and exposed through getters. The Activity and unit id are stored for
 * subclasses to use.
 */
package com.fendabex.adiscope.mediation;

import android.app.Activity;

public abstract class AbsMediationEventForwarder<InitListener, LoadListener, ShowListener, RewardListener> {

    protected Activity mActivity;
    protected MediationEventForwardInterface.onInitListener initAdapterListener;
    protected MediationEventForwardInterface.onLoadListener loadAdapterListener;
    protected MediationEventForwardInterface.onShowListener showAdapterListener;

    /**
     * These stay null until a subclass assigns them, and each getter returns whatever is currently
     * set.
     */
    protected InitListener networkInitListener;
    protected LoadListener networkLoadListener;
    protected ShowListener networkShowListener;
    protected RewardListener networkRewardListener;
    /**
     * The adapter sets this on every show, replacing the unit from the previous show.
     */
    protected String mUnitId;

    public InitListener getNetworkInitListener() {
        return networkInitListener;
    }

    public LoadListener getNetworkLoadListener() {
        return networkLoadListener;
    }

    public ShowListener getNetworkShowListener() {
        return networkShowListener;
    }

    public RewardListener getNetworkRewardListener() {
        return networkRewardListener;
    }

    public AbsMediationEventForwarder(Activity activity) {
        mActivity = activity;
    }

    public void setInitAdapterListener(MediationEventForwardInterface.onInitListener listener) {
        initAdapterListener = listener;
    }

    public void setLoadAdapterListener(MediationEventForwardInterface.onLoadListener listener) {
        loadAdapterListener = listener;
    }

    public void setShowAdapterListener(MediationEventForwardInterface.onShowListener listener) {
        showAdapterListener = listener;
    }

    public void setUnitId(String unitId) {
        mUnitId = unitId;
    }
}
