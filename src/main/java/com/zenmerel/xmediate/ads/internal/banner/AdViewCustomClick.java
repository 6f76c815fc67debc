package com.zenmerel.xmediate.ads.internal.banner;

/**
 * Click callback handed to the listener together with a loaded banner view.
 */
public interface AdViewCustomClick {

    /**
     * The banner adapter passes itself as this callback when a banner loads, and its own
     * implementation does nothing.
     */
    void onAdViewClicked();
}
