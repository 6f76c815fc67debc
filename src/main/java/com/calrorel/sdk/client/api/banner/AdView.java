/*
 * A FrameLayout that shows banner ads by handing each request, its settings, its listener, show
 * and destroy to a BannerAdManager created with the view. The reported width and height come from
 * a BannerType, which is BANNER until setBannerType changes it. loadAd starts a request only when
 * the manager is not already loading, and then registers this view with the manager through
 * setAdView.
 */
package com.calrorel.sdk.client.api.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.calrorel.sdk.client.api.settings.AdSettings;
import com.calrorel.sdk.domain.enumeration.AdFormat;
import com.calrorel.sdk.model.manager.advertisement.banner.BannerAdManager;

import java.lang.ref.WeakReference;

public final class AdView extends FrameLayout {

    /**
     * Only destroy takes this lock, so two calls to destroy cannot run at the same time.
     */
    private final Object      mLock = new Object ();
    /**
     * This may be set to null through setBannerType, and then both size getters return 0.
     */
    private BannerType bannerType = BannerType.BANNER;
    /**
     * This field is never reassigned here, so the null checks in destroy and loadAd always pass.
     */
    private BannerAdManager adManager = new BannerAdManager();

    public AdView (final Context context) {
        this (context, null);
    }

    public AdView (final Context context, final AttributeSet attrs) {
        this (context, attrs, 0);
    }

    public AdView (final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super (context, attrs, defStyleAttr);
    }

    public void destroy() {
        synchronized (this.mLock) {
            if (adManager != null) {
                try {
                    adManager.destroy();
                } catch (final Exception e ) {
                    e.printStackTrace();
                }
            }
        }
    }

    public AdFormat getAdFormat() { return AdFormat.BANNER; }


    public AdSettings getAdSettings() {
        return adManager.getAdSettings();
    }

    public int getBannerHeight(){
        if(bannerType != null){
            return bannerType.getHeight();
        } else {
            return 0;
        }
    }

    public int getBannerWidth(){
        if(bannerType != null){
            return bannerType.getWidth();
        } else {
            return 0;
        }
    }

    public boolean isLoaded() {
        return adManager.isAvailable();
    }

    public void loadAd(Context context){
        // A null ad unit ID makes the two-argument overload use the manager's load method that
        // takes no ID.
        loadAd(context, null);
    }

    public void loadAd(final Context context, final String adUnitId) {

        if(adManager != null) {
            // A repeated call during a load only logs a message, so it neither starts a second
            // request nor calls setAdView again.
            if(adManager.isLoading()){
                System.out.println("*** AIR: ad request already performed");
            } else {
                // A null or empty ID falls through to the manager's own ad unit choice.
                if(adUnitId != null && !adUnitId.isEmpty()) {
                    // The context is held only through a WeakReference, so the manager does not
                    // keep the context alive.
                    adManager.loadAd(new WeakReference<Context>(context), adUnitId);
                } else {
                    adManager.loadAd(new WeakReference<Context>(context));
                }
                // The view is registered after the load call, and only when a request was actually
                // started.
                adManager.setAdView(this);
            }
        }
    }

    /**
     * Sets any extra settings relevant to Ad requests.
     *
     * @param adSettings AdSettings for ads loaded by this AdView.
     */
    public void setAdSettings(AdSettings adSettings) {
        adManager.setAdSettings(adSettings);
    }

    public void setAdViewListener(AdViewListener listener){
        adManager.setAdListener(listener);
    }

    public void setBannerType(BannerType bannerType){
        this.bannerType = bannerType;
    }

    public void showAd(){
        adManager.showAd();
    }
}
