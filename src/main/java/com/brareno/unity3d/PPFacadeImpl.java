/*
 * Forwards each Unity facade call to the matching SDK service, handing it the current Unity
 * activity and a fresh PPUnityCallback built from the call's request key. Most calls post their
 * work to the main looper and return at once; logout and unregisterAnonymousUser instead run on
 * the thread Unity calls from. The activity is looked up anew inside each posted task, so it is
 * whatever Unity reports when the task runs, or null if the player class can't be reached.
 */
package com.brareno.unity3d;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.brareno.PPActivity;
import com.brareno.PPSdk;
import com.brareno.banner.PPBanner;
import com.brareno.base.callback.PPCallback;
import com.brareno.base.callback.PPCallbackWrapped;
import com.brareno.base.dialog.PPPermissionGuideDialog;
import com.brareno.base.exception.PPException;
import com.brareno.base.manager.PPCallbackManager;
import com.brareno.base.manager.PPPermissionManager;
import com.brareno.base.model.PPArguBundle;
import com.brareno.customercenter.fragment.PPCustomerCenterFragment;
import com.brareno.unity.PPUnityReflection;
import com.brareno.unity.callback.PPUnityCallback;

import java.util.List;

/**
 * The facade Unity creates by name: each call goes to the SDK with the Unity activity and answers
 * "BrareNo"."OnEvent2" under its request key; a call that opens a screen runs on the main thread.
 */
public class PPFacadeImpl extends PPFacade {

    /**
     * Looked up on each call rather than kept, so a recreated Unity activity is picked up; null
     * when reflection fails.
     */
    private static Activity activity() {
        return PPUnityReflection.getUnityActivity();
    }

    private static void runOnUiThread(Runnable runnable) {
        // Always posts, even from the main thread, so the work runs after the current message and
        // never inside the Unity call itself.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** "a,b" → {"a", "b"} */
    private static String[] split(String permissions) {
        // Trims the ends, then splits on commas with any spaces around them: " a , b " gives {"a",
        // "b"}; an empty string gives {""}, and null throws NullPointerException.
        return permissions.trim().split("\\s*,\\s*");
    }

    @Override
    void certifyValidAccount(String reqKey, String bundle) {
        logger.d("certifyValidAccount");
        // Like most calls here, the SDK call happens later on the main thread; the request key is
        // captured now and answered through the callback.
        runOnUiThread(() -> PPSdk.Member().certifyValidAccount(activity(), bundle, new PPUnityCallback<>(reqKey)));
    }

    @Override
    void openPersonCert(String reqKey, String bundle) {
        logger.d("openPersonCert");
        runOnUiThread(() -> PPSdk.Auth().openPersonCert(activity(), bundle, new PPUnityCallback<>(reqKey)));
    }

    /**
     * The profile item is the link's last path segment (nickname, gender, area, image; another id opens the nickname).
     */
    @Override
    void openProfile(String reqKey, String pmangId) {
        logger.d("openProfile");
        // Uri.encode escapes the id so it stays one path segment: "a/b" becomes "a%2Fb".
        runOnUiThread(() -> PPSdk.Member().openProfile(activity(), "brareno://profile/" + Uri.encode(pmangId), new PPUnityCallback<>(reqKey)));
    }

    @Override
    void checkMaintenanceBanner(String reqKey) {
        logger.d("checkMaintenanceBanner");
        // The banner factory's shared instance is fetched inside the task, on the main thread.
        runOnUiThread(() -> PPBanner.Factory.getInstance().checkMaintenanceBanner(activity(), new PPUnityCallback<>(reqKey)));
    }

    @Override
    void openPromotionBanner(String reqKey, String linkKey) {
        logger.d("openPromotionBanner");
        runOnUiThread(() -> PPBanner.Factory.getInstance().openPromotionBanner(activity(), linkKey, new PPUnityCallback<>(reqKey)));
    }

    @Override
    void checkPublisherPolicy(String reqKey) {
        logger.d("checkPublisherPolicy");
        runOnUiThread(() -> PPSdk.Eula().checkPublisherPolicy(activity(), new PPUnityCallback<>(reqKey)));
    }

    /**
     * permissions: their names, separated by commas.
     */
    @Override
    void grantPermissions(String requestKey, String permissions, boolean force, String rationalTitle) {
        logger.d("grantPermissions : %s", permissions);
        // split runs inside the posted task, so a null list fails on the main thread, not in the
        // Unity call.
        runOnUiThread(() -> PPPermissionManager.grantPermissions(activity(), split(permissions), force, rationalTitle,
                new PPUnityCallback<>(requestKey)));
    }

    /**
     * Success at once when all are granted; else the guide lists the denied ones, and its allow button asks for them.
     */
    @Override
    void checkPPPermissions(String requestId, String permission) {
        logger.d("checkPPPermissions : %s", permission);
        runOnUiThread(() -> {
            // One callback serves both the immediate success and the later grant, so the request
            // key is answered by whichever path runs.
            PPUnityCallback<Void> callback = new PPUnityCallback<>(requestId);
            List<String> denied = PPPermissionManager.getDeniedPermissions(activity(), split(permission));
            if (denied.isEmpty()) {
                callback.onSuccess(null);
                return;
            }
            new PPPermissionGuideDialog(activity(), denied, new PPCallback<Void>() {
                @Override
                public void onComplete() {
                    // Asks again only for the permissions denied at check time, not forced and
                    // with no rationale title, answering the original callback.
                    PPPermissionManager.grantPermissions(activity(), denied.toArray(new String[0]), false, null, callback);
                }
            }).show();
        });
    }

    /**
     * The page closed is the success.
     */
    @Override
    void openCustomerCenter(String reqKey, String bundle) {
        logger.d("openCustomerCenter");
        runOnUiThread(() -> {
            // The fragment is named by class in "content", and the game's string goes under
            // "bundle" inside a nested Bundle.
            Intent intent = new Intent(activity(), PPActivity.class);
            intent.putExtra("content", PPCustomerCenterFragment.class.getName());
            intent.putExtra("bundle", new PPArguBundle().putString("bundle", bundle).getBundle());
            // The number registerCallback returns is the request code of startActivityForResult.
            activity().startActivityForResult(intent, PPCallbackManager.registerCallback(
                    new PPCallbackWrapped<Void, Object>(new PPUnityCallback<>(reqKey)) {
                        @Override
                        public void onFail(PPException e) {
                            // A failure from the screen is passed on to Unity as a success with
                            // null rather than as a failure.
                            onOriginalSuccess(null);
                        }
                    }));
        });
    }

    @Override
    void openDashboard(String reqKey) {
        logger.d("openDashboard");
        runOnUiThread(() -> PPSdk.Member().openDashboard(activity(), new PPUnityCallback<>(reqKey)));
    }

    @Override
    void openTermsAndPolicy(String reqKey) {
        logger.d("openTermsAndPolicy");
        runOnUiThread(() -> PPSdk.Eula().openTermsAndPolicy(activity(), new PPUnityCallback<>(reqKey)));
    }

    @Override
    void login(String reqKey) {
        logger.d("login");
        runOnUiThread(() -> PPSdk.Member().login(activity(), new PPUnityCallback<>(reqKey)));
    }

    @Override
    void logout(String reqKey) {
        logger.d("logout");
        // Not posted: runs at once on the calling thread, unlike the screen-opening calls.
        PPSdk.Member().logout(activity(), new PPUnityCallback<>(reqKey));
    }

    @Override
    void openMergeToPmangID(String reqKey) {
        logger.d("openMergeToPmangID");
        runOnUiThread(() -> PPSdk.Member().merge(activity(), new PPUnityCallback<>(reqKey)));
    }

    @Override
    void unregister(String reqKey) {
        logger.d("unregister");
        runOnUiThread(() -> PPSdk.Member().unregister(activity(), new PPUnityCallback<>(reqKey)));
    }

    @Override
    void unregisterAnonymousUser(String reqKey) {
        logger.d("unregisterAnonymousUser");
        // Also called directly on Unity's calling thread.
        PPSdk.Member().unregisterAnonymous(activity(), new PPUnityCallback<>(reqKey));
    }

    /**
     * PPPurchase has no pending check or product to replace: skipPendingCheck and oldProductId go no further.
     */
    @Override
    void purchase(String productId, boolean skipPendingCheck, String oldProductId, String reqKey) {
        logger.d("purchase : %s", productId);
        // Calls the three-argument purchase, with no extra data or flag.
        runOnUiThread(() -> PPSdk.Purchase().purchase(activity(), productId, new PPUnityCallback<>(reqKey)));
    }

    /**
     * sdkExtraData is the order's user payload; prizeId has no place in PPPurchase.
     */
    @Override
    void purchase(String productId, boolean skipPendingCheck, String oldProductId, String reqKey, String prizeId, String sdkExtraData) {
        logger.d("purchase : %s, prizeId : %s", productId, prizeId);
        // The flag passed is always false, whatever skipPendingCheck holds.
        runOnUiThread(() -> PPSdk.Purchase().purchase(activity(), productId, false, sdkExtraData, new PPUnityCallback<>(reqKey)));
    }

    @Override
    void shareInvitation(boolean eventMode, String reqKey) {
        logger.d("shareInvitation");
        runOnUiThread(() -> PPSdk.Member().shareInvitation(activity(), eventMode, new PPUnityCallback<>(reqKey)));
    }
}
