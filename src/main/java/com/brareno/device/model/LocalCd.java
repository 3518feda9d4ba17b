/*
 * Language codes that PPDeviceUtil.getLocaleCode maps the device language onto.
 */
package com.brareno.device.model;

public enum LocalCd {
    KOR, JPN, ZHO, ENG
}
