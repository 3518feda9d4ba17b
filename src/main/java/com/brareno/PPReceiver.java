/*
 * Routes each broadcast by its intent action to the badge or push part: a delayed badge count, a
 * due local push, a tap on a push notification, or a reboot. The SDK base is started before any
 * branch, because a broadcast can arrive when no SDK call has yet run in the process. A local push
 * is taken off the pending list before it is shown.
 */
package com.brareno;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brareno.badge.internal.PPBadgeImpl;
import com.brareno.base.PPBase;
import com.brareno.push.PPPush;
import com.brareno.push.PPPushLocal;
import com.brareno.push.internal.PPPushImpl;
import com.brareno.push.internal.PPPushLocalImpl;

/**
 * The SDK's alarms: a delayed badge count, a local push, and after a reboot the pending ones again; and the tap on a
 * push notification.
 */
public class PPReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs on every broadcast, whatever its action, so the branches below never see an
        // unstarted base.
        PPBase.Factory.getInstance().initialize(context);
        // Only one branch runs per broadcast; an action not listed here does nothing beyond the
        // initialize call.
        if (PPBadgeImpl.ACTION_BADGE.equals(intent.getAction())) {
            // A missing count extra is read as 0.
            new PPBadgeImpl().notifyBadgeCount(context, intent.getIntExtra("badge_count", 0));
        } else if (PPPushLocalImpl.ACTION_PUSH_LOCAL.equals(intent.getAction())) {
            ((PPPushLocalImpl) PPPushLocal.Factory.getInstance()).removePushMsg(intent.getIntExtra("push_id", 0));
            ((PPPushImpl) PPPush.Factory.getInstance()).notifyPush(context, intent.getStringExtra("message"), "local");
        } else if (PPPushImpl.ACTION_PUSH_CLICK.equals(intent.getAction())) {
            ((PPPushImpl) PPPush.Factory.getInstance()).clickPush(context, intent.getStringExtra("push_click_info"));
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            // After a reboot, pending badge counts are registered again first, then pending local
            // pushes.
            new PPBadgeImpl().reRegisterBadge(context);
            ((PPPushLocalImpl) PPPushLocal.Factory.getInstance()).reRegisterPush(context);
        }
    }
}
