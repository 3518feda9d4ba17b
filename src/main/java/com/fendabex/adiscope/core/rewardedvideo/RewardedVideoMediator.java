/*
 * Mediates rewarded video ads for one activity. A load fetches media settings once, then fetches
 * the unit's ordered network list, and tries those networks one at a time until one loads, the
 * list runs out or a timeout fires. Adapters are loaded by network name, cached in adapterMap,
 * initialized, then asked to load, and their callbacks come back through the listener methods here
 * to advance the queue. A bidding "fan" network first requests a bid, and that stored bid can be
 * loaded in place of a later network. The flags loadPending, loadActive, showInProgress and
 * showRequested decide which calls and callbacks take effect, and app listener results are posted
 * to the main thread.
 */
package com.fendabex.adiscope.core.rewardedvideo;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import com.fendabex.adiscope.AdiscopeDescription;
import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.AdiscopeNetworkResult;
import com.fendabex.adiscope.core.AdapterCompat;
import com.fendabex.adiscope.core.AdapterLoader;
import com.fendabex.adiscope.core.AdiscopeCore;
import com.fendabex.adiscope.core.analytics.Analytics;
import com.fendabex.adiscope.core.event.EventSender;
import com.fendabex.adiscope.core.util.Logger;
import com.fendabex.adiscope.core.util.RequestUtils;
import com.fendabex.adiscope.core.model.BidInfo;
import com.fendabex.adiscope.core.model.MediaInfo;
import com.fendabex.adiscope.core.model.UnitInfo;
import com.fendabex.adiscope.core.model.request.BidRequestData;
import com.fendabex.adiscope.core.network.NetworkClient;
import com.fendabex.adiscope.mediation.AbsMediationRewardedVideoAdAdapter;
import com.fendabex.adiscope.mediation.reward.IMediationRewardedVideoAdAdapter;
import com.fendabex.adiscope.mediation.reward.IMediationRewardedVideoAdListener;
import com.fendabex.adiscope.reward.RewardItem;
import com.fendabex.adiscope.reward.RewardedVideoAd;
import com.fendabex.adiscope.reward.RewardedVideoAdListener;
import com.fendabex.adiscope.util.Utils;
import com.fendabex.adiscope.util.nrest.Callback;
import com.fendabex.adiscope.util.nrest.Executor;
import com.fendabex.adiscope.util.nrest.Response;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Serves both as the public RewardedVideoAd and as the listener each adapter reports to, so
 * adapter results feed straight into the load queue and the show state kept in these fields.
 */
public class RewardedVideoMediator implements IMediationRewardedVideoAdListener, RewardedVideoAd
{
	/**
	 * Bundle key for the unit id in the parameters passed to a newly created adapter's initialize
	 * call.
	 */
	public static String UNIT_ID_KEY = "unitId";
	/**
	 * Bundle key for the per-network timeout, taken from the media settings and passed to
	 * initialize.
	 */
	public static String NETWORK_TIMEOUT_KEY = "networkTimeout";
	/**
	 * Server-parameter key under which a stored bid's payload is placed before the bid network
	 * loads.
	 */
	public static String BID_PAYLOAD_KEY = "bid_payload";

	private final Activity activity;
	private final Handler mainHandler;

	/**
	 * Empty until the first load and again after reset(); doShow treats an empty id as a show
	 * called before any load.
	 */
	private String currentUnitId = "";
	/**
	 * Set together with loadActive in startLoading and cleared together on load success, load
	 * failure or no fill; adapter callbacks arriving while both are false are dropped. While set,
	 * a new load is refused.
	 */
	private boolean loadPending;
	private boolean loadActive;
	/**
	 * Set by doShow and cleared when the ad opens or the show fails; while set, startLoading
	 * refuses new loads.
	 */
	private boolean showInProgress;
	/**
	 * Set by doShow and cleared on close or show failure; while set, show() returns false without
	 * posting anything.
	 */
	private boolean showRequested;

	/**
	 * Size of the unit's network list at the start of a load; load order is reported as
	 * networkCount minus the networks still pending.
	 */
	private int networkCount;
	/**
	 * Snapshot of the pending queue size at the last load result, reused for the load order of
	 * open and reward events. Example: with 5 networks and 3 pending, the order passed on is
	 * convertCount(2, 5).
	 */
	private int remainingNetworks;
	/**
	 * Milliseconds at which startLoading cleared the queues; onAdLoaded reports the time since
	 * then as loadTime.
	 */
	private long loadStartTime;

	/**
	 * Replaced by each successful unit query; null until then, which is why reporting code falls
	 * back to "" for its trace id.
	 */
	private UnitInfo unitInfo;
	/**
	 * Fetched once: queryMediaInfo skips the request whenever this is non-null, so later loads
	 * reuse the first settings.
	 */
	private MediaInfo mediaInfo;

	/**
	 * Adapters keyed by network name. The first instance cached for a name is kept, entries are
	 * never removed here, and lookups such as the one in doShow depend on the adapter having been
	 * cached during loading.
	 */
	private final Map<String, AbsMediationRewardedVideoAdAdapter> adapterMap = new HashMap<>();
	/**
	 * The network at the head is the one currently being tried; each handler polls it after a
	 * result and then calls loadNextNetwork, which peeks the new head.
	 */
	private final Queue<UnitInfo.NetworkMeta> pendingNetworks = new ConcurrentLinkedQueue<>();
	/**
	 * Networks holding a loaded ad. isLoaded checks that this is non-empty, and doShow polls one
	 * entry per show.
	 */
	private final Queue<UnitInfo.NetworkMeta> readyNetworks = new ConcurrentLinkedQueue<>();

	/**
	 * Default seconds before a load times out, overwritten from the media settings when each unit
	 * response arrives.
	 */
	private int loadTimeoutSeconds = 20;
	/**
	 * Trace id of the network most recently asked to load. Load results carrying any other trace
	 * are ignored, so a late answer from an abandoned network cannot advance the queue.
	 */
	private String currentTraceId = "";

	private RewardedVideoAdListener listener;
	/**
	 * Guards the listener assignment and the posting done in load and show.
	 */
	private final Object lock = new Object();

	public RewardedVideoMediator(Activity activity)
	{
		this.activity = activity;
		// Handler on the activity's main looper; load work, show work and every listener callback
		// run through it.
		mainHandler = new Handler(activity.getMainLooper());
		// Registered on the whole application, so the destroy callback below sees every activity
		// and not just this one.
		activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks()
		{
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState)
			{
			}

			@Override
			public void onActivityStarted(Activity activity)
			{
			}

			@Override
			public void onActivityResumed(Activity activity)
			{
			}

			@Override
			public void onActivityPaused(Activity activity)
			{
			}

			@Override
			public void onActivityStopped(Activity activity)
			{
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState)
			{
			}

			@Override
			public void onActivityDestroyed(Activity activity)
			{
				// Adapters are destroyed when any activity of the same class is destroyed, not
				// only this instance. Exceptions from adapters are logged and not rethrown. Once
				// this mediator's own activity is destroyed, the application lets go of it.
				try
				{
					if (activity != null && RewardedVideoMediator.this.activity != null)
					{
						if (activity.getClass().getName().equals(RewardedVideoMediator.this.activity.getClass().getName()))
						{
							destroyAdapters();
						}
						if (activity == RewardedVideoMediator.this.activity)
						{
							activity.getApplication().unregisterActivityLifecycleCallbacks(this);
						}
					}
				} catch (Throwable throwable)
				{
					Logger.error("Error occurred when call adapter.onDestroy : " + throwable);
				}
			}

		});
	}


	/**
	 * Caches the adapter if its name is new, then loads it with the head of pendingNetworks, which
	 * is the network initAdapter started it for. It then logs rvNetworkInitialized as a success.
	 * Unlike the failure path, this does not check whether a load is still running.
	 */
	@Override
	public void onInitializationSucceeded(final AbsMediationRewardedVideoAdAdapter adapter)
	{
		if (!adapterMap.containsKey(adapter.getName()))
		{
			adapterMap.put(adapter.getName(), adapter);
		}

		UnitInfo.NetworkMeta nextNetwork = pendingNetworks.peek();

		loadWithAdapter(nextNetwork, adapter);

		Bundle param = new Bundle();

		// Example: with 4 networks and 3 still pending, this reports convertCount(1, 4), since the
		// head has not been polled yet.
		param.putString("network_load_order", Utils.convertCount(networkCount - pendingNetworks.size(), networkCount));
		param.putString("network", adapter.getName());
		param.putInt("result", AdiscopeNetworkResult.RESULT_SUCCESS);
		param.putString("xb3TraceId", unitInfo.getXb3TraceId());
		param.putString("adiscopeTraceId", nextNetwork != null ? nextNetwork.getAdiscopeTraceId() : "");
		param.putString("ecpm", nextNetwork != null ? nextNetwork.getEcpm() : "");
		param.putString("placement_id", nextNetwork != null ? nextNetwork.getServerParameters().get(adapter.getPlacementIdKey()) : "");
		param.putString("unitId", nextNetwork != null ? nextNetwork.getUnitName() : "");
		param.putString("instanceName", nextNetwork != null ? nextNetwork.getInstanceName() : "");
		param.putString("userId", AdiscopeCore.getInstance().getUserId());
		param.putString("networkVersion", adapter.getVersionName());
		param.putBoolean("isBidding", nextNetwork != null ? nextNetwork.getNetworkType() : false);
		param.putLong("initializedTime", nextNetwork != null ? nextNetwork.getElapsedTime() : 0);

		Analytics.getInstance().logEvent("rvNetworkInitialized", param);
	}

	/**
	 * Logs the initialization failure, and only while a load is running does it give up on the
	 * network: it reports the network name to mediaInfo as invalid, drops the head of the queue
	 * and tries the next network.
	 */
	@Override
	public void onInitializationFailed(final AbsMediationRewardedVideoAdAdapter adapter, AdiscopeError adiscopeError)
	{
		Bundle param = new Bundle();
		UnitInfo.NetworkMeta nextNetwork = pendingNetworks.peek();

		// Taken before the poll below, so later events report this network's position in the
		// order.
		remainingNetworks = pendingNetworks.size();

		param.putString("network_load_order", Utils.convertCount(networkCount - pendingNetworks.size(), networkCount));
		param.putString("network", adapter.getName());
		param.putInt("result", AdiscopeNetworkResult.RESULT_COMMON_FAIL);
		param.putString("xb3TraceId", unitInfo.getXb3TraceId());
		param.putString("adiscopeTraceId", nextNetwork != null ? nextNetwork.getAdiscopeTraceId() : "");
		param.putString("ecpm", nextNetwork != null ? nextNetwork.getEcpm() : "");
		param.putString("placement_id", nextNetwork != null ? nextNetwork.getServerParameters().get(adapter.getPlacementIdKey()) : "");
		param.putString("unitId", nextNetwork != null ? nextNetwork.getUnitName() : "");
		param.putString("instanceName", nextNetwork != null ? nextNetwork.getInstanceName() : "");
		param.putString("userId", AdiscopeCore.getInstance().getUserId());
		param.putString("networkVersion", adapter.getVersionName());
		param.putBoolean("isBidding", nextNetwork != null ? nextNetwork.getNetworkType() : false);
		param.putLong("initializedTime", nextNetwork != null ? nextNetwork.getElapsedTime() : 0);

		Analytics.getInstance().logEvent("rvNetworkInitialized", param);

		// The analytics event is logged even after the load ended; only the queue handling below
		// needs a running load.
		if (!loadPending && !loadActive)
		{
			return;
		}

		Logger.warn("onInitializationFailed: " + adapter.getName() + ", error: " + adiscopeError);

		mediaInfo.removeInvalidNetwork(adapter.getName());
		pendingNetworks.poll();

		loadNextNetwork(currentUnitId);
	}

	/**
	 * Accepted only while a load runs and only for the network whose trace matches currentTraceId.
	 * On a match it moves the network to readyNetworks, ends the waterfall and clears the load
	 * flags through dispatchAdLoaded.
	 */
	@Override
	public void onAdLoaded(final UnitInfo.NetworkMeta networkMeta)
	{
		if (!loadPending && !loadActive)
		{
			return;
		}

		if (networkMeta.getAdiscopeTraceId().equals(currentTraceId))
		{
			// Time for the whole load since startLoading, while networkTime carries the network's
			// own stored time value.
			final long loadTime = System.currentTimeMillis() - loadStartTime;
			Bundle params = addNetworkInfo(new Bundle(), networkMeta);
			remainingNetworks = pendingNetworks.size();

			params.putBoolean("isBidding", networkMeta.getNetworkType());
			params.putString("network_load_order", Utils.convertCount(networkCount - remainingNetworks, networkCount));
			params.putLong("networkTime", networkMeta.getElapsedTime());
			params.putLong("loadTime", loadTime);
			params.putInt("result", AdiscopeNetworkResult.RESULT_SUCCESS);
			Analytics.getInstance().logEvent("rvNetworkLoad", params);
			readyNetworks.add(networkMeta);

			// Clearing the queue stops further networks from being tried; the pending timeout
			// later finds the flags cleared and does nothing.
			pendingNetworks.clear();

			dispatchAdLoaded(networkMeta.getUnitName());
		}
	}

	/**
	 * Handles a load failure for the current trace only. The adapter's bundle is extended through
	 * addNetworkInfo, which also creates one when params is null, and then the next network is
	 * tried.
	 */
	@Override
	public void onAdFailedToLoad(final UnitInfo.NetworkMeta networkMeta, AdiscopeError adiscopeError, Bundle params)
	{
		if (!loadPending && !loadActive)
		{
			return;
		}

		if (networkMeta.getAdiscopeTraceId() != null && networkMeta.getAdiscopeTraceId().equals(currentTraceId))
		{
			params = addNetworkInfo(params, networkMeta);
			remainingNetworks = pendingNetworks.size();
			params.putString("network_load_order", Utils.convertCount(networkCount - remainingNetworks, networkCount));
			params.putLong("networkTime", networkMeta.getElapsedTime());
			Analytics.getInstance().logEvent("rvNetworkLoad", params);

			Logger.debug("onAdFailedToLoad: " + networkMeta.getName() + ", error: " + adiscopeError);

			// A stored bid that failed to load is not tried again.
			if (networkMeta == bidNetwork)
			{
				bidNetwork = null;
			}
			pendingNetworks.poll();
			loadNextNetwork(currentUnitId);
		}
	}

	/**
	 * Logs the view with the load order from remainingNetworks and then clears showInProgress
	 * through dispatchAdOpened.
	 */
	@Override
	public void onAdOpened(final String unitId, UnitInfo.NetworkMeta networkMeta)
	{
		Logger.debug("onAdOpened: " + unitId + ", " + adapterMap.get(networkMeta.getName()).getName());

		Bundle params = addNetworkInfo(new Bundle(), networkMeta);
		params.putString("network_load_order", Utils.convertCount(networkCount - remainingNetworks, networkCount));

		Analytics.getInstance().logEvent("rewardedVideoView", params);

		dispatchAdOpened(unitId);
	}

	/**
	 * The reward passed to the app comes from the unit settings through createRewardItem; the
	 * adapter's rewardItem is only logged. After the listener dispatch, a client-side reward
	 * report is sent when the network asks for one, and view stats are posted.
	 */
	@Override
	public void onRewarded(final String unitId, UnitInfo.NetworkMeta networkMeta, RewardItem rewardItem)
	{
		Logger.debug("onRewarded: " + unitId + ", " + adapterMap.get(networkMeta.getName()).getName() + ", RewardItem: " + rewardItem.toString());

		final String instanceName = networkMeta.getInstanceName();

		final RewardItem reward = createRewardItem();

		Bundle params = addNetworkInfo(new Bundle(), networkMeta);
		params.putString("network_load_order", Utils.convertCount(networkCount - remainingNetworks, networkCount));
		params.putString("rewardUnit", reward.getType());
		params.putLong("rewardAmount", reward.getAmount());
		Analytics.getInstance().logEvent("rewardedVideoRewarded", params);

		dispatchRewarded(unitId, reward);

		// Client-side rewards go to the server, and sendClientSideReward falls back to an event
		// when that request fails.
		if (networkMeta.isClientReward())
		{
			sendClientSideReward(unitId, networkMeta.getName(), unitInfo.getToken(), networkMeta.getAdiscopeTraceId(), instanceName);
		}

		postVideoStats(unitId, networkMeta);
	}

	/**
	 * Closing clears showRequested through dispatchAdClosed, which lets show() accept the next
	 * call.
	 */
	@Override
	public void onAdClosed(String unitId, UnitInfo.NetworkMeta networkMeta)
	{
		Logger.debug("onAdClosed: " + unitId + ", " + adapterMap.get(networkMeta.getName()).getName());

		dispatchAdClosed(unitId);
	}

	/**
	 * Reported to the app as MEDIATION_ERROR whatever error the adapter passed; the adapter's
	 * bundle only gains the isBidding flag before going into the rvShowFail event.
	 */
	@Override
	public void onAdFailedToShow(String unitId, UnitInfo.NetworkMeta networkMeta, AdiscopeError error, Bundle params)
	{
		params.putBoolean("isBidding", networkMeta.getNetworkType());
		dispatchShowFailed(unitId, AdiscopeError.MEDIATION_ERROR, params);
	}

	/**
	 * Click results in analytics only; the app listener receives no click callback.
	 */
	@Override
	public void onClicked(String unitId, UnitInfo.NetworkMeta networkMeta)
	{
		Logger.debug("onClicked: " + unitId + ", " + adapterMap.get(networkMeta.getName()).getName());

		Bundle params = addNetworkInfo(new Bundle(), networkMeta);
		Analytics.getInstance().logEvent("rewardedVideoClicked", params);
	}

	/**
	 * showInProgress is cleared at once rather than inside the post, so a load that runs after
	 * opening is no longer refused. showRequested stays set until close.
	 */
	private void dispatchAdOpened(final String unitId)
	{
		showInProgress = false;

		if (listener != null)
		{
			mainHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					Logger.info("output.onRewardedVideoAdOpened : " + unitId);
					listener.onRewardedVideoAdOpened(unitId);
				}
			});
		}
	}

	/**
	 * Enqueues the reward request. A non-successful response or a transport failure falls back to
	 * the requestVideoReward event, and a success needs no further step.
	 */
	private void sendClientSideReward(final String unitId, final String networkName, final String adiscopeToken, final String adiscopeTraceId, final String instanceName)
	{
		final Executor<Void> requestVideoReward = NetworkClient.getApiService().requestVideoReward(unitId, networkName, instanceName, adiscopeToken, adiscopeTraceId);

		NetworkClient.getDispatcher().enqueue(requestVideoReward, new Callback<Void>()
		{
			@Override
			public void onResponse(Executor<Void> call, Response<Void> response)
			{
				if (!response.isSuccessful())
				{
					Logger.debug("Fail to sendClientSideReward. response.code() : " + response.code());
					requestVideoReward(unitId, networkName, adiscopeToken, adiscopeTraceId, instanceName);
				}
			}

			@Override
			public void onFailure(Executor<Void> call, Throwable t)
			{
				Logger.debug("Fail to sendClientSideReward. Throwable : " + t);
				requestVideoReward(unitId, networkName, adiscopeToken, adiscopeTraceId, instanceName);
			}
		});
	}

	/**
	 * Sends the reward details as an event, passing the unit token as videoToken and adding the
	 * current user id.
	 */
	private void requestVideoReward(final String unitId, final String networkName, final String adiscopeToken, final String adiscopeTraceId, final String instanceName)
	{
		final Bundle requestVideoRewardParam = new Bundle();
		requestVideoRewardParam.putString("unitId", unitId);
		requestVideoRewardParam.putString("network", networkName);
		requestVideoRewardParam.putString("instanceName", instanceName);
		requestVideoRewardParam.putString("videoToken", adiscopeToken);
		requestVideoRewardParam.putString("userId", AdiscopeCore.getInstance().getUserId());
		requestVideoRewardParam.putString("adiscopeTraceId", adiscopeTraceId);
		EventSender.getInstance().send("requestVideoReward", requestVideoRewardParam);
	}

	/**
	 * Posts startLoading so load logic runs in order on the main thread. If posting throws, the
	 * failure goes to reportLoadFailure, which acts only when a load is already marked running.
	 */
	@Override
	public void load(final String unitId)
	{
		Logger.info("input.load : " + unitId);

		try
		{
			synchronized (lock)
			{
				mainHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						startLoading(unitId);
					}
				});
			}
		} catch (Throwable throwable)
		{
			final Bundle errorParams = new Bundle();
			errorParams.putString("desc", AdiscopeDescription.ADISCOPE_LOAD_EXCEPTION + throwable.getLocalizedMessage());
			reportLoadFailure(unitId, AdiscopeError.INTERNAL_ERROR, errorParams);
		}
	}

	/**
	 * True only for the unit passed to the latest load and only while at least one loaded network
	 * waits to be shown.
	 */
	@Override
	public boolean isLoaded(String unitId)
	{
		return currentUnitId.equals(unitId) && readyNetworks.size() > 0;
	}

	/**
	 * The return value tells whether the show request was accepted and posted, not whether an ad
	 * appeared; the outcome arrives through the listener. It returns false while an earlier show
	 * has not yet closed or failed.
	 */
	@Override
	public boolean show()
	{
		Logger.info("input.show");

		try
		{
			synchronized (lock)
			{
				if (showRequested)
				{
					return false;
				}

				mainHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							doShow();
						} catch (Throwable throwable)
						{
							Bundle errorParams = new Bundle();
							errorParams.putString("desc", AdiscopeDescription.ADISCOPE_SHOW_EXCEPTION + throwable.getLocalizedMessage());
							dispatchShowFailed(currentUnitId, AdiscopeError.MEDIATION_ERROR, errorParams);
						}
					}
				});
			}
			return true;
		} catch (Throwable throwable)
		{
			Bundle errorParams = new Bundle();
			errorParams.putString("desc", AdiscopeDescription.ADISCOPE_SHOW_EXCEPTION + throwable.getLocalizedMessage());
			dispatchShowFailed(currentUnitId, AdiscopeError.MEDIATION_ERROR, errorParams);
		}
		return false;
	}

	/**
	 * A null listener silences all app callbacks, because each dispatch checks it before posting.
	 */
	@Override
	public void setRewardedVideoAdListener(RewardedVideoAdListener listener)
	{
		synchronized (lock)
		{
			this.listener = listener;
		}
	}

	/**
	 * Runs on the main thread through load(). A load arriving while one is pending is logged with
	 * ignoreCallback set, so the running load keeps its flags, queues and callbacks.
	 */
	private void startLoading(final String unitId)
	{
		if (loadPending)
		{
			final Bundle errorParams = new Bundle();
			errorParams.putString("desc", AdiscopeDescription.ALREADY_LOADING);
			reportLoadFailure(unitId, AdiscopeError.INVALID_REQUEST, errorParams, true);
			return;
		}

		// Both flags are set before the show check. While a show has not yet opened or failed, no
		// requests are sent: the load is refused as an invalid request, which clears the flags
		// again, so later loads run.
		loadActive = true;
		loadPending = true;
		currentUnitId = unitId;

		if (showInProgress)
		{
			final Bundle errorParams = new Bundle();
			errorParams.putString("desc", AdiscopeDescription.INVALID_REQUEST);
			reportLoadFailure(unitId, AdiscopeError.INVALID_REQUEST, errorParams);
			return;
		}

		// Clears both queues, so an ad loaded earlier but never shown is discarded by a new load.
		pendingNetworks.clear();
		readyNetworks.clear();

		loadStartTime = System.currentTimeMillis();

		// Media settings first, then the unit's network list. Both query methods report their own
		// failures, so the failure callbacks here have nothing left to do.
		queryMediaInfo(unitId, new Callback<Void>()
		{
			@Override
			public void onResponse(Executor<Void> call, Response<Void> response)
			{
				queryUnitInfo(unitId, new Callback<UnitInfo>()
				{
					@Override
					public void onResponse(Executor<UnitInfo> call, Response<UnitInfo> response)
					{
						// The timeout is read again for each load, and any timer left from an
						// earlier load is removed before the new one starts. Example: a 15-second
						// setting posts the timeout after 15000 ms.
						loadTimeoutSeconds = mediaInfo.getRvLoadTimeoutSecond();

						mainHandler.removeCallbacks(timeoutRunnable);
						mainHandler.postDelayed(timeoutRunnable, loadTimeoutSeconds * 1000L);

						unitInfo = response.body();

						// Networks are tried in the order the unit response lists them, and
						// networkCount is fixed from that list here.
						pendingNetworks.addAll(unitInfo.getNetworks());
						networkCount = pendingNetworks.size();

						// Drops any bid stored by an earlier load before the new waterfall begins.
						bidNetwork = null;
						bidInfo = null;

						loadNextNetwork(unitId);
					}

					@Override
					public void onFailure(Executor<UnitInfo> call, Throwable t)
					{
					}
				});
			}

			@Override
			public void onFailure(Executor<Void> call, Throwable t)
			{
			}
		});
	}

	/**
	 * Sets both show flags, then follows one of three paths: no load ever made, a ready ad handed
	 * to its adapter, or no ad ready. Both failure paths clear the flags again through
	 * dispatchShowFailed.
	 */
	private void doShow()
	{
		final String unitId = currentUnitId;

		showInProgress = true;
		showRequested = true;

		if (unitId.isEmpty())
		{
			Bundle errorParams = new Bundle();
			errorParams.putString("desc", AdiscopeDescription.NOT_LOADED_TO_SHOW);
			dispatchShowFailed(currentUnitId, AdiscopeError.SHOW_CALLED_BEFORE_LOAD, errorParams);
		} else if (readyNetworks.size() > 0)
		{
			// Polling means each loaded ad is shown at most once; isLoaded turns false unless
			// another network is still ready.
			final UnitInfo.NetworkMeta networkMeta = readyNetworks.poll();
			try
			{
				adapterMap.get(networkMeta.getName()).showVideo(unitId, networkMeta);
			} catch (NullPointerException ex)
			{
				Bundle params = addNetworkInfo(new Bundle(), networkMeta);
				params.putString("NPE-SHOW", "NullPointerException");
				params.putInt("mShowQueue.size()", readyNetworks.size());
				params.putInt("mAdapterMap.size()", adapterMap.size());
				int count = 0;
				for (Map.Entry<String, AbsMediationRewardedVideoAdAdapter> entry : adapterMap.entrySet())
				{
					params.putString("mAdapterMap-Entry-" + count, adapterMap.get(entry.getKey()).getName());
					count++;
				}
				dispatchShowFailed(currentUnitId, AdiscopeError.MEDIATION_ERROR, params);
			}
		} else
		{
			Bundle errorParams = new Bundle();
			errorParams.putString("desc", AdiscopeDescription.NOT_LOADED_TO_SHOW);
			dispatchShowFailed(currentUnitId, AdiscopeError.MEDIATION_ERROR, errorParams);
		}
	}

	/**
	 * Peeks the head without removing it, because callers poll only after a result. When the queue
	 * is empty, a stored bid is loaded through its cached adapter; otherwise the load fails with
	 * NO_MORE_ITEM, tagged with the unit's trace id when unit settings exist.
	 */
	private void loadNextNetwork(String unitId)
	{
		final UnitInfo.NetworkMeta nextNetwork = pendingNetworks.peek();

		if (pendingNetworks.isEmpty() || nextNetwork == null)
		{
			if (bidNetwork != null)
			{
				bidNetwork.setUnitName(bidNetwork.getUnitName());
				loadWithAdapter(bidNetwork, adapterMap.get(bidNetwork.getName()));
			} else
			{
				final Bundle errorParams = new Bundle();
				errorParams.putString("desc", AdiscopeDescription.NO_MORE_ITEM);

				AdiscopeError error = AdiscopeError.MEDIATION_ERROR;
				if (unitInfo != null)
				{
					error = new AdiscopeError.Builder().xb3TraceId(unitInfo.getXb3TraceId()).build(AdiscopeError.MEDIATION_ERROR);
				}
				reportLoadFailure(unitId, error, errorParams);
			}
		} else
		{
			// Stamps the network with the current time and the unit name before its adapter is
			// started.
			nextNetwork.setElapsedTime(System.currentTimeMillis());
			nextNetwork.setUnitName(unitId);
			initAdapter(unitId, nextNetwork);
		}

	}

	/**
	 * Set when a bid response holds at least one bid, and cleared at load start, on an empty bid
	 * response and when the bid network fails to load.
	 */
	private UnitInfo.NetworkMeta bidNetwork;
	private BidInfo bidInfo;

	/**
	 * Skips networks that the media settings do not list, creates a missing adapter by name with
	 * server parameters plus the unit id and timeout, and then either loads at once or starts
	 * initialization. With initialization, onInitializationSucceeded or onInitializationFailed
	 * continues the chain.
	 */
	private void initAdapter(String unitId, UnitInfo.NetworkMeta networkMeta)
	{
		final MediaInfo.NetworkMeta mediaNetworkMeta = mediaInfo.getNetworks().get(networkMeta.getName());
		if (mediaNetworkMeta == null)
		{
			pendingNetworks.poll();
			loadNextNetwork(unitId);
			return;
		}

		final Bundle params = new Bundle();
		AbsMediationRewardedVideoAdAdapter adapter = adapterMap.get(networkMeta.getName());

		if (adapter == null)
		{
			try
			{
				// Parameters are built only for a new adapter, since a cached one is reused
				// without them. A name missing from the valid metas makes this throw, and the
				// catch below treats that like an adapter that cannot be loaded.
				for (Map.Entry<String, String> entry : mediaInfo.getValidNetworkMetas().get(networkMeta.getName()).getServerParameters().entrySet())
				{
					params.putString(entry.getKey(), entry.getValue());
				}

				params.putString(UNIT_ID_KEY, unitId);
				params.putInt(NETWORK_TIMEOUT_KEY, mediaNetworkMeta.getNetworkTimeout());

				// A loaded class that is not a rewarded video adapter throws ClassCastException,
				// which the catch logs as adapter not found.
				adapter = (AbsMediationRewardedVideoAdAdapter) AdapterLoader.loadAdapter(getClass().getClassLoader(), networkMeta.getName());
			} catch (Throwable throwable)
			{
				mediaInfo.removeInvalidNetwork(networkMeta.getName());

				if (throwable instanceof ClassCastException)
				{
					Logger.info("Adiscope adapter not found : " + networkMeta.getName() + ", exception : " + throwable.getLocalizedMessage());
				} else if (throwable instanceof AdapterCompat.AdapterVersionException)
				{
					Logger.error("Adiscope adapter version invalid : " + networkMeta.getName() + ", exception : " + throwable.getLocalizedMessage());
				} else
				{
					Logger.info("Adiscope adapter load failed : " + networkMeta.getName() + ", Throwable : " + throwable.getLocalizedMessage());
				}

				Bundle analyticsParam = addNetworkInfo(new Bundle(), networkMeta);
				analyticsParam.putString("desc", AdiscopeDescription.NETWORK_NOT_FOUND);
				Analytics.getInstance().logEvent("rvNetworkLoad", analyticsParam);

				mediaInfo.removeInvalidNetwork(networkMeta.getName());
				loadNextNetwork(unitId);
				return;
			}
		}

		// An adapter that is already initialized skips initialize and loads the pending head
		// straight away.
		if (adapter.isInitialized())
		{
			loadWithAdapter(pendingNetworks.peek(), adapter);
		} else
		{
			// Initialization runs asynchronously with this mediator as the listener, so the chain
			// continues only in the initialization callbacks.
			adapter.initialize(activity, AdiscopeCore.getInstance().getUserId(), this, params);
		}
	}

	/**
	 * Records the network's trace as current, then loads either a stored bid, a bid request for a
	 * bidding "fan" network, or a plain loadAd. Any throwable drops the head and moves to the next
	 * network.
	 */
	private void loadWithAdapter(final UnitInfo.NetworkMeta networkMeta, final IMediationRewardedVideoAdAdapter adapter)
	{
		try
		{
			adapter.setAdiscopeTraceId(networkMeta.getAdiscopeTraceId());
			currentTraceId = networkMeta.getAdiscopeTraceId();

			// A stored bid that is not below this network's eCPM is loaded instead
			if (bidInfo != null && bidNetwork != null && !bidInfo.bids.isEmpty() && bidInfo.bids.get(0).price >= Float.parseFloat(networkMeta.getEcpm()))
			{
				AbsMediationRewardedVideoAdAdapter bidAdapter = adapterMap.get("fan");

				currentTraceId = bidNetwork.getAdiscopeTraceId();

				bidNetwork.getServerParameters().put(BID_PAYLOAD_KEY, bidInfo.bids.get(0).sdk_rendering_data.bid_payload);
				bidNetwork.setEcpm(String.valueOf(bidInfo.bids.get(0).price));

				bidAdapter.loadAd(bidNetwork);
			} else
			{
				// A bidding "fan" network is not loaded here; it asks for a bid first and waits
				// for the answer.
				if (networkMeta.getName().equals("fan") && networkMeta.getNetworkType())
				{
					final UnitInfo.NetworkMeta fanNetwork = networkMeta;
					requestBid(networkMeta, new Callback<BidInfo>()
					{
						@Override
						public void onResponse(Executor<BidInfo> call, Response<BidInfo> response)
						{
							BidInfo bidInfo = response.body();
							// An empty or missing bid destroys the adapter and is reported through
							// onAdFailedToLoad, which moves the queue on.
							if (bidInfo == null || bidInfo.bids.isEmpty())
							{
								bidNetwork = null;
								RewardedVideoMediator.this.bidInfo = null;
								adapter.onDestroy();

								Bundle error = new Bundle();
								error.putString("desc", AdiscopeDescription.BID_REQUEST_BODY_EMPTY);
								onAdFailedToLoad(fanNetwork, AdiscopeError.MEDIATION_ERROR, error);
							} else
							{
								// Stores the bid, removes the fan network from the queue and
								// continues the waterfall. The bid is loaded later, when a
								// network's eCPM is not above it or when the list runs out.
								bidNetwork = fanNetwork;
								RewardedVideoMediator.this.bidInfo = bidInfo;

								pendingNetworks.poll();
								loadNextNetwork(currentUnitId);
							}
						}

						@Override
						public void onFailure(Executor<BidInfo> call, Throwable t)
						{
							Bundle error = new Bundle();
							error.putString("desc", t.getLocalizedMessage());
							onAdFailedToLoad(fanNetwork, AdiscopeError.MEDIATION_ERROR, error);
						}
					});
				} else
				{
					adapter.loadAd(networkMeta);
				}
			}
		} catch (Throwable throwable)
		{
			pendingNetworks.poll();
			loadNextNetwork(currentUnitId);
		}
	}

	/**
	 * Requests media settings only when none are cached. A 401, an unsuccessful response or an
	 * empty body is each reported as INTERNAL_ERROR with its own description, and in those cases
	 * optCallback is not called.
	 */
	private void queryMediaInfo(final String unitId, final Callback optCallback)
	{
		if (mediaInfo == null)
		{
			final Executor<MediaInfo> queryMediaInfo = NetworkClient.getApiService().queryMediaInfo();
			NetworkClient.getDispatcher().enqueue(queryMediaInfo, new Callback<MediaInfo>()
			{
				@Override
				public void onResponse(Executor<MediaInfo> call, Response<MediaInfo> response)
				{
					final Bundle errorParams = new Bundle();

					if (response.code() == 401)
					{
						Logger.debug("Initialize failed.");
						errorParams.putString("desc", AdiscopeDescription.MEDIA_INFO_CLIENT_ERROR);
						reportLoadFailure(unitId, AdiscopeError.INTERNAL_ERROR, errorParams);
						return;
					}

					if (!response.isSuccessful())
					{
						Logger.debug("Server response failed.");
						errorParams.putString("desc", AdiscopeDescription.MEDIA_INFO_SERVER_ERROR);
						reportLoadFailure(unitId, AdiscopeError.INTERNAL_ERROR, errorParams);
						return;
					}

					if (response.body() == null)
					{
						Logger.debug("Response body is empty");
						errorParams.putString("desc", AdiscopeDescription.MEDIA_INFO_BODY_EMPTY);
						reportLoadFailure(unitId, AdiscopeError.INTERNAL_ERROR, errorParams);
						return;
					}

					mediaInfo = response.body();
					Map<String, MediaInfo.NetworkMeta> validNetworkMetas = mediaInfo.getValidNetworkMetas();

					for (String key : mediaInfo.getValidNetworkMetas().keySet())
					{
						MediaInfo.NetworkMeta networkMeta = validNetworkMetas.get(key);
						Bundle params = new Bundle();

						// server params
						for (Map.Entry<String, String> entry : networkMeta.getServerParameters().entrySet())
						{
							params.putString(entry.getKey(), entry.getValue());
						}
						params.putString(UNIT_ID_KEY, unitId);
						mediaInfo.setInitialize(true);
					}

					// Called with null arguments; the callback in startLoading does not read them.
					optCallback.onResponse(null, null);
				}

				@Override
				public void onFailure(Executor<MediaInfo> call, Throwable t)
				{
					Logger.debug("Fail to query VideoInfo");
					final Bundle errorParams = new Bundle();
					errorParams.putString("desc", AdiscopeDescription.MEDIA_INFO_FAILURE + t.getLocalizedMessage());
					reportLoadFailure(unitId, AdiscopeError.NETWORK_ERROR, errorParams);
					// A transport failure is both reported as NETWORK_ERROR and forwarded to the
					// caller's callback.
					optCallback.onFailure(call, t);
				}
			});
		} else
		{
			optCallback.onResponse(null, null);
		}
	}

	/**
	 * Fetches the unit's settings with the token held for that unit and passes the response to
	 * optCallback only when every check below passes.
	 */
	private void queryUnitInfo(final String unitId, final Callback<UnitInfo> optCallback)
	{
		final String adiscopeToken = AdiscopeCore.getInstance().getAdiscopeToken(unitId);
		final Executor<UnitInfo> queryUnitInfo = NetworkClient.getApiService().queryUnitInfo(unitId, AdiscopeCore.getInstance().getUnitInfoParameter(), adiscopeToken);

		NetworkClient.getDispatcher().enqueue(queryUnitInfo, new Callback<UnitInfo>()
		{
			@Override
			public void onResponse(Executor<UnitInfo> call, Response<UnitInfo> response)
			{
				Bundle errorParams = new Bundle();

				// The unit checks run in a fixed order: 401, unsuccessful response or empty body,
				// inactive, not live, time-limited, no networks. Only the last is reported as no
				// fill, using the rvNoFill event.
				if (response.code() == 401)
				{
					Logger.debug("Initialize failed.");

					errorParams.putString("desc", AdiscopeDescription.UNIT_INFO_CLIENT_ERROR);
					reportLoadFailure(unitId, AdiscopeError.INTERNAL_ERROR, errorParams);
					return;
				}

				if (!response.isSuccessful() || response.body() == null)
				{
					errorParams.putString("desc", AdiscopeDescription.UNIT_INFO_SERVER_ERROR);
					reportLoadFailure(unitId, AdiscopeError.INTERNAL_ERROR, errorParams);
					Logger.debug("Server response failed.");
					return;
				}

				UnitInfo unitInfo = response.body();

				if (!unitInfo.isActive())
				{
					errorParams.putString("desc", AdiscopeDescription.UNIT_INFO_INACTIVE);
					reportLoadFailure(unitId, AdiscopeError.SERVER_SETTING_ERROR, errorParams);
					return;
				}
				if (!unitInfo.isLive())
				{
					errorParams.putString("desc", AdiscopeDescription.UNIT_INFO_IS_NOT_LIVE);
					reportLoadFailure(unitId, AdiscopeError.SERVER_SETTING_ERROR, errorParams);
					return;
				}
				if (unitInfo.isTimeLimited())
				{
					errorParams.putString("desc", AdiscopeDescription.TIME_LIMIT);
					reportLoadFailure(unitId, AdiscopeError.TIME_LIMIT, errorParams);
					return;
				}
				if (unitInfo.getNetworks().isEmpty())
				{
					errorParams.putString("desc", AdiscopeDescription.NO_FILL);
					reportNoFill(unitId, new AdiscopeError.Builder().xb3TraceId(unitInfo.getXb3TraceId()).build(AdiscopeError.NO_FILL), errorParams);
					return;
				}

				// The response handed on is known to have a body, an active and live unit, no time
				// limit and at least one network.
				optCallback.onResponse(queryUnitInfo, response);
			}

			@Override
			public void onFailure(Executor<UnitInfo> call, Throwable t)
			{
				Logger.debug("Fail to query VideoShowInfo");
				final Bundle errorParams = new Bundle();
				errorParams.putString("desc", AdiscopeDescription.UNIT_INFO_FAILURE + t.getLocalizedMessage());
				reportLoadFailure(unitId, AdiscopeError.NETWORK_ERROR, errorParams);

				optCallback.onFailure(call, t);
			}
		});
	}

	/**
	 * Builds the bid request from the adapter SDK version, the app_id server parameter in the
	 * media settings and the placement id found under the cached adapter's key. The loader's
	 * checked exceptions, and a missing cached adapter, surface in loadWithAdapter's catch.
	 */
	private void requestBid(UnitInfo.NetworkMeta networkMeta, Callback callback) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		final String sdkVersion = AdapterLoader.getSdkVersion(activity, getClass().getClassLoader());
		final String appId = mediaInfo.getNetworks().get(networkMeta.getName()).getServerParameters().get("app_id");
		final String placementId = networkMeta.getServerParameters().get(adapterMap.get(networkMeta.getName()).getPlacementIdKey());
		final String adiscopeTraceId = networkMeta.getAdiscopeTraceId();
		final String bidTitle = RequestUtils.getBidTitle();

		BidRequestData bidRequestData = new BidRequestData(appId, placementId, sdkVersion, adiscopeTraceId, bidTitle);

		final Executor<BidInfo> queryBid = NetworkClient.getBidService().queryBid(bidRequestData.getBidRequestData());

		NetworkClient.getDispatcher().enqueue(queryBid, callback);
	}


	/**
	 * Clears both load flags before posting, so the timeout and any late adapter results see the
	 * load as finished. The listener receives "" when the unit id is null.
	 */
	private void dispatchAdLoaded(final String unitId)
	{
		loadActive = false;
		loadPending = false;

		if (listener != null)
		{
			mainHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					Logger.info("output.onRewardedVideoAdLoaded");
					listener.onRewardedVideoAdLoaded(unitId == null ? "" : unitId);
				}
			});
		}
	}

	/**
	 * Ends the load like reportLoadFailure but logs rvNoFill; the uppercased unit id goes into
	 * analytics only, and the listener receives the id as given.
	 */
	private void reportNoFill(final String unitId, final AdiscopeError error, Bundle params)
	{
		if (!loadPending && !loadActive)
		{
			return;
		}

		params.putString("xb3TraceId", unitInfo != null ? unitInfo.getXb3TraceId() : "");
		params.putString("unitId", unitId != null ? unitId.toUpperCase() : "");
		params.putInt("errorCode", error.getCode());
		params.putString("userId", AdiscopeCore.getInstance().getUserId());
		Analytics.getInstance().logEvent("rvNoFill", params);

		loadActive = false;
		loadPending = false;
		pendingNetworks.clear();
		readyNetworks.clear();

		if (listener != null)
		{
			mainHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					Logger.info("output.onRewardedVideoAdFailedToLoad : " + String.valueOf(error));
					listener.onRewardedVideoAdFailedToLoad(unitId, error);
				}
			});
		}
	}

	/**
	 * Acts only while both load flags are set, so it does nothing after a load succeeded or
	 * failed. startLoading removes a leftover copy before posting a new one.
	 */
	private final Runnable timeoutRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			if (!loadPending || !loadActive)
			{
				return;
			}
			final Bundle errorParams = new Bundle();
			errorParams.putString("desc", AdiscopeDescription.getTimeOutDescription(loadTimeoutSeconds));
			AdiscopeError error = AdiscopeError.TIME_OUT;
			if (unitInfo != null)
			{
				error = new AdiscopeError.Builder().xb3TraceId(unitInfo.getXb3TraceId()).build(AdiscopeError.TIME_OUT);
			}
			reportLoadFailure(currentUnitId, error, errorParams);
		}
	};

	/**
	 * Does nothing when no load is running. Otherwise it logs rvLoadFail and, unless
	 * ignoreCallback is set, clears the flags and both queues and posts the failure to the
	 * listener. Example: a duplicate load passes true here, so it is logged while the first load
	 * carries on.
	 */
	private void reportLoadFailure(final String unitId, final AdiscopeError error, Bundle params, final boolean ignoreCallback)
	{
		if (!loadPending && !loadActive)
		{
			return;
		}

		params.putString("xb3TraceId", unitInfo != null ? unitInfo.getXb3TraceId() : "");
		params.putString("unitId", unitId != null ? unitId.toUpperCase() : "");
		params.putInt("errorCode", error.getCode());
		params.putString("userId", AdiscopeCore.getInstance().getUserId());
		Analytics.getInstance().logEvent("rvLoadFail", params);

		if (ignoreCallback)
		{
			return;
		}

		loadActive = false;
		loadPending = false;
		pendingNetworks.clear();
		readyNetworks.clear();

		if (listener != null)
		{
			mainHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					Logger.info("output.onRewardedVideoAdFailedToLoad : " + String.valueOf(error));
					listener.onRewardedVideoAdFailedToLoad(unitId, error);
				}
			});
		}
	}

	/**
	 * Ends the current load and notifies the listener, as every failure path except the
	 * duplicate-load case does.
	 */
	private void reportLoadFailure(final String unitId, final AdiscopeError error, Bundle params)
	{
		reportLoadFailure(unitId, error, params, false);
	}

	/**
	 * Clears both show flags before posting, so show() is accepted again at once. The rvShowFail
	 * event is logged inside the posted runnable, so no event is logged when no listener is set.
	 */
	private void dispatchShowFailed(String unitId, final AdiscopeError error, final Bundle params)
	{
		showInProgress = false;
		showRequested = false;

		if (unitId == null)
		{
			unitId = "";
		}

		if (listener != null)
		{
			final String finalUnitId = unitId;
			mainHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					Logger.info("output.onRewardedVideoAdFailedToShow : " + finalUnitId + ", " + String.valueOf(error));
					listener.onRewardedVideoAdFailedToShow(finalUnitId, error);

					params.putString("xb3TraceId", unitInfo != null ? unitInfo.getXb3TraceId() : "");
					params.putString("unitId", finalUnitId.toUpperCase());
					params.putInt("errorCode", error.getCode());
					Analytics.getInstance().logEvent("rvShowFail", params);
				}
			});
		}
	}

	/**
	 * Calls onDestroy on each cached adapter; the map itself is kept, so a later load reuses the
	 * same instances.
	 */
	private void destroyAdapters()
	{
		for (IMediationRewardedVideoAdAdapter adapter : adapterMap.values())
		{
			adapter.onDestroy();
		}
	}

	/**
	 * Takes the reward type and amount from the unit settings at reward time, using "" and 0 when
	 * none are loaded.
	 */
	private RewardItem createRewardItem()
	{
		final String type = unitInfo != null ? unitInfo.getRewardUnit() : "";
		final long amount = unitInfo != null ? unitInfo.getRewardAmount() : 0;

		return new RewardItem()
		{
			@Override
			public String getType()
			{
				return type;
			}

			@Override
			public long getAmount()
			{
				return amount;
			}
		};
	}

	private void dispatchRewarded(final String unitId, final RewardItem item)
	{
		if (listener != null)
		{
			mainHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					Logger.info("output.onRewarded : " + unitId + (item != null ? ", " + item.getType() + ", " + item.getAmount() : ""));
					listener.onRewarded(unitId, item);
				}
			});
		}
	}

	/**
	 * Clears only showRequested; showInProgress was already cleared when the ad opened.
	 */
	private void dispatchAdClosed(final String unitId)
	{
		showRequested = false;

		if (listener != null)
		{
			mainHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					Logger.info("output.onRewardedVideoAdClosed : " + unitId);
					listener.onRewardedVideoAdClosed(unitId);
				}
			});
		}
	}

	/**
	 * Posts view stats and ignores the response either way; a NullPointerException while building
	 * the request is logged instead of thrown.
	 */
	private void postVideoStats(final String unitId, final UnitInfo.NetworkMeta networkMeta)
	{
		try
		{
			final String adiscopeToken = AdiscopeCore.getInstance().getAdiscopeToken(unitId);
			final Executor<Void> postVideoStats = NetworkClient.getApiService().postVideoStats(unitId, networkMeta.getName(), networkMeta.getInstanceName(), adiscopeToken);

			NetworkClient.getDispatcher().enqueue(postVideoStats, new Callback<Void>()
			{
				@Override
				public void onResponse(Executor<Void> call, Response<Void> response)
				{

				}

				@Override
				public void onFailure(Executor<Void> call, Throwable t)
				{

				}
			});
		} catch (NullPointerException ex)
		{
			Logger.error("postVideoStatsView params not found exception : " + ex);
		}
	}

	/**
	 * Fills the given bundle, or a new one when it is null, with the network's details and returns
	 * it. The version and placement id stay "" unless an adapter is cached for the name and
	 * reports a non-null version.
	 */
	private Bundle addNetworkInfo(Bundle params, UnitInfo.NetworkMeta networkMeta)
	{
		String placementId = "";
		String networkVersion = "";

		final IMediationRewardedVideoAdAdapter adapter = adapterMap.get(networkMeta.getName());
		if (adapter != null && adapter.getVersionName() != null)
		{
			networkVersion = adapter.getVersionName();
			placementId = networkMeta.getServerParameters().get(adapter.getPlacementIdKey());
		}

		if (params == null)
		{
			params = new Bundle();
		}

		params.putBoolean("isBidding", networkMeta.getNetworkType());
		params.putString("xb3TraceId", unitInfo != null ? unitInfo.getXb3TraceId() : "");
		params.putString("network", networkMeta.getName());
		params.putString("adiscopeTraceId", networkMeta.getAdiscopeTraceId());
		params.putString("networkVersion", networkVersion);
		params.putString("ecpm", networkMeta.getEcpm());
		params.putString("placement_id", placementId);
		params.putString("unitId", networkMeta.getUnitName());
		params.putString("instanceName", networkMeta.getInstanceName());
		params.putString("userId", AdiscopeCore.getInstance().getUserId());
		return params;
	}

	/**
	 * Clears both queues and the unit id, so isLoaded returns false and a later show reports
	 * SHOW_CALLED_BEFORE_LOAD. The load and show flags are left as they are.
	 */
	public void reset()
	{
		pendingNetworks.clear();
		readyNetworks.clear();
		currentUnitId = "";
	}
}
