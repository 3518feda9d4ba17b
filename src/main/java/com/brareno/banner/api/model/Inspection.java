/*
 * Maintenance status model that Gson fills from the inspection status endpoint: an open flag, two
 * lists of app names and a notice URL. isDisableApps and isNonKillApps scan their list with a
 * case-sensitive equals and return true on the first exact match.
 */
package com.brareno.banner.api.model;

import com.brareno.network.api.model.YN;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class Inspection {
    private YN openYn;
    private List<String> disableApps;
    private List<String> nonKillApps;
    private String notiUrl;

    public YN getOpenYn() {
        return openYn;
    }

    public void setOpenYn(YN openYn) {
        this.openYn = openYn;
    }

    public List<String> getDisableApps() {
        return disableApps;
    }

    public void setDisableApps(List<String> disableApps) {
        this.disableApps = disableApps;
    }

    public List<String> getNonKillApps() {
        return nonKillApps;
    }

    public void setNonKillApps(List<String> nonKillApps) {
        this.nonKillApps = nonKillApps;
    }

    public String getNotiUrl() {
        return notiUrl;
    }

    public void setNotiUrl(String notiUrl) {
        this.notiUrl = notiUrl;
    }

    /**
     * appName must be non-null because equals is called on it; an empty list gives false.
     */
    public boolean isDisableApps(String appName) {
        for (String app : disableApps) {
            if (appName.equals(app)) return true;
        }

        return false;
    }

    public boolean isNonKillApps(String appName) {
        for (String app : nonKillApps) {
            if (appName.equals(app)) return true;
        }

        return false;
    }

    @NotNull
    @Override
    public String toString() {
        return "Inspection [openYn=" + openYn + ", DisableApps=" + disableApps + ", nonKillApps=" + nonKillApps + ", notiUrl=" + notiUrl + "]";
    }
}
