package com.brareno;

import android.app.Activity;

import com.brareno.auth.PPAuth;
import com.brareno.auth.internal.PPAuthImpl;
import com.brareno.base.manager.PPDataCacheManager;
import com.brareno.server.PlatformServer;
import com.unity3d.host.Unity;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The game started under the Unity stand-in, the SDK configured as Unity configures it, against the platform
 * stand-in server. The SDK's singletons outlive a test, so its storage starts anew for each.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PlatformTest {
    protected final Unity unity = new Unity();
    protected PlatformServer server;
    protected Activity game;

    protected String config() {
        return "{\"app_id\":1001,\"app_key\":\"key1001\",\"app_name\":\"Poker\",\"api_server\":\"DEV\",\"api_url\":\"" + server.address
                + "\",\"use_marketing_night\":true}";
    }

    @Before
    public void startSdk() throws Exception {
        UnityPlayer.messages.clear();
        ReflectionHelpers.setStaticField(PPDataCacheManager.class, "cache", null);
        server = new PlatformServer();
        game = unity.launch(null);
        new PPConfig.Builder(game).setConfigJsonString(config()).build().apply();
        ((PPAuthImpl) PPAuth.Factory.getInstance()).logout();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** the last message Unity got */
    protected String last() {
        return UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
    }

    protected void settle() {
        unity.settle();
    }
}
