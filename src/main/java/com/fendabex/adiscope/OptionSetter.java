/*
 * Contract for setting a proxy-use flag and a child-status option.
 */
package com.fendabex.adiscope;

public interface OptionSetter {
    void setUseCloudFrontProxy(boolean isUse);
    void setChildYN(String childYN);
}
