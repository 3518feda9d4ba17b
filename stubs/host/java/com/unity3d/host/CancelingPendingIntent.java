package com.unity3d.host;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPendingIntent;

/**
 * Android's PendingIntent.getBroadcast with FLAG_CANCEL_CURRENT and FLAG_NO_CREATE cancels the existing one (and
 * AlarmManager drops its alarms, as {@link Unity}'s wait does); Robolectric's would hand it back uncancelled.
 * Registered in robolectric.properties.
 */
@Implements(PendingIntent.class)
public class CancelingPendingIntent extends ShadowPendingIntent {
    @Implementation
    protected static PendingIntent getBroadcast(Context context, int requestCode, Intent intent, int flags) {
        int cancelIfThere = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_NO_CREATE;
        if ((flags & cancelIfThere) != cancelIfThere) {
            return ShadowPendingIntent.getBroadcast(context, requestCode, intent, flags);
        }
        PendingIntent existing = ShadowPendingIntent.getBroadcast(context, requestCode, intent, flags & ~PendingIntent.FLAG_CANCEL_CURRENT);
        if (existing != null) {
            existing.cancel();
        }
        return existing;
    }
}
