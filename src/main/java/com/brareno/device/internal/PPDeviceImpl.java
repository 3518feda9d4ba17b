/*
 * Keeps the device id in PPDataCacheManager under one key and creates a random one on the first
 * getUdid. Also answers device facts by key from Build, PPDeviceUtil and the app context.
 */
package com.brareno.device.internal;

import android.os.Build;

import com.brareno.base.PPBase;
import com.brareno.base.manager.PPDataCacheManager;
import com.brareno.device.PPDevice;
import com.brareno.device.util.PPDeviceUtil;

import java.util.UUID;

public class PPDeviceImpl implements PPDevice {

    private static final String KEY_UDID = "pp_udid";

    @Override
    public synchronized String getUdid() {
        // The method is synchronized so two first calls cannot each generate and store a different
        // id.
        String udid = PPDataCacheManager.getString(KEY_UDID, null);
        if (udid == null) {
            // A random UUID without its dashes: 32 hex characters.
            udid = UUID.randomUUID().toString().replace("-", "");
            PPDataCacheManager.putString(KEY_UDID, udid);
        }
        return udid;
    }

    @Override
    public String getUdidWithNone() {
        String udid = PPDataCacheManager.getString(KEY_UDID, null);
        return udid == null ? "NONE" : udid;
    }

    /**
     * An external platform's session decides the udid (PPExternalConfig).
     */
    public void setManualUdid(String udid) {
        // Overwrites any stored id, so later getUdid calls return this value.
        PPDataCacheManager.putString(KEY_UDID, udid);
    }

    @Override
    public String getInfoFromDevice(String key) {
        switch (key) {
            case "udid":
                return getUdid();
            case "model":
                return Build.MODEL;
            case "manufacturer":
                return Build.MANUFACTURER;
            case "os_ver":
                return Build.VERSION.RELEASE;
            case "locale":
                return PPDeviceUtil.getLocale();
            case "android_id":
                return PPDeviceUtil.getAndroidId(PPBase.Factory.getInstance().getAppContext());
            default:
                return "";
        }
    }
}
