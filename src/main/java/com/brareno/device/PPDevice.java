package com.brareno.device;

import com.brareno.device.internal.PPDeviceImpl;

public interface PPDevice {
    class Factory {
        private Factory() {
        }

        public static PPDevice getInstance() {
            return InstanceHolder.instance;
        }

        private static final class InstanceHolder {
            static final PPDevice instance = new PPDeviceImpl();
        }
    }

    /**
     * The device id the platform knows this install by; made once and kept.
     */
    String getUdid();

    /**
     * The kept device id, or "NONE" while there is none yet.
     */
    String getUdidWithNone();

    /**
     * One fact of the device: udid, model, manufacturer, os_ver, locale or android_id; "" for other keys.
     */
    String getInfoFromDevice(String key);
}
