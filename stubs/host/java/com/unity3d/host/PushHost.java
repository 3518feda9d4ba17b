package com.unity3d.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.service.notification.StatusBarNotification;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * What the device does with pushes, beside the Unity stand-in: Google Play services hands an FCM data message to
 * the app's messaging service (the service of the MESSAGING_EVENT action, started with the data as extras), and a
 * person looks at the shown notifications and taps one. Script lines:
 * <pre>
 * static com.unity3d.host.PushHost deliver MESSAGE   an FCM data message {"message": MESSAGE} arrives
 * static com.unity3d.host.PushHost shown             the shown notifications ("tag: title / text")
 * static com.unity3d.host.PushHost tap TYPE          a person taps the notification of that push type
 * </pre>
 */
public class PushHost {
    private static final String MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    /** Delivers the message and waits until the service has handled it. */
    public static void deliver(String message) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(MESSAGING_EVENT).setPackage(app.getPackageName())
                .putExtra("from", "fcm-sender").putExtra("message", message);
        ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        @SuppressWarnings("unchecked")
        Class<? extends Service> cls = (Class<? extends Service>) Class.forName(info.serviceInfo.name);
        Service service = Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
        for (long end = System.currentTimeMillis() + 10_000; !shadowOf(service).isStoppedBySelf() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
    }

    public static List<String> shown() {
        List<String> out = new ArrayList<>();
        for (StatusBarNotification n : manager().getActiveNotifications()) {
            out.add(n.getTag() + ": " + n.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " / " + n.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        return out;
    }

    public static void tap(String type) throws PendingIntent.CanceledException {
        Notification n = shadowOf(manager()).getNotification(RuntimeEnvironment.getApplication().getPackageName() + ":" + type, 0);
        if (n == null) throw new IllegalArgumentException("no notification of the type " + type);
        n.contentIntent.send();
        if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) manager().cancel(RuntimeEnvironment.getApplication().getPackageName() + ":" + type, 0);
    }

    private static NotificationManager manager() {
        return RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    }
}
