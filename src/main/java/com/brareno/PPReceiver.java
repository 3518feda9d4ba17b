package com.brareno;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brareno.badge.internal.PPBadgeImpl;
import com.brareno.base.PPBase;

/**
 * The SDK's alarms: a delayed badge count, and after a reboot the pending ones again.
 */
public class PPReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PPBase.Factory.getInstance().initialize(context);
        if (PPBadgeImpl.ACTION_BADGE.equals(intent.getAction())) {
            new PPBadgeImpl().notifyBadgeCount(context, intent.getIntExtra("badge_count", 0));
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            new PPBadgeImpl().reRegisterBadge(context);
        }
    }
}
