/*
 * Adapts a Facebook Audience Network interstitial to the mediation layer's video custom event.
 * load reads the placement id from the server extras, initializes the SDK and builds a load config
 * with this object as the listener. It then applies the ad settings and starts the load. The SDK
 * callbacks forward to the stored CustomEventVideoListener. show needs a finished load and
 * otherwise reports a failure through onError. destroy and onInvalidate both drop the listener, so
 * any later callback does nothing.
 */
package com.zenmerel.xmediate.ads.internal.adnetworks.facebook;

import vendor.mediation.core.ads.internal.networks.facebook.FacebookAdSettingsHelper;

import android.content.Context;
import android.util.Log;

import com.zenmerel.xmediate.ads.XmErrorCode;
import com.zenmerel.xmediate.ads.adsettings.XmAdSettings;
import com.zenmerel.xmediate.ads.internal.video.CustomEventVideo;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.Map;

public final class CustomEventVideoFacebook extends CustomEventVideo implements InterstitialAdListener {
   public final String tag = CustomEventVideoFacebook.class.getSimpleName();
   public CustomEventVideoListener listener;
   public InterstitialAd interstitialAd;

   public CustomEventVideoFacebook() {
   }

   /**
    * Checks only that the key exists; load then reads the value stored under the same key.
    */
   public final boolean hasVideoPlacementId(Map<String, String> extras) {
      return extras.containsKey("interstitial_video_placement_id");
   }

   @Override
   public void destroy(Context context) {
      if(this.interstitialAd != null) {
         this.interstitialAd.destroy();
      }

      // With the field cleared, a later show logs that nothing is loaded, and callbacks still
      // pending hit the listener null checks.
      this.interstitialAd = null;
      this.listener = null;
   }

   @Override
   public void load(Context context, CustomEventVideoListener customEventVideoListener, Map<String, Object> localExtras, Map<String, String> serverExtras, XmAdSettings xmAdSettings) {
      // The listener is stored before the branch so the missing-id path below can report through
      // it.
      this.listener = customEventVideoListener;
      if(this.hasVideoPlacementId(serverExtras)) {
         String placementId = serverExtras.get("interstitial_video_placement_id");
         AudienceNetworkAds.initialize(context);
         this.interstitialAd = new InterstitialAd(context, placementId);
         // Registering this object as the listener routes the SDK's events into onAdLoaded,
         // onError and the other callbacks below.
         InterstitialAd.InterstitialLoadAdConfig loadConfig = this.interstitialAd.buildLoadAdConfig().withAdListener(this).build();
         // One load, once the settings are applied.
         new FacebookAdSettingsHelper().applySettings(context, xmAdSettings);
         InterstitialAd loadingAd = this.interstitialAd;
         loadingAd.loadAd(loadConfig);
      } else {
         Log.d(this.tag, "invalid extras");
         if(this.listener != null) {
            // A missing placement id is reported with the same no-fill code that SDK errors use.
            this.listener.onVideoAdFailedToLoad(this.tag, XmErrorCode.NETWORK_NO_FILL);
         }
      }

   }

   @Override
   public void onAdClicked(Ad ad) {
      Log.d(this.tag, "Facebook video interstitial ad clicked");
      if(this.listener != null) {
         this.listener.onVideoAdClicked(this.tag);
      }

   }

   @Override
   public void onAdLoaded(Ad ad) {
      Log.d(this.tag, "Facebook video interstitial ad loaded");
      if(this.listener != null) {
         this.listener.onVideoAdLoaded(this.tag);
      }

   }

   @Override
   public void onError(Ad ad, AdError error) {
      Log.d(this.tag, "Facebook video interstitial ad failed to load.");
      Log.e(this.tag, "error code = " + error.getErrorCode() + " message = " + error.getErrorMessage());
      // Destroys the ad the SDK reports as failed before the listener is told.
      if(ad != null) {
         ad.destroy();
      }

      if(this.listener != null) {
         // Joins tag, code and message with "::"; for example code 7 with message "x" gives
         // "CustomEventVideoFacebook::7::x", always sent as no fill.
         this.listener.onVideoAdFailedToLoad(this.tag + "::" + error.getErrorCode() + "::" + error.getErrorMessage(), XmErrorCode.NETWORK_NO_FILL);
      }

   }

   @Override
   public void onInterstitialDismissed(Ad ad) {
      Log.d(this.tag, "Facebook video interstitial ad dismissed");
      if(this.listener != null) {
         // Completion is reported on dismissal, just before close, whatever point playback
         // reached.
         this.listener.onVideoAdComplete(this.tag);
         this.listener.onVideoAdClosed(this.tag);
      }
   }

   @Override
   public void onInterstitialDisplayed(Ad ad) {
      Log.d(this.tag, "Facebook video interstitial ad displayed");
      if(this.listener != null) {
         this.listener.onVideoAdOpened(this.tag);
      }

   }

   /**
    * Impressions are not forwarded to the listener.
    */
   @Override
   public void onLoggingImpression(Ad ad) {
   }

   @Override
   public void onInvalidate() {
      // Unlike destroy, this keeps the interstitialAd reference and only drops the listener.
      if(this.interstitialAd != null) {
         this.interstitialAd.destroy();
      }

      this.listener = null;
   }

   @Override
   public void pause(Context context) {
      // Facebook offers no pause/resume for video ads, so both only log.
      Log.d(this.tag, "Facebook video ad does not provide pause method.");
   }

   @Override
   public void resume(Context context) {
      Log.d(this.tag, "Facebook video ad does not provide resume method.");
   }

   @Override
   public void show() {
      // Shows only when an ad exists and the SDK says its load has finished.
      if(this.interstitialAd != null && this.interstitialAd.isAdLoaded()) {
         InterstitialAd loadedAd = this.interstitialAd;
         loadedAd.show();
      } else {
         Log.d(this.tag, "Tried to show a Facebook video interstitial ad before it finished loading. Please try again.");
         if(this.interstitialAd != null) {
            // Showing too early is reported as a load failure carrying the SDK's internal error,
            // so the ad is destroyed and onVideoAdFailedToLoad fires.
            this.onError(this.interstitialAd, AdError.INTERNAL_ERROR);
         } else {
            Log.d(this.tag, "video listener not instantiated. Please load interstitial again.");
         }
      }

   }
}
