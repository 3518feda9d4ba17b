/*
 * Turns one push JSON payload into a posted Android notification, a badge update and a click-info
 * JSON string. The constructor parses the payload into a PushContainer, and every other method
 * reads from it; callers use isAvailable and getPushType to vet the message first.
 * generateNotification cancels any earlier notification of the same type and, on Android O and
 * later, ensures the channel exists. It then fills a NotificationCompat.Builder in a fixed order:
 * defaults, click intent and flags. The view is built last, inside a PPWorkTask whose onSuccess
 * posts the result. Tapping the notification broadcasts to PPReceiver with the getPushInfo JSON as
 * an extra.
 */
package com.brareno.push.internal;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.brareno.PPReceiver;
import com.brareno.PPSdk;
import com.brareno.R;
import com.brareno.app.util.PPAppUtil;
import com.brareno.base.callback.PPCallback;
import com.brareno.base.exception.PPException;
import com.brareno.base.logger.PPLogger;
import com.brareno.base.logger.PPLoggerFactory;
import com.brareno.base.manager.PPPermissionManager;
import com.brareno.base.task.PPWorkTask;
import com.brareno.base.util.PPImageUtil;
import com.brareno.push.model.PushContainer;

import org.json.JSONException;
import org.json.JSONObject;

class PPPushMessage {
    private final static PPLogger logger = PPLoggerFactory.getLogger(PPPushMessage.class);
    private final Context mContext;

    private final PushContainer pushContainer;
    private final String mFrom;

    /**
     * Every push type shares this one channel, and its settings are fixed by whichever message
     * first creates it in setChannel.
     */
    private static final String CHANNEL_ID = "nps_notify";

    /**
     * Throws JSONException when jsonData is not a JSON object; field parsing happens inside
     * PushContainer, so a built instance may still fail isAvailable.
     */
    PPPushMessage(Context context, String from, String jsonData) throws JSONException {
        mContext = context;
        mFrom = from;

        pushContainer = new PushContainer(mContext, new JSONObject(jsonData));
    }

    boolean isAvailable() {
        return pushContainer.isAvailable();
    }

    String getPushType() {
        return pushContainer.getType();
    }

    /**
     * A badge of 0 leaves the count untouched. With incr set, the stored count goes up by one and
     * the badge value is ignored, e.g. 3 becomes 4; otherwise the count is set to the badge value,
     * e.g. 5.
     */
    void showBadge() {
        if (pushContainer.getBadge() == 0) {
            return;
        }
        if (pushContainer.isIncr()) {
            PPSdk.Badge().setBadgeCount(mContext, PPSdk.Badge().getBadgeCount() + 1, 0);
        } else {
            PPSdk.Badge().setBadgeCount(mContext, pushContainer.getBadge(), 0);
        }
    }

    /**
     * Builds the payload carried by the click intent. Title and content go in as the CharSequence
     * values from the HTML getters, not the raw strings. A put failure is only printed, so the
     * object may lack the later keys.
     */
    JSONObject getPushInfo() {
        JSONObject jsonOb = new JSONObject();
        try {
            jsonOb.put("from", mFrom);
            jsonOb.put("id", pushContainer.getId());
            jsonOb.put("type", pushContainer.getType());
            jsonOb.put("title", pushContainer.getTitleForHtml());
            jsonOb.put("content", pushContainer.getContentForHtml());
            jsonOb.put("url", pushContainer.getUrl());
            jsonOb.put("extra_info", pushContainer.getExtraInfo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonOb;
    }


    void generateNotification() {
        try {
            final NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // The tag is the package name plus the type, e.g. com.example.app:event, and the id is
            // always 0, so each type holds at most one notification. Cancelling first drops the
            // earlier one of that type.
            final String notifyTag = mContext.getPackageName() + ":" + pushContainer.getType();
            notificationManager.cancel(notifyTag, 0);

            // Channels exist only from API 26; on older releases the builder ignores the channel
            // id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                setChannel(notificationManager, CHANNEL_ID);
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID);
            setNotifyDefaults(builder);
            setContentIntent(builder);
            setNotifyConfigure(builder);
            // The view step, which may load images by URI, is handed to PPWorkTask with the
            // builder as input; notify is called only from onSuccess, with the Notification that
            // doWork returned.
            new PPWorkTask<NotificationCompat.Builder, Notification>(new PPCallback() {

            }) {
                @Override
                protected Notification doWork(NotificationCompat.Builder builder) throws PPException {
                    return setNotifyView(builder);
                }

                @Override
                protected void onSuccess(Notification notification) {
                    notificationManager.notify(notifyTag, 0, notification);
                }
            }.execute(builder);
        } catch (Exception e) {
            // Exceptions thrown while preparing the builder are logged here instead of reaching
            // the caller.
            logger.e("MessageReceived : ", e);
        }
    }

    /**
     * The test (defaults | FLAG) == defaults holds only when FLAG is already set, and with
     * defaults -1 from "all" every test passes.
     */
    private void setNotifyDefaults(NotificationCompat.Builder builder) {
        builder.setDefaults(pushContainer.getDefaults());

        if ((pushContainer.getDefaults() | NotificationCompat.DEFAULT_SOUND) == pushContainer.getDefaults()) {
            int soundid = mContext.getResources().getIdentifier("gcm_notification_sound", "raw", mContext.getPackageName());
            if (soundid != 0) {
                builder.setSound(Uri.parse("android.resource://" + mContext.getPackageName() + "/" + soundid));
            }
        }

        if ((pushContainer.getDefaults() | NotificationCompat.DEFAULT_VIBRATE) == pushContainer.getDefaults()) {
            // Without the VIBRATE permission the vibrate bit is cleared from the defaults
            // (sound|vibrate becomes sound only), and no pattern is set.
            if (PPPermissionManager.hasPermission(mContext, Manifest.permission.VIBRATE)) {
                if (pushContainer.getVibrates() != null) {
                    builder.setVibrate(pushContainer.getVibrates());
                }
            } else {
                // 권한이 없을경우 진동을 제거한다.
                builder.setDefaults(pushContainer.getDefaults() & ~NotificationCompat.DEFAULT_VIBRATE);
            }
        }

        if ((pushContainer.getDefaults() | NotificationCompat.DEFAULT_LIGHTS) == pushContainer.getDefaults()) {
            int[] lights = pushContainer.getLights();
            if (lights != null) {
                // The array holds ARGB color, on milliseconds and off milliseconds, in the order
                // PushContainer parses them.
                builder.setLights(lights[0], lights[1], lights[2]);
            }
        }
    }

    private void setContentIntent(NotificationCompat.Builder builder) {
        // 푸시 알림을 관리하기 위한 PendingIntent를 생성합니다.
        Intent intent = new Intent(mContext, PPReceiver.class);
        intent.setAction(PPPushImpl.ACTION_PUSH_CLICK);
        intent.putExtra("push_click_info", getPushInfo().toString());

        // The request code is the type's hashCode, so pushes of one type share one PendingIntent.
        // FLAG_UPDATE_CURRENT then overwrites its extras with the newest message's info.
        int requestCode = pushContainer.getType().hashCode();
        builder.setContentIntent(PendingIntent.getBroadcast(mContext, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    private void setNotifyConfigure(NotificationCompat.Builder builder) {
        builder.setWhen(System.currentTimeMillis());
        builder.setOngoing(pushContainer.isOnGoing());// 계속 알림인지 설정합니다.
        builder.setAutoCancel(pushContainer.isAutoCancel());// PendingIntent 사용시 클릭하면 알림이 자동적으로 사라지게 합니다.
        builder.setOnlyAlertOnce(pushContainer.isOnlyAlertOnce());
        builder.setPriority(pushContainer.getPriority());
    }

    /**
     * Returns the finished Notification. Plain pushes stop after title, text and icons; custom
     * pushes, which have non-default colors or image URLs, get the pp_notification RemoteViews.
     */
    private Notification setNotifyView(NotificationCompat.Builder builder) {
        builder.setTicker(pushContainer.getTitleForHtml());
        builder.setContentTitle(pushContainer.getTitleForHtml());
        builder.setContentText(pushContainer.getContentForHtml());
        // An app-supplied drawable named gcm_notification_icon takes precedence over the library's
        // pp_notification_icon.
        int smallicon = mContext.getResources().getIdentifier("gcm_notification_icon", "drawable", mContext.getPackageName());
        if (smallicon == 0) {
            smallicon = R.drawable.pp_notification_icon;
        }
        builder.setSmallIcon(smallicon);

        // Large icon sources are tried in order: the payload URI, then a drawable resource named
        // gcm_notification_large_icon, then the app icon resized through PPImageUtil with 48.
        Bitmap largeIconBitmap = getBitmapByUri(pushContainer.getGcmNotificationLargeIcon(), "gcm_notification_large_icon");
        if (largeIconBitmap == null) {
            Drawable appIcon = PPAppUtil.getAppIcon(mContext);
            if (appIcon != null) {
                largeIconBitmap = PPImageUtil.drawableToBitmapWithResize(mContext, appIcon, 48);
            }
        }
        builder.setLargeIcon(largeIconBitmap);

        if (!pushContainer.isCustomView()) {
            return builder.build();
        }

        RemoteViews contentView = new RemoteViews(mContext.getPackageName(), R.layout.pp_notification);

        // The layout is filled after setContent but before build(), so the built notification
        // carries every setter below.
        builder.setContent(contentView);
        if (largeIconBitmap != null) {
            contentView.setImageViewBitmap(R.id.pp_iv_icon, largeIconBitmap);
        } else {
            if (smallicon != 0) {
                contentView.setImageViewBitmap(R.id.pp_iv_icon, BitmapFactory.decodeResource(mContext.getResources(), smallicon));
            }
        }

        contentView.setTextViewText(R.id.pp_tv_title, pushContainer.getTitleForHtml());
        contentView.setTextViewText(R.id.pp_tv_content, pushContainer.getContentForHtml());
        // Calls setTime on the pp_tv_date view with the current time in milliseconds; the date
        // text shares the content color.
        contentView.setLong(R.id.pp_tv_date, "setTime", System.currentTimeMillis());

        contentView.setTextColor(R.id.pp_tv_title, pushContainer.getTitleColor());
        contentView.setTextColor(R.id.pp_tv_content, pushContainer.getContentColor());
        contentView.setTextColor(R.id.pp_tv_date, pushContainer.getContentColor());

        // The background starts as a one-pixel bitmap of the background color, and a top image
        // that loads replaces it.
        contentView.setImageViewBitmap(R.id.pp_iv_background, convertColorToBitmap(pushContainer.getNotifyBgColor()));
        if (!TextUtils.isEmpty(pushContainer.getNotifyTopBgImageUrl())) {
            Bitmap bgImageBitmap = getBitmapByUri(pushContainer.getNotifyTopBgImageUrl(), null);
            if (bgImageBitmap != null) {
                contentView.setImageViewBitmap(R.id.pp_iv_background, bgImageBitmap);
            }


            // With a top image but no big image URL, only the collapsed custom view is used and no
            // expanded view is set.
            if (TextUtils.isEmpty(pushContainer.getNotifyBgImageUrl())) {
                // single image (top size)
                return builder.build();
            }
        }

        // A big image URL shows pp_iv_picture and reuses the same RemoteViews as the expanded
        // view; if the image fails to load, the expanded view is still set, without the picture.
        if (!TextUtils.isEmpty(pushContainer.getNotifyBgImageUrl())) {
            Bitmap bgImageBitmap = getBitmapByUri(pushContainer.getNotifyBgImageUrl(), null);
            if (bgImageBitmap != null) {
                contentView.setImageViewBitmap(R.id.pp_iv_picture, bgImageBitmap);
                contentView.setViewVisibility(R.id.pp_iv_picture, View.VISIBLE);
            }
        } else {
            return builder.build();
        }

        // setCustomBigContentView 사용
        builder.setCustomBigContentView(contentView);
        return builder.build();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void setChannel(NotificationManager manager, String channelID) {
        // An existing channel is left as is, so its importance comes from the priority of the
        // first push that creates it on the device.
        if (manager.getNotificationChannel(channelID) != null) {
            return;
        }

        CharSequence name = mContext.getString(R.string.pp_noti_channel_name);
        // Compat priority -2..2 is mapped onto importance 1..4 as the platform pairs them: min gives
        // IMPORTANCE_MIN, default gives IMPORTANCE_DEFAULT (sound), high and max give IMPORTANCE_HIGH.
        NotificationChannel channel = new NotificationChannel(channelID, name, Math.min(pushContainer.getPriority() + 3, NotificationManager.IMPORTANCE_HIGH));
        channel.enableVibration(true);
        channel.enableLights(true);
        // VISIBILITY_SECRET keeps these notifications off the secure lock screen.
        channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
        channel.setShowBadge(true);
        manager.createNotificationChannel(channel);
    }

    /**
     * A non-empty URI takes precedence over the resource name; when both are empty or null, the
     * result is null.
     */
    private Bitmap getBitmapByUri(String bitmapUri, String bitmapResId) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(bitmapUri)) {
            bitmap = PPImageUtil.getBitmapByUri(bitmapUri);
        } else if (!TextUtils.isEmpty(bitmapResId)) {
            int iconId = mContext.getResources().getIdentifier(bitmapResId, "drawable", mContext.getPackageName());
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), iconId);
        }
        return bitmap;
    }

    /**
     * Returns null for color 0. Alpha is dropped because RGB_565 has no alpha channel, so FF336699
     * becomes the pixel rgb(0x33, 0x66, 0x99).
     */
    private Bitmap convertColorToBitmap(int color) {
        Bitmap bitmap = null;
        if (color != 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
            bitmap.setPixel(0, 0, Color.rgb(Color.red(color), Color.green(color), Color.blue(color)));
        }
        return bitmap;
    }
}
