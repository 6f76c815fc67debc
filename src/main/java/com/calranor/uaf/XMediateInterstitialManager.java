/*
 * Wraps one interstitial ad from the mediation SDK so the game can load it, show it and track it.
 * The constructor installs a listener that updates local state, forwards each event to the
 * caller's listener and then starts the first load. isReadyToShow gates both show() and load().
 * Every hide, load failure or display failure clears it and asks for the next ad at once, so a new
 * ad is fetched after each display or failure.
 */
package com.calranor.uaf;

import android.app.Activity;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

public class XMediateInterstitialManager
{
    public static final String APPLOVIN_INT_AD_UNIT_ID = "YOUR_APPLOVIN_AD_UNIT_ID";


    /**
     * Created once in the constructor with the listener below attached; the setter can swap it,
     * but a replacement gets no listener from this class.
     */
    private MaxInterstitialAd amFullscreenAd;

    /**
     * Milliseconds since the epoch of the last show() call or display callback; it stays 0 until
     * the first ad is shown.
     */
    private long interstialShowTime;
    /**
     * A load sets this to true. Display, hide and load failure clear it, and load() requests an ad
     * only while it is false.
     */
    private boolean isReadyToShow = false;

    public XMediateInterstitialManager(final Activity activity, final MaxAdListener listener)
    {
        amFullscreenAd = new MaxInterstitialAd(APPLOVIN_INT_AD_UNIT_ID, activity);
        // Each callback updates this object's state first and then passes the same event on, so
        // the caller's handler already sees the changed flag.
        amFullscreenAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(final MaxAd ad) {
                isReadyToShow = true;
                listener.onAdLoaded(ad);
            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {
                Log.e("RAA_MK", String.format("onAdDisplayed"));
                isReadyToShow = false;
                interstialShowTime = System.currentTimeMillis();
                listener.onAdDisplayed(ad);
            }

            @Override
            public void onAdHidden(final MaxAd ad) {
                Log.e("RAA_MK", String.format("onAdHidden"));
                // Must come before load() so the guard there lets the request through and the next
                // ad is fetched as soon as this one closes.
                isReadyToShow = false;
                load();
                listener.onAdHidden(ad);
            }

            @Override
            public void onAdClicked(final MaxAd ad) {
                Log.e("RAA_MK", String.format("onAdClicked"));
                listener.onAdClicked(ad);
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                Log.e("RAA_MK", String.format("onAdLoadFailed"));
                isReadyToShow = false;
                // Asks for a fresh ad at once after a failed load, before the caller hears of the
                // failure.
                load();
                listener.onAdLoadFailed(adUnitId,error);
            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                Log.e("RAA_MK", String.format("onAdDisplayFailed"));
                isReadyToShow = false;
                load();
                listener.onAdDisplayFailed(ad,error);
            }
        });

        // Load the first ad
        load();
    }

    /**
     * Logs the player age on every call when the IP-derived country is flagged for COPPA, then
     * requests an ad only if none is loaded; with an ad already waiting, nothing else happens.
     */
    private void load()
    {
        // Before loading an ad, log the player's age if the country is subject to COPPA
        String iso = GdprHelper.getInstance().getCountryFromIP();
        if (GdprHelper.getInstance().isCountryCoppa(iso))
        {
            int age = GdprHelper.getInstance().getCoppaPlayerAge();
            Log.i(XMediateInterstitialManager.class.getSimpleName(), "Load video -- coppa playerAge = " + age);
        }

        if (!isReadyToShow)
            amFullscreenAd.loadAd();
    }

    public long getInterstialShowTime() {
        return interstialShowTime;
    }

    public MaxInterstitialAd getXmFullscreenAd() {
        return amFullscreenAd;
    }

    public boolean isReadyToShow() {
        return isReadyToShow;
    }

    public void setInterstialShowTime(long interstialShowTime) {
        this.interstialShowTime = interstialShowTime;
    }

    /**
     * Forcing this to true stops load() from requesting until a callback clears it again.
     */
    public void setReadyToShow(boolean readyToShow) {
        isReadyToShow = readyToShow;
    }

    public void setXmFullscreenAd(MaxInterstitialAd xmFullscreenAd) {
        this.amFullscreenAd = xmFullscreenAd;
    }

    /**
     * Shows only while an ad is loaded; the flag is cleared later by onAdDisplayed or
     * onAdDisplayFailed, not here, and the show time is stamped here and again when display is
     * confirmed.
     */
    public void show()
    {
        Log.e("RAA_MK","XMediateInterstitialManager show");
            if(isReadyToShow)
            {
                Log.e("RAA_MK","XMediateInterstitialManager show isReadyToShow && (System.currentTimeMillis() - interstialShowTime >= 60000)");
                interstialShowTime = System.currentTimeMillis();
                amFullscreenAd.showAd();
            }
            else{
                Log.i(XMediateInterstitialManager.class.getSimpleName(), "XM Full screen ad is not loaded yet");
            }

    }
};
