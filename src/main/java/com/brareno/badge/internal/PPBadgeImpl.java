/*
 * Sets the launcher badge count either at once or later. A zero interval broadcasts
 * BADGE_COUNT_UPDATE straight away; a non-zero one arms an RTC alarm that broadcasts ACTION_BADGE
 * to PPReceiver and saves the count and fire time as JSON under KEY_BADGE. Every request first
 * cancels the pending alarm and drops the saved record, so only one scheduled badge exists at a
 * time. reRegisterBadge reads that record back to re-arm the alarm with the time still left, and
 * the last delivered count is kept under KEY_BADGE_COUNT for getBadgeCount.
 */
package com.brareno.badge.internal;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.brareno.PPReceiver;
import com.brareno.app.util.PPAppUtil;
import com.brareno.badge.PPBadge;
import com.brareno.badge.model.BadgeSaveData;
import com.brareno.base.logger.PPLogger;
import com.brareno.base.logger.PPLoggerFactory;
import com.brareno.base.manager.PPDataCacheManager;
import com.brareno.base.manager.PPGsonManager;

public class PPBadgeImpl implements PPBadge {
    private static final PPLogger logger = PPLoggerFactory.getLogger(PPBadgeImpl.class);

    /**
     * Shared by setBadgeCount and cancelBadgeCount so that, with the same component and action,
     * the cancel call matches the alarm's PendingIntent; intent extras are not part of that match.
     */
    private static final int REQ_BADGE_CODE = 2488;
    public static final String ACTION_BADGE = "com.brareno.badge";
    private static final String KEY_BADGE = "pp_badge";
    private static final String KEY_BADGE_COUNT = "pp_badge_count";

    @Override
    public void setBadgeCount(final Context context, final int count, final long intervalTime) {
        logger.i("setBadgeCount, count : %d, intervalTime : %d", count, intervalTime);

        // Cancelling first makes each call replace any alarm already armed, including a call
        // coming from reRegisterBadge.
        cancelBadgeCount(context);

        if (intervalTime == 0) {
            notifyBadgeCount(context, count);
            return;
        }

        final Intent intent = new Intent(context, PPReceiver.class);
        intent.setAction(PPBadgeImpl.ACTION_BADGE);
        intent.putExtra("badge_count", count);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, REQ_BADGE_CODE, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Absolute wall-clock fire time, e.g. now 1_000_000 and interval 60_000 give 1_060_000,
        // which is also the value saved below.
        long alivetime = System.currentTimeMillis() + intervalTime;
        am.set(AlarmManager.RTC, alivetime, pendingIntent);

        saveBadgeData(count, alivetime);
    }

    @Override
    public int getBadgeCount() {
        return PPDataCacheManager.getInt(KEY_BADGE_COUNT, 0);
    }

    private void cancelBadgeCount(final Context context) {
        logger.i("cancelBadge");
        Intent intent = new Intent(context, PPReceiver.class);
        intent.setAction(ACTION_BADGE);
        // cancels an existing pending badge intent without creating a new one
        PendingIntent.getBroadcast(context, REQ_BADGE_CODE, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_NO_CREATE);
        PPDataCacheManager.remove(KEY_BADGE);
    }

    public void notifyBadgeCount(final Context context, final int count) {
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", PPAppUtil.getLauncherClassName(context));
        intent.putExtra("badge_count", count);
        context.sendBroadcast(intent);
        // Records the delivered count and clears the saved schedule, since nothing is pending any
        // more.
        PPDataCacheManager.putInt(KEY_BADGE_COUNT, count);
        PPDataCacheManager.remove(KEY_BADGE);
    }

    public void reRegisterBadge(final Context context) {
        BadgeSaveData data = getBadgeData();

        if (data == null){
            return;
        }

        long now = System.currentTimeMillis();
        // Time still left, e.g. aliveTime 10_000 and now 4_000 give 6_000 ms; a negative value
        // means the time has passed and the record is dropped, while exactly 0 makes setBadgeCount
        // broadcast at once.
        long delay = data.getAliveTime() - now;
        if (delay < 0) {
            cancelBadgeCount(context);
        } else {
            setBadgeCount(context, data.getCount(), delay);
        }
    }

    private void saveBadgeData(int count, long aliveTime){
        BadgeSaveData data = new BadgeSaveData(count, aliveTime);
        PPDataCacheManager.putString(KEY_BADGE, PPGsonManager.getInstance().toJson(data));
    }

    private BadgeSaveData getBadgeData(){
        // Null when no schedule is saved, which reRegisterBadge treats as nothing to restore.
        String json = PPDataCacheManager.getString(KEY_BADGE, null);

        if (json == null){
            return null;
        }

        return PPGsonManager.getInstance().fromJson(json, new TypeToken<BadgeSaveData>(){}.getType());
    }

}
