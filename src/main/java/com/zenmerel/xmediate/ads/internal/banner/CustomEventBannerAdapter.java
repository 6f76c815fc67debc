/*
 * Runs a waterfall over a list of banner networks. loadBanner takes the next AdNetwork by
 * networkIndex, builds its params, creates its custom event through the factory and starts it
 * under a timeout timer. The custom event reports back through the listener callbacks. A load
 * hands the view to the adapter listener, while a failure with a retryable code moves on to the
 * next network until the list runs out. Per-priority response times are gathered and reported,
 * along with impressions and clicks, by rewriting tracker URLs. The constructor registers activity
 * lifecycle callbacks, which invalidate removes; after that, callbacks are ignored.
 */
package com.zenmerel.xmediate.ads.internal.banner;

import sdk.lib.core.ads.impl.data.config.SdkVersion;
import sdk.lib.core.ads.impl.data.model.AdNetwork;
import sdk.lib.core.ads.impl.data.model.BannerTimeoutConfig;
import sdk.lib.core.ads.impl.data.model.NetworkParam;
import sdk.lib.core.ads.impl.data.http.ResponseHandler;
import sdk.lib.core.ads.impl.data.http.UrlTracker;
import sdk.lib.core.ads.impl.customevent.CustomEventFactory;
import sdk.lib.core.ads.impl.util.ActivityTracker;
import sdk.lib.core.ads.impl.util.AdActivityCallbacks;
import sdk.lib.core.ads.impl.util.AdLog;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.FrameLayout;

import com.zenmerel.xmediate.ads.XmErrorCode;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;
import com.zenmerel.xmediate.ads.internal.common.response.AdTrackers;
import com.zenmerel.xmediate.ads.internal.utils.SharedPrefUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomEventBannerAdapter implements CustomEventBannerForBRListener,
        AdActivityCallbacks,
        AdViewCustomClick {
    public final String tag = CustomEventBannerAdapter.class.getSimpleName();

    public Context context;

    public CustomEventBannerAdapterListener listener;

    public Map<String, String> adParams;

    public CustomEventBanner banner;

    public View bannerView;

    /**
     * destroyed is set only by invalidate. refreshing turns true after the first successful load,
     * after which failures go straight to the listener instead of down the waterfall.
     * impressionTracked chooses between the first and the refresh impression URLs. failed, once
     * true, stops the timeout from reporting; it is cleared before each load.
     */
    public boolean destroyed, refreshing, impressionTracked, failed;

    public Map<String, Object> serverExtras;

    public String adUnitId;

    public int timeoutMillis;

    public CountDownTimer loadTimer;

    public XmAdSettings adSettings;

    public List<AdNetwork> adNetworks;

    public AdTrackers adTrackers;

    /**
     * Maps network priority to the elapsed seconds of that network's attempt, as text. It is
     * created lazily in loadBanner and cleared after each request report.
     */
    public HashMap<Integer, String> networkResponseTimes;

    public Application application;

    public ActivityTracker lifecycleCallbacks;

    /**
     * Index in adNetworks of the network being tried, starting at -1 before the first one.
     * nextAdNetwork never leaves it past the last valid index.
     */
    public int networkIndex = -1;

    /**
     * Priority of the network being tried; it is the key under which its response time is stored.
     */
    public int currentPriority;

    /**
     * Wall-clock milliseconds at which the current custom event load began; getElapsedSeconds
     * measures from here.
     */
    public long startTime;

    //adapter to intercept custom events
    public CustomEventBannerAdapter(Context context, List<AdNetwork> adNetworks,
        AdTrackers adTrackers,
        Map<String, Object> serverExtras, XmAdSettings adSettings,
        CustomEventBannerAdapterListener listener) {
        this.context = context;
        this.adNetworks = adNetworks;
        this.adTrackers = adTrackers;
        this.serverExtras = serverExtras;
        this.adSettings = adSettings;
        this.listener = listener;
        // The cast requires the application context to be an Application instance.
        this.application = (Application) context.getApplicationContext();
        lifecycleCallbacks = new ActivityTracker(this);
        // Seeds the tracker with the class name of the current task's top activity, or an empty
        // string when there is none.
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            ActivityManager.RunningTaskInfo runningTaskInfo =
                    activityManager.getRunningTasks(1).get(0);
            ComponentName componentInfo = runningTaskInfo.topActivity;
            String currentRunningActivityName = componentInfo != null ? componentInfo.getClassName() : "";
            lifecycleCallbacks.setCurrentActivityName(currentRunningActivityName);
        }
        // Registered once here and unregistered only in invalidate.
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * The first call sends the plain impression trackers and every later call sends the refresh
     * variant; nothing is sent once the adapter is destroyed.
     */
    private void bannerAdDisplayed() {
        AdLog.debug("Custom Banner Adapter bannerAdDisplayed called");
        if (isDestroyed()) {
            return;
        }

        if (impressionTracked) {
            trackImpressionRefresh();
        } else {
            trackImpression();
            impressionTracked = true;
        }
    }

    /**
     * Invalidates the custom event banner and releases the adapter's references; callbacks
     * arriving afterwards are ignored.
     */
    public void invalidate() {
        String message = "Custom Banner Adapter invalidate called";
        AdLog.debug(message);
        // Exceptions from the custom event are only logged, so the release of references below
        // still runs.
        if (banner != null) {
            try {
                banner.onInvalidate();
            } catch (Exception e) {
                AdLog.logException("Invalidating a custom event banner threw an exception", e);
            }
        }
        // With listener cleared, callbacks that check it do nothing; the others return early on
        // destroyed.
        context = null;
        banner = null;
        listener = null;

        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        destroyed = true;
    }

    /**
     * Each call consumes one network from the list. A retryable failure calls back into this
     * method, so the waterfall advances one network per failure.
     */
    public void loadBanner() {
        AdNetwork adNetwork = nextAdNetwork();
        if (adNetwork != null) {
            currentPriority = adNetwork.getPriority();
        }

        if (networkResponseTimes == null) {
            networkResponseTimes = new HashMap<>();
        }

        // Reached when the list is exhausted or the next entry is null. NO_FILL is not among the
        // retryable codes, so this ends the waterfall: the full request tracker is sent and the
        // listener is told.
        if (adNetwork == null) {
            String message = ((" No Ad network data found."));
            AdLog.error(message);
            CustomEventBannerAdapter
                    .this
                    .onBannerFailedToLoad(tag + message,
                            XmErrorCode.NO_FILL);
            return;
        }

        adParams = getNetworkParams(adNetwork);

        adUnitId = getAdUnitId(adNetwork);

        // If instantiation fails, the failure has already been reported and its handler has gone on
        // to the next network, so only a banner that this call created is loaded here.
        if (instantiateCustomEvent(adNetwork)) {
            loadCustomEvent();
        }
    }

    /**
     * With three networks, successive calls return indexes 0, 1 and 2. The fourth call sees 3 >=
     * 3, steps back to 2 and returns null, so the trackers still read the last network. A null
     * entry returns null but leaves the index on that entry.
     */
    public final AdNetwork nextAdNetwork() {

        networkIndex++;
        String message =
                (" get network = " + networkIndex);
        AdLog.debug(tag + message);
        if (networkIndex >= adNetworks.size()) {
            message = (" priority counter (" + networkIndex
                    + ") is greater than network size (" + adNetworks.size() + ")");
            AdLog.error(tag + message);
            networkIndex--;
            return null;
        }

        AdNetwork adNetwork = adNetworks.get(networkIndex);

        if (adNetwork == null) {
            message = (" adNetwork is null");
            AdLog.error(tag + message);
            return null;
        }

        return adNetwork;
    }

    public final String getAdUnitId(AdNetwork adNetwork) {
        return adNetwork.getAdUnitId();
    }

    /**
     * Flattens the param list into a map; for a duplicate key the later value wins. rcpm is put
     * last, so it overrides a param with the same key.
     */
    public final Map<String, String> getNetworkParams(AdNetwork adNetwork) {
        List<NetworkParam> params = adNetwork.getParamsData().getParams();

        Map<String, String> paramsMap = new HashMap<>();
        for (int i = 0; i < params.size(); i++) {
            paramsMap.put(params.get(i).getKey(), params.get(i).getValue());
        }

        // pass rcpm along with the network params
        if (adNetwork.getRcpm() != null) {
            paramsMap.put("rcpm", adNetwork.getRcpm());
        }
        return paramsMap;
    }

    public final boolean isDestroyed() {
        return destroyed;
    }

    /**
     * The flag, timer and startTime are set before handing off. A callback that arrives during
     * banner.loadBanner itself therefore stops this attempt's timer and measures from this
     * attempt's start.
     */
    public final void loadCustomEvent() {
        if (!isDestroyed() && banner != null) {
            try {
                failed = false;
                resetLoadTimer();
                startTime = System.currentTimeMillis();
                banner.loadBanner(context, this, serverExtras, adParams, adSettings);
            } catch (Exception e) {
                AdLog.logException("Loading a custom event banner threw an exception.", e);
                e.printStackTrace();
                onBannerFailedToLoad("Loading a custom event banner threw an exception.",
                        XmErrorCode.NETWORK_NO_FILL);
            }
        }
    }

    /**
     * On failure this reports NETWORK_NO_FILL, which has already moved loadBanner on to the next
     * network before false is returned.
     */
    public final boolean instantiateCustomEvent(AdNetwork adNetwork) {
        String message;
        String className = adNetwork.getClassName();
        message = ("Attempting to invoke custom event: " + className);
        AdLog.debug(message);

        try {
            banner = CustomEventFactory.create(className);
            return true;
        } catch (Exception e) {
            message = ("Couldn't locate or instantiate custom event: " + className + ".");
            AdLog.debug(message);
            banner = null;
            onBannerFailedToLoad(message, XmErrorCode.NETWORK_NO_FILL);
            return false;
        }
    }

    public final void resetLoadTimer() {
        AdLog.debug("<<< Reset Banner Load Timer >>>");
        stopLoadTimer();
        startLoadTimer();
    }

    public final void startLoadTimer() {
        AdLog.debug("<<< Start Banner Timeout Timer >>>");
        // A non-zero configured value, in seconds, wins; for example, 10 gives 10000 ms. Zero
        // falls back to the stored preference, also in seconds.
        int timeoutConfig = new BannerTimeoutConfig().getTimeoutSeconds();
        if (timeoutConfig != 0) {
            // configured timeout, in seconds
            timeoutMillis = timeoutConfig * 1000;
        } else {
            timeoutMillis = SharedPrefUtil.getBannerLoadTimeoutTime(context) * 1000;
        }

        loadTimer = null;
        // The interval equals the total duration, so only onFinish matters.
        loadTimer = new CountDownTimer(timeoutMillis, timeoutMillis) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                AdLog.debug("Banner Load Timeout - onFinish");
                if (loadTimer != null) {
                    loadTimer.cancel();
                }

                // failed true means a load or a non-timeout failure already settled this attempt.
                // Otherwise the custom event is invalidated and NETWORK_TIMEOUT is reported, which
                // leaves failed false and is retryable.
                if (!failed) {
                    if (banner != null) {
                        banner.onInvalidate();
                    }

                    onBannerFailedToLoad("XmAdView", XmErrorCode.NETWORK_TIMEOUT);
                }
            }
        }.start();
    }

    public final void stopLoadTimer() {
        if (loadTimer != null) {
            AdLog.debug("<<< Stopping Banner Load Timer >>>");
            loadTimer.cancel();
            loadTimer = null;
        } else {
            AdLog.debug("Timer not in started state");
        }
    }

    /**
     * For example, with startTime 1000 and endTime 3500 this returns "2.5".
     */
    public final String getElapsedSeconds(long endTime) {
        return Double.toString((double) (endTime - startTime) / 1000);
    }

    /**
     * Called with false after the first load and with true when the waterfall ends in failure.
     * With false, aNId gets the current network's "type:priority:time" and fANIds lists the
     * networks before it. With true, fANIds lists every network and aNId stays empty. Example: A
     * ("x", 1) fails in 0.8 s and B ("y", 2) loads in 1.2 s, giving aNId "y:2:1.2" and fANIds
     * "x:1:0.8".
     */
    public final void trackAdNetworkRequests(boolean allSuccess) {
        // An empty list leaves networkIndex at -1: there is nothing to report.
        AdNetwork adNetwork = networkIndex < 0 ? null : adNetworks.get(networkIndex);

        if (adNetwork == null) {
            return;
        }

        StringBuilder parameterName, anIdsVal;
        parameterName = new StringBuilder();
        anIdsVal = new StringBuilder();

        if (!allSuccess) {
            parameterName.append(getNetworkKey(adNetwork));
            String network;
            for (AdNetwork adNetworkLoop : adNetworks) {
                // Reference equality stops the loop at the current network's own entry. A missing
                // time is appended as "null".
                if (adNetworkLoop == adNetwork) {
                    network = networkResponseTimes.get(adNetwork.getPriority());

                    parameterName.append(":").append(network);
                    break;
                }

                if (!anIdsVal.toString().isEmpty()) {
                    anIdsVal.append(",");
                }

                anIdsVal.append(getNetworkKey(adNetworkLoop));
                network = networkResponseTimes.get(adNetworkLoop.getPriority());
                anIdsVal.append(":").append(network);
            }
        } else {
            for (AdNetwork adNetworkLoop : adNetworks) {
                if (!anIdsVal.toString().isEmpty()) {
                    anIdsVal.append(",");
                }

                anIdsVal.append(getNetworkKey(adNetworkLoop));
                String network = networkResponseTimes.get(adNetworkLoop.getPriority());
                anIdsVal.append(":").append(network);
            }
        }
        AdLog.debug(parameterName.toString());
        AdLog.debug(anIdsVal.toString());
        for (String trackerUrl : adTrackers.getAnReqsTracker().getTrackerUrls()) {
            // Values are inserted right after the existing "&fANIds=" and "&aNId=" markers, and
            // each URL is sent on its own.
            String anNewTrackerUrl = trackerUrl.replaceAll("&fANIds=", "&fANIds=" + anIdsVal);
            anNewTrackerUrl = anNewTrackerUrl.replaceAll("&aNId=", "&aNId=" + parameterName);
            anNewTrackerUrl = appendVersion(anNewTrackerUrl);
            AdLog.debug("trackAdNetworksRequests::" + anNewTrackerUrl);
            new UrlTracker(new ResponseHandler()).track(anNewTrackerUrl, context);
        }
    }

    public final void trackImpression() {
        // Reads adNetworks at networkIndex, so a network must already have been chosen.
        AdNetwork adNetwork = adNetworks.get(networkIndex);
        String param = getNetworkKey(adNetwork);
        String impressionTrackerUrl, newImpressionTrackerUrl;

        for (String trackerUrl : adTrackers.getImprsTracker().getTrackerUrls()) {
            impressionTrackerUrl = trackerUrl;
            newImpressionTrackerUrl = impressionTrackerUrl.replaceAll("&aNId=", "&aNId=" + param);
            newImpressionTrackerUrl = appendVersion(newImpressionTrackerUrl);
            AdLog.debug("trackImpression::" + newImpressionTrackerUrl);
            new UrlTracker(new ResponseHandler()).track(newImpressionTrackerUrl, context);
        }
    }

    public final void trackImpressionRefresh() {
        AdNetwork adNetwork = adNetworks.get(networkIndex);
        String param = getNetworkKey(adNetwork);
        String impressionTrackerUrl, newImpressionTrackerUrl;

        for (String trackerUrl : adTrackers.getImprsTracker().getTrackerUrls()) {
            impressionTrackerUrl = trackerUrl;
            newImpressionTrackerUrl = impressionTrackerUrl.replaceAll("&aNId=", "&aNId=" + param);
            // Same as trackImpression, except that "&refr=1" is added before the version.
            newImpressionTrackerUrl = newImpressionTrackerUrl + "&refr=1";
            newImpressionTrackerUrl = appendVersion(newImpressionTrackerUrl);
            AdLog.debug("trackImpressionRefresh::" + newImpressionTrackerUrl);
            new UrlTracker(new ResponseHandler()).track(newImpressionTrackerUrl, context);
        }
    }

    public void trackClick() {
        AdNetwork adNetwork = adNetworks.get(networkIndex);
        String param = getNetworkKey(adNetwork);
        String clickTrackerUrl, newClickTrackerUrl;

        for (String trackerUrl : adTrackers.getClcksTracker().getTrackerUrls()) {
            clickTrackerUrl = trackerUrl;
            newClickTrackerUrl = clickTrackerUrl.replaceAll("&aNId=", "&aNId=" + param);
            newClickTrackerUrl = appendVersion(newClickTrackerUrl);
            AdLog.debug("trackClick::" + newClickTrackerUrl);
            new UrlTracker(new ResponseHandler()).track(newClickTrackerUrl, context);
        }

    }

    /**
     * Returns "type:priority", for example "x:3", or an empty string for null.
     */
    public final String getNetworkKey(AdNetwork adNetwork) {
        String nId, type;

        if (adNetwork != null) {
            type = adNetwork.getType();
            nId = type + ":" + adNetwork.getPriority();
        } else {
            nId = "";
        }
        return nId;
    }

    /**
     * URLs without a "&ver=" marker are returned unchanged.
     */
    public final String appendVersion(String url) {

        if (url.contains("&ver=")) {
            SdkVersion.getInstance();
            url = url.replace("&ver=", "&ver=" + "1.7.5");
        }

        return url;
    }

    // AdActivityCallbacks-------------------------------------------------------------------------

    @Override
    public void onThirdPartyAdActivityResumed(FrameLayout view) {
        AdLog.debug("Banner Adapter - onThirdPartyAdActivityResumed");
    }

    // AdViewCustomClick---------------------------------------------------------------------------

    @Override
    public void onAdViewClicked() {
    }

    // AdActivityCallbacks-------------------------------------------------------------------------

    @Override
    public void onAdContainingActivityResumed() {
        // Forwarded only while a listener is set, that is, until invalidate.
        if (listener != null) {
            listener.onAdContainingActivityResumed();
        }
    }

    @Override
    public void onAdContainingActivityPaused() {
        if (listener != null) {
            listener.onAdContainingActivityPaused();
        }
    }

    //---------------------------------------------------------------------------------------

    public interface CustomEventBannerAdapterListener {

        /**
         * The third argument is this adapter, passed as the click callback.
         */
        void onCustomEventBannerLoaded(View bannerView, String adUnitId,
            AdViewCustomClick xmAdView);

        void onCustomEventBannerFailedToLoad(String adUnitId, XmErrorCode errorCode);

        void onCustomEventBannerClicked(String adUnitId);

        void onCustomEventBannerExpanded(String adUnitId);

        void onCustomEventBannerCollapsed(String adUnitId);

        void onCustomEventLeaveApplication(String adUnitId);

        void onAdContainingActivityPaused();

        void onAdContainingActivityResumed();

        void sendBRInfo(int priority, String adUnitId, Map<String, String> brData);

    }

    /**
     * CustomEventBannerListener callbacks------------------------------------------
     * <p>
     * These Custom events are invoked from CustomEventBanner implementation
     */
    @Override
    public void onBannerLoaded(String adUnitId, View view) {
        // The response time is recorded even when the adapter is already destroyed.
        int currentPriority = this.currentPriority;
        String endTime = getElapsedSeconds(System.currentTimeMillis());
        networkResponseTimes.put(currentPriority, endTime);

        AdLog.debug("CustomBanner Adapter : banner loaded");
        // Marks the attempt as settled, so a timer that still fires later does not report a
        // timeout.
        failed = true;
        stopLoadTimer();
        if (isDestroyed()) {
            return;
        }

        if (listener != null) {
            this.bannerView = view;

            // Only the first successful load sends the request tracker and switches to refresh
            // mode; later loads just hand the view over.
            if (!refreshing) {
                trackAdNetworkRequests(false);
                networkResponseTimes.clear();
                refreshing = true;
            }

            // Passes the current network's adUnitId field, not the callback argument.
            listener.onCustomEventBannerLoaded(bannerView, this.adUnitId, this);
        }
    }

    @Override
    public void onBannerFailedToLoad(String adUnitId, XmErrorCode errorCode) {

        AdLog.debug("CustomBannerAdapter : banner failed to load ad " + errorCode.toString());
        // A timeout leaves failed false, unlike every other code.
        if (errorCode != XmErrorCode.NETWORK_TIMEOUT) {
            failed = true;
        }

        stopLoadTimer();
        // The failed custom event is invalidated before the next network is tried.
        invalidateBanner();

        if (isDestroyed()) {
            return;
        }

        if (listener != null) {
            // In refresh mode there is no waterfall: every failure goes straight to the listener.
            if (refreshing) {
                listener.onCustomEventBannerFailedToLoad(
                        adUnitId + " Banner ad refresh failed.", errorCode);
            } else {
                // These codes record this network's time and try the next one. For example,
                // NETWORK_NO_FILL at priority 1 after 0.8 s stores {1: "0.8"} and then calls
                // loadBanner. Any other code, including NO_FILL from an exhausted list, ends the
                // waterfall.
                if (errorCode.equals(XmErrorCode.NETWORK_NO_FILL)
                        || errorCode.equals(XmErrorCode.NETWORK_TIMEOUT)
                        || errorCode.equals(XmErrorCode.INVALID_AD_SIZE)
                        || errorCode.equals(XmErrorCode.INVALID_DATA)
                        || errorCode.equals(XmErrorCode.NETWORK_INVALID_STATE)) {

                    String endTime = getElapsedSeconds(System.currentTimeMillis());
                    this.networkResponseTimes.put(currentPriority, endTime);
                    loadBanner();
                } else {
                    trackAdNetworkRequests(true);
                    networkResponseTimes.clear();
                    listener.onCustomEventBannerFailedToLoad(
                            adUnitId + " Banner ad refresh failed.", errorCode);
                }
            }
        }
    }

    @Override
    public void onBannerClicked(String adUnitId) {
        // Click trackers are sent even when no listener is set, but never after invalidate.
        if (isDestroyed()) {
            return;
        }

        trackClick();
        if (listener != null) {
            listener.onCustomEventBannerClicked(adUnitId);
        }
    }

    @Override
    public void onBannerExpanded(String adUnitId) {
        if (isDestroyed()) {
            return;
        }

        if (listener != null) {
            listener.onCustomEventBannerExpanded(adUnitId);
        }
    }

    @Override
    public void onBannerCollapsed(String adUnitId) {
        if (isDestroyed()) {
            return;
        }

        if (listener != null) {
            listener.onCustomEventBannerCollapsed(adUnitId);
        }
    }

    @Override
    public void onLeaveApplication(String adUnitId) {
        if (isDestroyed()) {
            return;
        }

        if (listener != null) {
            listener.onCustomEventLeaveApplication(adUnitId);
        }
    }

    @Override
    public void onBRExtracted(Map<String, String> brData) {
        boolean isBrBanner = banner instanceof CustomEventBannerForBR;
    }

    /**
     * Unlike invalidate, this keeps the banner reference, the listener and the lifecycle
     * registration, and only tells the custom event to release.
     */
    public final void invalidateBanner() {
        try {
            if (banner != null) {
                banner.onInvalidate();
            }
        } catch (Exception e) {
            AdLog.error("Exception while invalidating banner adapter. " + e.getMessage());
        }
    }
}
