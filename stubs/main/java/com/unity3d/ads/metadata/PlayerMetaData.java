package com.unity3d.ads.metadata;

import android.content.Context;

/**
 * Stand-in for Unity Ads' player metadata (see com.unity3d.ads.UnityAds); the stand-in has no server-side reward
 * to name the player's server id to.
 */
public class PlayerMetaData {
    public PlayerMetaData(Context context) {
    }

    public void setServerId(String serverId) {
    }

    public void commit() {
    }
}
