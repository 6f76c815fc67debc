// Stand-in for IronSource's ISBannerSize: a banner's width and height in dp.
package com.ironsource.mediationsdk;

public class ISBannerSize {
    final int width;
    final int height;

    public ISBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
