/*
 * Two-way callback: one method for success, one for error, each given a String.
 */
package com.tortara.games.NwAndroidPlugin;

public abstract class NwCallback {
    public abstract void onSuccess(String footer);

    public abstract void onError(String footer);
}
