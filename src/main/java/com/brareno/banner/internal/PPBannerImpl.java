/*
 * Decides which maintenance or promotion screens to show. It opens them in PPActivity and gets
 * their result back through PPCallbackManager. The maintenance check runs two requests in order:
 * the platform inspection first, and only when that does not cover this app, the game's
 * maintenance banner. Promotion banners are filtered against the stored hide map before they are
 * shown. addBannerTodayHide writes to that same map, which is kept as JSON in the data cache.
 */
package com.brareno.banner.internal;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.brareno.PPActivity;
import com.brareno.app.PPApp;
import com.brareno.banner.PPBanner;
import com.brareno.banner.api.PPBannerApi;
import com.brareno.banner.api.model.Banner;
import com.brareno.banner.api.model.Inspection;
import com.brareno.banner.fragment.PPBannerFragment;
import com.brareno.base.callback.PPCallback;
import com.brareno.base.callback.PPCallbackWrapped;
import com.brareno.base.exception.PPException;
import com.brareno.base.fragment.PPWebCloseFragment;
import com.brareno.base.logger.PPLogger;
import com.brareno.base.logger.PPLoggerFactory;
import com.brareno.base.manager.PPCallbackManager;
import com.brareno.base.manager.PPDataCacheManager;
import com.brareno.base.manager.PPGsonManager;
import com.brareno.base.model.PPArguBundle;
import com.brareno.network.api.model.YN;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Maintenance notice and promotion banners. A banner hidden for n days is kept as banner id → hide-until
 * time (ms) under KEY_BANNER_HIDE.
 */
public class PPBannerImpl implements PPBanner {
    private static final PPLogger logger = PPLoggerFactory.getLogger(PPBannerImpl.class);

    /**
     * Cache key of the JSON map. For example, {"12": T} means banner 12 is hidden until time T.
     */
    private static final String KEY_BANNER_HIDE = "pp_banner_hide";

    @Override
    public void checkMaintenanceBanner(Activity activity, PPCallback<Boolean> callback) {
        logger.i("checkMaintenanceBanner");
        PPBannerApi.requestPmangMaintenance(new PPCallbackWrapped<Boolean, Inspection>(callback) {
            @Override
            public void onSuccess(Inspection inspection) {
                String app = PPApp.getAppName();
                // 플랫폼 점검: 공지 후, 점검 중에도 살려둘 앱이 아니면 앱 종료
                if (inspection.getOpenYn() == YN.Y && inspection.getDisableApps() != null && inspection.isDisableApps(app)) {
                    // A missing non-kill list means the app is ended. For example, a disabled list
                    // naming the app with a null non-kill list gives appKill true, so closing the
                    // notice ends the process.
                    boolean kill = inspection.getNonKillApps() == null || !inspection.isNonKillApps(app);
                    Intent intent = new Intent(activity, PPActivity.class);
                    intent.putExtra("content", PPWebCloseFragment.class.getName());
                    intent.putExtra("bundle", new PPArguBundle().putString("address", inspection.getNotiUrl()).getBundle());
                    intent.putExtra("appKill", kill);
                    // The return skips the game banner request while the platform notice is
                    // showing.
                    activity.startActivityForResult(intent, PPCallbackManager.registerCallback(maintenance(mOriginal)));
                    return;
                }
                // 게임 점검 배너
                PPBannerApi.requestGameMaintenance(new PPCallbackWrapped<Boolean, Banner>(mOriginal) {
                    @Override
                    public void onSuccess(Banner banner) {
                        // With no game banner the answer is "not under maintenance", and no screen
                        // is opened.
                        if (banner == null) {
                            onOriginalSuccess(false);
                        } else {
                            List<Banner> banners = new ArrayList<>();
                            banners.add(banner);
                            // A single banner is put in a list so it uses the same banner screen
                            // as promotions.
                            showBanners(activity, banners, maintenance(mOriginal));
                        }
                    }
                });
            }
        });
    }

    /**
     * However the notice is closed, the answer is "under maintenance".
     */
    private static PPCallback<Object> maintenance(PPCallback<Boolean> callback) {
        return new PPCallbackWrapped<Boolean, Object>(callback) {
            @Override
            public void onSuccess(Object value) {
                onOriginalSuccess(true);
            }

            @Override
            public void onFail(PPException e) {
                // A failure maps to true as well, so a notice screen that ends in an error still
                // reports maintenance.
                onOriginalSuccess(true);
            }
        };
    }

    @Override
    public void openPromotionBanner(Activity activity, String linkKey, PPCallback<Void> callback) {
        logger.i("openPromotionBanner, linkKey : %s", linkKey);
        PPBannerApi.requestBanner(linkKey, new PPCallbackWrapped<Void, List<Banner>>(callback) {
            @Override
            public void onSuccess(List<Banner> banners) {
                Map<String, Long> hidden = getBannerHide();
                long now = System.currentTimeMillis();
                List<Banner> shown = new ArrayList<>();
                for (Banner banner : banners) {
                    // Ids are looked up as strings because the stored map comes from JSON object
                    // keys.
                    Long until = hidden.get(String.valueOf(banner.getAppBannerId()));
                    // A banner shows when it has no entry or its hide time has come. For example,
                    // until=1000 and now=1000 shows it again, while until=1001 keeps it hidden.
                    if (until == null || until <= now) shown.add(banner);
                }
                if (shown.isEmpty()) {
                    // When every banner is hidden, or none came back, success is reported at once
                    // and no screen is opened.
                    onOriginalSuccess(null);
                } else {
                    // Adapts the Void callback to the Object-typed callback that showBanners
                    // registers.
                    showBanners(activity, shown, new PPCallbackWrapped<>(mOriginal));
                }
            }
        });
    }

    private static void showBanners(Activity activity, List<Banner> banners, PPCallback<Object> callback) {
        Intent intent = new Intent(activity, PPActivity.class);
        intent.putExtra("content", PPBannerFragment.class.getName());
        // The banner list goes to the fragment as JSON text in the argument bundle.
        intent.putExtra("bundle", new PPArguBundle().putString("banners", PPGsonManager.getInstance().toJson(banners)).getBundle());
        activity.startActivityForResult(intent, PPCallbackManager.registerCallback(callback));
    }

    /**
     * Hides the banner until the given time (ms).
     */
    public void addBannerTodayHide(long appBannerId, long hideUntilMillis) {
        Map<String, Long> hidden = getBannerHide();
        // A second hide for the same banner overwrites its time, and the whole map is written back
        // to the cache.
        hidden.put(String.valueOf(appBannerId), hideUntilMillis);
        PPDataCacheManager.putString(KEY_BANNER_HIDE, PPGsonManager.getInstance().toJson(hidden));
    }

    private Map<String, Long> getBannerHide() {
        // A missing cache entry reads as an empty JSON object. A null parse result also becomes a
        // new empty map, so callers can always put into what is returned.
        Map<String, Long> hidden = PPGsonManager.getInstance().fromJson(PPDataCacheManager.getString(KEY_BANNER_HIDE, "{}"),
                new TypeToken<HashMap<String, Long>>() {
                }.getType());
        return hidden == null ? new HashMap<>() : hidden;
    }
}
