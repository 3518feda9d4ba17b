/*
 * Connects the mediation layer to the Mintegral reward-video SDK. initialize checks the app id and
 * key from the args, tidies the SDK's video cache on external storage, then starts the SDK and
 * routes its result through the forwarder's init listener. loadPlacement builds one reward-video
 * handler per unit id and keeps it in the inherited map under that id, where isLoaded and show
 * later find it. Cache tidying moves an outdated or oversized cache folder aside synchronously and
 * deletes it on a separate background thread, so initialization does not wait for the deletion.
 */
package com.fendabex.adiscope.adapter.mobvista;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;

import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.core.model.UnitInfo;
import com.fendabex.adiscope.mediation.AbsMediationRewardedVideoAdAdapter;
import com.fendabex.adiscope.mediation.reward.IMediationRewardedVideoAdListener;
import com.fendabex.adiscope.util.OpenLogger;

import java.io.File;
import java.util.Map;

public class MobVistaAdapter extends AbsMediationRewardedVideoAdAdapter<MobVistaMediationEventForwarder, MTGRewardVideoHandler> {

    /**
     * Cache limit in bytes: 30 * 1024 * 1024 = 31,457,280. A folder is cleared only when its total
     * is strictly larger, so a folder of exactly 31,457,280 bytes is kept.
     */
    long CACHE_MAX_SIZE = 30 * 1024 * 1024;

    private final static String APP_ID= "app_id";
    private final static String APP_KEY = "app_key";
    private final static String PLACEMENT_ID= "placement_id";
    private final static String UNIT_ID= "unit_id";
    private final static String REWARD_ID= "reward_id";
    private final String[] dangerousPermissions = new String[]{};
    /**
     * Marker the forwarder looks for in the SDK's load-failure message to tell a no-fill apart
     * from other load failures.
     */
    public static final String MOBVISTA_NO_FILL_ERROR_MSG_SUFFIX = "EXCEPTION_RETURN_EMPTY";

    @Override
    protected MobVistaMediationEventForwarder getMediationEventForwarder() {
        // Creates a new forwarder bound to the current activity on each call.
        return new MobVistaMediationEventForwarder(mActivity);
    }

    @Override
    public void initialize(Activity activity, String name, IMediationRewardedVideoAdListener listener, Bundle args) {
        super.initialize(activity, name, listener, args);
        String appId = args.getString(APP_ID);
        String appKey = args.getString(APP_KEY);
        // Both the app id and the key must be non-empty. A key missing from args gives null, which
        // TextUtils.isEmpty also treats as empty, so the failure branch runs.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
            // The cache folders are renamed here, before the SDK is started, so the SDK does not
            // find them in place. Only the deletion itself runs in the background.
            removeMobvistaOldVersionCacheAsync(activity);
            checkCacheSizeAndClearAsync(activity);
            MIntegralSDK mIntegralSDK = MIntegralSDKFactory.getMIntegralSDK();
            Map<String, String> params = mIntegralSDK.getMTGConfigurationMap(appId, appKey);
            mIntegralSDK.setUserPrivateInfoType(activity, "authority_all_info", 1);
            // The outcome arrives later through the forwarder's init listener, which passes true
            // or false on to its adapter listener.
            mIntegralSDK.init(params, activity, mForwarder.getNetworkInitListener());
        } else {
            // The failure callback fires only while an initialization is in progress. The flag is
            // cleared either way, so a repeated call on this path reports nothing.
            destroyLoadEventWaiter();
            if (isInitializing) {
                mMediationRewardedVideoAdListener.onInitializationFailed(MobVistaAdapter.this, AdiscopeError.SERVER_SETTING_ERROR);
            }
            isInitializing = false;
        }
    }

    @Override
    protected void loadPlacement(UnitInfo.NetworkMeta networkMeta) {

        String id = networkMeta.getServerParameters().get(UNIT_ID);
        String placementId = networkMeta.getServerParameters().get(PLACEMENT_ID);
        // 아래 함수 등의 수행을 하기 위해 네트워크버전의 메시지큐를 생성.
        if (Looper.myLooper() == null) {
            // Looper.prepare throws if the thread already has a looper, hence the null check; each
            // thread is prepared at most once.
            Looper.prepare();
        }
        MTGRewardVideoHandler rewardVideoHandler = new MTGRewardVideoHandler(mActivity, placementId, id);
        rewardVideoHandler.setRewardVideoListener(mForwarder.getNetworkLoadListener());
        rewardVideoHandler.load();
        // Keyed by unit id, the same key isLoaded reads. Loading the same unit again replaces the
        // earlier handler.
        mRewardVideoMap.put(id, rewardVideoHandler);
        startLoadEventWaiter(networkMeta);
    }

    @Override
    protected void showPlacement(MTGRewardVideoHandler rewardVideo, String id, UnitInfo.NetworkMeta networkMeta) {
        // The reward id comes from the same server parameters as the unit id and is passed
        // together with the trace id field.
        rewardVideo.show(networkMeta.getServerParameters().get(REWARD_ID), mAdiscopeTraceId);
    }

    @Override
    public String getName() {
        return "mobvista";
    }

    @Override
    public String getPlacementIdKey() {
        // Placements are identified by the unit_id server parameter, which matches the key of the
        // handler map.
        return UNIT_ID;
    }

    @Override
    public String[] getRequiredPermissions() {
        return dangerousPermissions;
    }

    @Override
    public String getVersionName() {
        return "15.4.31.5";
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public boolean isLoaded(UnitInfo.NetworkMeta networkMeta) {
        String id = networkMeta.getServerParameters().get(UNIT_ID);
        // Returns false when no handler was stored for this unit or the stored value is null.
        // Otherwise the SDK handler's own readiness decides.
        if(mRewardVideoMap.containsKey(id)) {
            MTGRewardVideoHandler rewardVideoHandler = mRewardVideoMap.get(id);
            if (rewardVideoHandler != null) {
                return rewardVideoHandler.isReady();
            }
        }
        return false;
    }

    /**
     * Checks only the older cache location and clears it whenever it exists as a directory,
     * whatever its size. Any exception is logged and swallowed, so initialization goes on.
     */
    private void removeMobvistaOldVersionCacheAsync(final Activity context) {
        try {
            String path = getMobvistaOldCachePath(context);
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists() && file.isDirectory()) {
                    OpenLogger.logw("MobvistaOldVersion.clearCache");
                    clearVideoCacheAsync(renamePath(path));
                }
            }
        } catch (Throwable e) {
            OpenLogger.loge("MobvistaOldVersion.removeMobvistaOldVersionCacheAsync error : " + e);
        }
    }

    private void checkCacheSizeAndClearAsync(final Activity context) {
        try {
            String path = getMobvistaCachePath(context);
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists() && file.isDirectory()) {
                    // Measured recursively. For example, a 40 MiB folder (41,943,040 bytes)
                    // exceeds the limit and is cleared, while a 20 MiB folder is left in place.
                    long size = folderSize(new File(path));
                    if (CACHE_MAX_SIZE < size) {
                        OpenLogger.logw("Mobvista.clearCache : " + size);
                        clearVideoCacheAsync(renamePath(path));
                    }
                }
            }
        } catch (Throwable e) {
            OpenLogger.loge("Mobvista.checkCacheSizeAndClear error : " + e);
        }
    }

    private String getMobvistaCachePath(final Activity context) {
        String path = "";
        try {
            // Built under the app's own folder on external storage. If building it throws, the
            // empty string is returned and callers skip the cleanup.
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" +
                    context.getPackageName() + "/files/res/Movies/res/.Mintegral_VC";
        } catch (Throwable e) {
        }
        return path;
    }

    private String getMobvistaOldCachePath(final Activity context) {
        String path = "";
        try {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" +
                    context.getPackageName()  + "/files/Movies/.Mintegral_VC";
        } catch (Throwable e) {
        }
        return path;
    }

    /**
     * Sums the lengths of all plain files below the directory, descending into every subfolder.
     */
    private long folderSize(File directory) {
        long length = 0;
        for (File file : directory.listFiles()) {
            if (file.isFile()) {
                length += file.length();
            } else {
                length += folderSize(file);
            }
        }
        return length;
    }

    /**
     * Moves the folder to a sibling name and returns that name even if renameTo fails; in that
     * case the later delete finds nothing at the new path and returns. Renaming first frees the
     * original path at once while deletion runs elsewhere.
     */
    private String renamePath(String path) {
        String toPath = path + "_temp380";
        File renameFile = new File(path);
        File toFile = new File(toPath);
        renameFile.renameTo(toFile);
        return toPath;
    }

    private static void clearVideoCacheAsync(final String dataPath) {
        // Starts one new thread per call. Any exception during deletion is swallowed, so a failed
        // cleanup leaves no trace.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    clearData(dataPath);
                } catch (Exception e) {

                }
            }
        }).start();
    }

    /**
     * Deletes the files inside the folder and, the same way, its subfolders, then the folder itself.
     * A path that does not exist is ignored.
     */
    private static void clearData(String path) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                return;
            }
            // A path that is a plain file rather than a folder is left untouched.
            if (file.isDirectory()) {
                File[] files = getFileListOfTheFolder(path);
                for (File child : files) {
                    if (!child.exists()) continue;
                    if (child.isFile()) {
                        child.delete();
                    } else {
                        clearData(child.getPath());
                    }
                }
                // The folder is deleted last because File.delete does not remove a directory that
                // still has entries.
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the path does not exist or listing throws; otherwise it returns the result
     * of listFiles.
     */
    private static File[] getFileListOfTheFolder(String url) {
        File[] files = null;
        try {
            File file = new File(url);
            if (!file.exists()) {
                return files;
            }
            files = file.listFiles();
        } catch (Exception e) {
        }
        return files;
    }

}
