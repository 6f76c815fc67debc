/*
 * Connects an IronSource demand-only interstitial to the mediation layer's CustomEventInterstitial
 * contract. loadInterstitial validates aNAppId, applies consent and the mediation type, then
 * starts an AsyncTask. That task fetches the advertiser id off the main thread and, in
 * onPostExecute, calls initAndLoad, which registers the SDK listener, initializes once if needed
 * and requests the ad for instanceId. A 40-second Timer races the SDK callbacks, and the ready and
 * load-failed callbacks cancel it. showInterstitial shows only when the SDK reports the instance
 * ready, and the shown flag limits a load to one show or play-failure report.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks.ironsource;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zenmerel.xmediate.ads.XmErrorCode;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;
import com.zenmerel.xmediate.ads.internal.interstitial.CustomEventInterstitial;
import com.zenmerel.xmediate.ads.internal.utils.SharedPrefUtil;
import com.zenmerel.xmediate.ads.internal.utils.XMCELog;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class CustomEventInterstitialIronSource extends CustomEventInterstitial {

  /**
   * The canonical class name serves as both the log tag and the network label passed to the
   * listener.
   */
  public final String tag = CustomEventInterstitialIronSource.class.getCanonicalName();
  public static boolean gdprAccepted;
  public CustomEventInterstitialListener listener;
  public Context context;

  public Activity activity;

  public String appId;
  public String instanceId;

  /**
   * Reset on each load and set by the first show attempt. Once it is true, the timeout post
   * reports nothing.
   */
  public boolean shown;
  public Timer timer;

  /**
   * Per instance and recomputed on every load. It decides whether initAndLoad calls init.
   */
  public boolean initialized = false;
  /**
   * Static, so it survives across adapter instances. It is set only in initAndLoad, just before
   * init.
   */
  private static boolean initializedInProcess = false;

    /**
     * An AsyncTask can be executed only once, so this field supports one loadInterstitial per
     * adapter instance; a second execute throws IllegalStateException.
     */
    public final AsyncTask<Void, Void, String> advertiserIdTask = new AsyncTask<Void, Void, String>() {
        @Override
        protected String doInBackground(Void... voids) {
            return fetchAdvertiserId();
        }
        @Override
        protected void onPostExecute(String idToShare) {
            // A null or empty advertiser id is replaced by the literal "userId" before it is
            // passed to setUserId.
            if (TextUtils.isEmpty(idToShare)) {
                idToShare = "userId";
            }
            // Runs on the main thread. appId was set by loadInterstitial before execute, so it is
            // already filled in.
            initAndLoad(appId, idToShare);
        }

        private String fetchAdvertiserId() {
            final String advertiserId = IronSource.getAdvertiserId(context);
            return advertiserId;
        }
    };


  /**
   * Returns true only when aNAppId is present with a non-null, non-empty value. For example,
   * {"aNAppId": ""} gives false, and a map without the key also gives false.
   */
  public final boolean hasAppId(Map<String, String> extras) {

      boolean hasInstanceId = extras.containsKey("aNAppId");
      boolean isInstanceIdValid = true;

      if(hasInstanceId){

          String instanceIdForValidation = extras.get("aNAppId");

          if (null == instanceIdForValidation || instanceIdForValidation.isEmpty()) {

              isInstanceIdValid = false;
          }
          return isInstanceIdValid;
      }else{
          return false;
      }
  }

  @Override
  public void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener, Map<String, Object> localExtras, Map<String, String> serverInstanceId, XmAdSettings adSettings) {

      XMCELog.d(tag,"load");
      this.context = context;
      this.listener = customEventInterstitialListener;
      shown = false;
      // Invalid extras end the load with INVALID_DATA before any SDK call or timer is started.
      if (!hasAppId(serverInstanceId)) {
          XMCELog.d(tag, "invalid extras");
          if (listener != null) {
              listener.onInterstitialFailedToLoad(tag, XmErrorCode.INVALID_DATA);
          }
          return;
      }

        appId = serverInstanceId.get("aNAppId");
        activity = (Activity)this.context;
        // Without instanceId, a placeholder string is used. It is still passed to the load, ready
        // and show calls.
        if(serverInstanceId.containsKey("instanceId")){

            instanceId = serverInstanceId.get("instanceId");
        }else{

            instanceId = "not_setuped";
        }

        // The stored flag outlives the process, so init also runs once in each new process.
        initialized = initializedInProcess && SharedPrefUtil.getIronsourceInitStatus(this.context);

        boolean countryGDPR = SharedPrefUtil.getGDPRCountryStatus(this.context).booleanValue();
        gdprAccepted = SharedPrefUtil.getWasGDPRAcceptedStatus(this.context);

        if(gdprAccepted){
            IronSource.setConsent(true);
        }else{
            IronSource.setConsent(false);
        }

        if (!SharedPrefUtil.getIsXMediateNextToShow(this.context)) {
            final String adNetworksIronSourceMediation = ("ironsource,adcolony,admob,amazon,applovin,chartboost,facebook,inmobi,maio,tapjoy,unity,vungle");
            IronSource.setMediationType(adNetworksIronSourceMediation);
        }

        // Init and the ad request happen later, in onPostExecute, so no SDK load has been issued
        // when this method returns.
        advertiserIdTask.execute();

        // This is a 40000 ms (40 s) timeout. It reports no-fill unless it is cancelled by a ready
        // or load-failed callback, or the ad was already shown. It fires on the Timer thread and
        // reports on the main thread.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Copying the listener to a local makes the null check and the call use
                        // the same reference, even if onInvalidate clears the field in between.
                        final CustomEventInterstitialListener currentListener = listener;
                        // The ready and load-failed callbacks set timer to null, so a timeout
                        // already queued on the main thread reports nothing after them.
                        if(currentListener != null && !shown && timer != null){

                            currentListener.onInterstitialFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
                        }
                    }
                });
            }
        }, 40000);
    }

  @Override
  public void onInvalidate() {
      XMCELog.d(tag, "onInvalidate");
      // Removing the SDK listener and clearing the adapter listener silence any remaining
      // callbacks. Cancelling the timer stops the pending timeout.
      IronSource.removeInterstitialListener();
      listener = null;
      if (timer != null) {
          timer.cancel();
          timer = null;
      }
  }

    public final void initAndLoad(String appKey, String userId) {
        IntegrationHelper.validateIntegration(activity);


        // Registered before init and load so the ready and failed callbacks for this request reach
        // the new InterstitialAdListener. Each call replaces the earlier one.
        IronSource.setISDemandOnlyInterstitialListener(new InterstitialAdListener());
        IronSource.setUserId(userId);
        // Setting the static flag before init lets later loads in this process skip init once the
        // stored flag is also true.
        if (!initialized) {
            initializedInProcess = true;
            IronSource.initISDemandOnly(context, appKey, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.BANNER);
            saveInitStatus(true);
        }


        // Issued on every call, whether or not init ran just now.
        IronSource.loadISDemandOnlyInterstitial(activity, instanceId);
    }

  public final void saveInitStatus(boolean status) {

        SharedPrefUtil.saveIronsourceInitStatus(this.context, status);
  }

  @Override
  public void showInterstitial() {
      XMCELog.d(tag, "show");

          showDemandOnlyInterstitial();

  }

    /**
     * Does nothing once the listener is cleared. If the instance is not ready, a failure is posted
     * to the main thread as NETWORK_FAILED_TO_PLAY, and the shown flag keeps it to one report.
     */
    public final void showDemandOnlyInterstitial() {

        if (listener != null) {
            if  (IronSource.isISDemandOnlyInterstitialReady(instanceId)) {
                if (!shown) {
                    shown = true;
                    IronSource.showISDemandOnlyInterstitial(instanceId);
                }
            } else {
                Handler uiHandler = new Handler(Looper.getMainLooper());
                uiHandler.post(new Runnable() {
            @Override
            public void run() {
                        if (!shown) {
                            shown = true;
                            if (listener != null) {
                                listener.onInterstitialFailedToLoad(tag, XmErrorCode.NETWORK_FAILED_TO_PLAY);
                            }
                        }
                    }
                });

            }
        }
  }


    /**
     * Every callback ignores the instance id argument s and forwards to the outer listener, if one
     * is still set.
     */
    public class InterstitialAdListener implements ISDemandOnlyInterstitialListener {

    @Override
    public void onInterstitialAdOpened(String s) {

        XMCELog.d(tag, "onInterstitialAdOpened");
        if (listener != null) {

            listener.onInterstitialShown(tag);
        }
    }

    @Override
    public void onInterstitialAdClosed(String s) {

        XMCELog.d(tag, "onInterstitialAdClosed");
        if (listener != null) {

            listener.onInterstitialDismissed(tag);
        }
    }

    @Override
    public void onInterstitialAdShowFailed(String s, IronSourceError ironSourceError) {

        XMCELog.d(tag, "onInterstitialAdShowFailed " + ironSourceError.getErrorMessage());
        if (listener != null) {

            // A show failure is reported through onInterstitialFailedToLoad with
            // NETWORK_FAILED_TO_PLAY, not NETWORK_NO_FILL.
            listener.onInterstitialFailedToLoad(tag, XmErrorCode.NETWORK_FAILED_TO_PLAY);
        }
    }

    @Override
    public void onInterstitialAdClicked(String s) {

        XMCELog.d(tag, "onInterstitialAdClicked");
        if (listener != null) {

            listener.onInterstitialClicked(tag);
        }
    }

    @Override
    public void onInterstitialAdReady(String s) {

        XMCELog.d(tag, "onInterstitialAdReady");
        // Cancelling and clearing the timer here also stops a timeout post already queued on the
        // main thread, through the timer null check.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (listener != null){

            listener.onInterstitialLoaded(tag);
        }
    }

    @Override
    public void onInterstitialAdLoadFailed(String s, IronSourceError ironSourceError) {

        XMCELog.d(tag, "onInterstitialAdLoadFailed. " + ironSourceError.getErrorMessage());

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (listener != null){

            // Same label format as the banner: tag, error code and message joined with "::".
            listener.onInterstitialFailedToLoad(tag +  "::" + ironSourceError.getErrorCode() + "::" + ironSourceError.getErrorMessage(), XmErrorCode.NETWORK_NO_FILL);
        }
    }
  }
}
