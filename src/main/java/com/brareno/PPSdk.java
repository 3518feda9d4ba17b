/*
 * Static entry point to the SDK's parts. Each accessor returns that part's shared instance from
 * its Factory, except the badge, whose one instance is held in a field here. It also keeps the
 * newbie and retry-purchase listeners that PPLoginCallback reads after a login. Push and purchase
 * listeners are passed on by casting the part to its Impl class. initialize starts the base with
 * an activity, and setConfig only runs the config's apply, which starts the base itself if it is
 * not yet started.
 */
package com.brareno;

import android.app.Activity;

import com.brareno.analytics.PPTracking;
import com.brareno.auth.PPAuth;
import com.brareno.auth.request.api.model.LoginResult;
import com.brareno.badge.PPBadge;
import com.brareno.badge.internal.PPBadgeImpl;
import com.brareno.base.PPBase;
import com.brareno.base.callback.PPCallback;
import com.brareno.device.PPDevice;
import com.brareno.eula.PPEula;
import com.brareno.external.PPExternal;
import com.brareno.member.PPMember;
import com.brareno.purchase.PPPurchase;
import com.brareno.purchase.api.model.IAPResult;
import com.brareno.purchase.internal.PPPurchaseImpl;
import com.brareno.push.PPPush;
import com.brareno.push.PPPushLocal;
import com.brareno.push.PPPushRemote;
import com.brareno.push.internal.PPPushImpl;

import java.util.List;

/**
 * The SDK's parts, as the game and the SDK's own code reach them.
 */
public class PPSdk {
    /**
     * Unlike the other parts, the badge has no Factory; it is created when PPSdk is first used.
     * PPReceiver builds its own PPBadgeImpl instead of using this one.
     */
    private static final PPBadge badge = new PPBadgeImpl();
    /** told of each login of a new member (PPLoginCallback) */
    static PPCallback<LoginResult> newbieListener;
    /** told of the unfinished purchases retried after each login (PPLoginCallback), once set */
    static PPCallback<List<IAPResult>> retryPurchaseListener;

    /**
     * No instances: every member is static.
     */
    private PPSdk() {
    }

    public static void initialize(Activity activity) {
        PPBase.Factory.getInstance().initialize(activity);
    }

    public static void setConfig(PPConfig config) {
        config.apply();
    }

    /**
     * The cast ties this call to Push() returning a PPPushImpl.
     */
    public static void setOnPushReceivedListener(PPCallback<String> listener) {
        ((PPPushImpl) Push()).setOnReceivedListener(listener);
    }

    public static void setOnPushClickedListener(PPCallback<Void> listener) {
        ((PPPushImpl) Push()).setOnClickedListener(listener);
    }

    /**
     * A later call replaces the earlier listener; null turns the newbie notice off.
     */
    public static void setOnNewbieListener(PPCallback<LoginResult> listener) {
        newbieListener = listener;
    }

    /**
     * The listener is kept in two places. PPLoginCallback checks this field to decide whether to
     * retry unfinished purchases after a login, and the purchase part receives the same listener
     * for the results.
     */
    public static void setOnRetryPurchaseListener(PPCallback<List<IAPResult>> listener) {
        retryPurchaseListener = listener;
        ((PPPurchaseImpl) Purchase()).setOnRetryPurchaseListener(listener);
    }

    public static PPMember Member() {
        return PPMember.Factory.getInstance();
    }

    public static PPEula Eula() {
        return PPEula.Factory.getInstance();
    }

    public static PPPush Push() {
        return PPPush.Factory.getInstance();
    }

    public static PPPushRemote PushRemote() {
        return PPPushRemote.Factory.getInstance();
    }

    public static PPPushLocal PushLocal() {
        return PPPushLocal.Factory.getInstance();
    }

    public static PPBadge Badge() {
        return badge;
    }

    public static PPPurchase Purchase() {
        return PPPurchase.Factory.getInstance();
    }

    public static PPAuth Auth() {
        return PPAuth.Factory.getInstance();
    }

    public static PPDevice Device() {
        return PPDevice.Factory.getInstance();
    }

    public static PPExternal External() {
        return PPExternal.Factory.getInstance();
    }

    public static PPTracking Tracking() {
        return PPTracking.Factory.getInstance();
    }
}
