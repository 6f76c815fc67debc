// Stand-in for Mintegral's BannerSize: a size type and its width and height.
package com.mbridge.msdk.out;

public class BannerSize {
    public BannerSize(int sizeType, int width, int height) {
    }
}
