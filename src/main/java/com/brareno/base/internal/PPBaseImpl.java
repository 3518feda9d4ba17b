/*
 * Sets the library up once for the app: initialize resolves the application context, starts the
 * data cache and image helpers, and registers this object for activity lifecycle events. The
 * resume and pause callbacks keep the foreground flag that isAppForeground reports. getAppContext
 * returns the stored Application, which is null until initialize has run.
 */
package com.brareno.base.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.brareno.base.PPBase;
import com.brareno.base.manager.PPDataCacheManager;
import com.brareno.base.util.PPImageUtil;

public class PPBaseImpl implements PPBase, Application.ActivityLifecycleCallbacks {

    private Application application;
    private Application.ActivityLifecycleCallbacks activityCallback;
    private boolean appForeground;

    @Override
    public synchronized void initialize(Context context) {

        // Throws ClassCastException if the resolved context is not an Application.
        application = (Application) getApplicationContext(context);
        PPDataCacheManager.initialize(context);
        PPImageUtil.initialize(context);
        setActivityCallback();
    }

    private void setActivityCallback() {

        // Keeps repeated initialize calls from registering this object twice.
        if (activityCallback != null) return;

        activityCallback = this;
        application.registerActivityLifecycleCallbacks(activityCallback);
    }

    private Context getApplicationContext(Context context) {

        Context newContext = context.getApplicationContext();

        return newContext == null ? context : newContext;
    }

    @Override
    public Context getAppContext() {
        return application;
    }

    @Override
    public boolean isAppForeground() {
        return appForeground;
    }

    @Override
    public String getSdkVersion() {
        return "1.9 220308";
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Switching activities pauses the old one before resuming the new one, so the flag is
        // briefly false in between.
        appForeground = true;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        appForeground = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
