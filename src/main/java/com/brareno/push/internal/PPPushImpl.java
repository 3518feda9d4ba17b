/*
 * Handles push message strings in JSON form after they arrive and after the user taps them.
 * notifyPush decides on a badge, caches reward info, tells the received listener on the main
 * thread and posts a notification only when checkReceive allows it. clickPush stores click details
 * for one-time reads, sends a cached reward, then opens an ad URL or brings the app forward.
 * Reward info moves from setReward on receipt to sendReward on click, and is cleared only when the
 * server accepts it.
 */
package com.brareno.push.internal;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brareno.app.util.PPAppUtil;
import com.brareno.auth.PPAuth;
import com.brareno.base.callback.PPCallback;
import com.brareno.base.exception.PPException;
import com.brareno.base.logger.PPLogger;
import com.brareno.base.logger.PPLoggerFactory;
import com.brareno.base.manager.PPDataCacheManager;
import com.brareno.base.util.PPWebUtil;
import com.brareno.eula.PPEula;
import com.brareno.push.PPPush;
import com.brareno.push.PPPushLocal;
import com.brareno.push.PPPushRemote;
import com.brareno.push.api.PPPushApi;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PPPushImpl implements PPPush {
    public static final String ACTION_PUSH_CLICK = "com.brareno.push.click";
    private static final String KEY_PUSH_CLICK_INFO = "pp_push_click_info";
    private static final String KEY_PUSH_CLICK_ID = "pp_push_click_id";
    private static final String KEY_PUSH_REWARD_INFO = "pp_push_reward_info";
    private static final String REWARD = "reward";
    private static final String REMOTE = "remote";
    private static final PPLogger logger = PPLoggerFactory.getLogger(PPPushImpl.class);
    private PPCallback<String> receivedListener;
    private PPCallback<Void> clickedListener;

    @Override
    public void cancelNotification(Context context, String type) {
        logger.i("cancelNotification, pushType : %s", type);

        NotificationManager nMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (!TextUtils.isEmpty(type)) {
            // Only a notification posted with tag "<package name>:<type>" and id 0 is cancelled; a
            // null or empty type clears every notification of the app.
            nMgr.cancel(context.getPackageName() + ":" + type, 0);
        } else {
            nMgr.cancelAll();
        }
    }

    @Override
    public String getPushClickInfo() {
        logger.i("getPushClickInfoAndRemove");

        String pushClicnkInfo = PPDataCacheManager.getString(KEY_PUSH_CLICK_INFO, null);
        // The info is read once: it is removed after being returned, and null comes back when
        // nothing is stored.
        if (!TextUtils.isEmpty(pushClicnkInfo)) PPDataCacheManager.remove(KEY_PUSH_CLICK_INFO);

        logger.i("getPushClickInfoAndRemove, pushClicnkInfo : %s", pushClicnkInfo);
        return pushClicnkInfo;
    }

    public void notifyPush(Context context, String message, String from) {
        try {
            logger.d("Message Received : %s", message);

            if (TextUtils.isEmpty(message) == true) return;

            final PPPushMessage pushMessage = new PPPushMessage(context, from, message);

            // The badge depends only on being signed in, and is shown even for messages that
            // isAvailable rejects later.
            if (checkBadge() == true) {
                pushMessage.showBadge();
            }

            // Reward info is cached before the availability check, so it is kept even when no
            // notification follows.
            setReward(message);

            if (pushMessage.isAvailable() == false) return;

            // The received listener runs on the main thread and before checkReceive, so it hears
            // about messages whose notification is suppressed.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (receivedListener != null) receivedListener.onSuccess(pushMessage.getPushInfo().toString());
            });

            if (checkReceive(pushMessage.getPushType(), from) == false) return;

            pushMessage.generateNotification();

        } catch (Exception e) {
            logger.e("Message Received Error : ", e);
        }
    }

    private void setReward(String message) {
        try {
            // Example: {"type":"reward","extra_info":"{\"reward\":\"...\"}"} stores the inner
            // reward string. extra_info is read as a string and parsed again. A newer reward
            // overwrites an older one, and a missing key or another type leaves the cache
            // unchanged.
            JSONObject jo = new JSONObject(message);

            if (jo.has("type") == false || jo.has("extra_info") == false) return;
            if (REWARD.equals(jo.optString("type")) == false) return;

            String extraInfo = jo.optString("extra_info");

            if (extraInfo.isEmpty() == true) return;

            JSONObject je = new JSONObject(extraInfo);

            if (je.has("reward") == false) return;

            String reward_info = je.optString("reward");

            PPDataCacheManager.putString(KEY_PUSH_REWARD_INFO, reward_info);
        } catch (JSONException e) {
            logger.e("Check Reward Error ", e);
        }
    }

    public void removeReward() {
        PPDataCacheManager.remove(KEY_PUSH_REWARD_INFO);
    }

    public void sendReward() {
        // Nothing is sent when no reward is cached; push_id is taken from inside the cached JSON
        // and the whole string is sent as reward_info.
        String reward_info = PPDataCacheManager.getString(KEY_PUSH_REWARD_INFO, "");

        if (reward_info.isEmpty() == true) return;

        try {
            JSONObject jo = new JSONObject(reward_info);
            logger.i("reward info : " + jo);

            PPPushApi.requestPushReward(jo.optString("push_id"), reward_info, new PPCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    logger.i("reward api result : " + s);
                    // The cache is cleared only on success, so a failed request leaves the reward
                    // cached for the next click.
                    PPDataCacheManager.remove(KEY_PUSH_REWARD_INFO);
                }

                @Override
                public void onFail(PPException e) {
                    logger.e("reward api result error! : " + e);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void clickPush(Context context, String message) {
        try {
            JSONObject jo = new JSONObject(message);

            long pushId = jo.optLong("id");

            // optLong returns 0 when id is missing; the click id is saved only for remote pushes
            // with a non-zero id.
            if (REMOTE.equals(jo.optString("from")) && pushId != 0) {
                PPDataCacheManager.putLong(KEY_PUSH_CLICK_ID, pushId);
            }

            PPDataCacheManager.putString(KEY_PUSH_CLICK_INFO, jo.toString());

            // The listener is called after the click info is stored, so it can read it through
            // getPushClickInfo.
            if (clickedListener != null) clickedListener.onSuccess(null);

            if (jo.optString("type").equals("reward")) sendReward();

            if ("ad".equals(jo.optString("type"))) {
                String targetAppUrl = jo.optString("url");
                if (TextUtils.isEmpty(targetAppUrl) == false) {
                    Context appCtx = context.getApplicationContext();
                    PPWebUtil.openUrlView(appCtx, targetAppUrl);
                    // An ad push with a url opens that url and skips launching the app; an ad push
                    // without one falls through to the launch below.
                    return;
                }
            }

            // When the app is already in the foreground nothing is launched. Otherwise its
            // launcher activity is started as a new task, reusing an existing top instance and
            // clearing activities above it.
            if (PPAppUtil.isAppForeground(context) == true) return;

            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            context.getApplicationContext().startActivity(intent);
        } catch (Exception e) {
            logger.e("Click Push Error: ", e);
        }
    }

    public long getAndRemovePushClickId() {
        long pushId = PPDataCacheManager.getLong(KEY_PUSH_CLICK_ID, 0L);

        // 0 means nothing is stored; a stored id is returned once and removed.
        if (pushId != 0L) PPDataCacheManager.remove(KEY_PUSH_CLICK_ID);

        return pushId;
    }

    private boolean checkBadge() {
        return TextUtils.isEmpty(PPAuth.Factory.getInstance().getAccessToken()) == false;
    }

    /**
     * Nothing is received while signed out, and non-ad remote pushes are always received once
     * signed in. Example: an ad push at 22:30 without night-ad consent gives hour 22 and is
     * dropped. At 21:59 the hour is 21, so it goes on to the remote or local allow flag.
     */
    private boolean checkReceive(String pushType, String from) {
        if (TextUtils.isEmpty(PPAuth.Factory.getInstance().getAccessToken()) == true)
            return false;

        if ("ad".equals(pushType)) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            // 야간 광고성 푸시 수신 미동의 시 야간에는 수신하지 않음
            if (PPEula.Factory.getInstance().isAdvertiseNightTerm() == false && (hour < 8 || hour > 21)) {
                return false;
            }
            if (REMOTE.equals(from) == true) {
                return PPPushRemote.Factory.getInstance().isPushAllow();
            } else {
                return PPPushLocal.Factory.getInstance().isPushAllow();
            }
        }

        // 광고성 푸시가 아닌 경우
        if (REMOTE.equals(from) == true) {
            return true;
        } else {
            return PPPushLocal.Factory.getInstance().isPushAllow();
        }
    }

    public void setOnReceivedListener(PPCallback<String> receivedListener) {
        this.receivedListener = receivedListener;
    }

    public void setOnClickedListener(PPCallback<Void> clickedListener) {
        this.clickedListener = clickedListener;
    }
}
