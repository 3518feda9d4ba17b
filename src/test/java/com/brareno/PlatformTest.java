package com.brareno;

import android.app.Activity;

import com.brareno.auth.PPAuth;
import com.brareno.auth.request.api.model.LoginResult;
import com.brareno.auth.internal.PPAuthImpl;
import com.brareno.base.callback.PPCallback;
import com.brareno.base.exception.PPException;
import com.brareno.base.manager.PPDataCacheManager;
import com.brareno.external.PPExternal;
import com.brareno.server.PlatformServer;
import com.unity3d.host.Unity;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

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

    private int seen;
    protected final List<Object> results = new ArrayList<>();

    /** the message Unity got next */
    protected String last() {
        settleUntil(() -> UnityPlayer.messages.size() > seen);
        seen = UnityPlayer.messages.size();
        return UnityPlayer.messages.get(seen - 1);
    }

    /** a callback that keeps what it gets, for {@link #result()} */
    protected <T> PPCallback<T> collect() {
        return new PPCallback<T>() {
            @Override
            public void onSuccess(T result) {
                results.add(result);
            }

            @Override
            public void onFail(PPException e) {
                results.add(e);
            }
        };
    }

    /** logs in as an external platform's user, the quickest login the SDK has */
    protected LoginResult login(String user, String ci) {
        PPExternal.Factory.getInstance().login(game, "band", user, "band-token", ci, "20200101", collect());
        return (LoginResult) result();
    }

    protected Object result() {
        settleUntil(() -> !results.isEmpty());
        return results.remove(0);
    }

    /** the SDK's screen, once it is up */
    protected Activity screen() {
        settleUntil(() -> unity.top() instanceof PPActivity);
        return unity.top();
    }

    protected void settle() {
        unity.settle();
    }

    /** network answers come on background threads, which the looper does not wait for */
    protected void settleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        do {
            settle();
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
    }
}
