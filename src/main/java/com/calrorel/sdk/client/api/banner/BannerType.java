/*
 * Fixed banner sizes in dips, read through getWidth and getHeight.
 */
package com.calrorel.sdk.client.api.banner;

/**
 * Banner sizes in dips.
 */
public enum BannerType {
    /**
     * 320 by 50 dips; at a display density of 2.0, Dips.dipsToIntPixels turns this into 640 by 100
     * pixels.
     */
    BANNER(320, 50);

    private final int width;
    private final int height;

    BannerType(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
