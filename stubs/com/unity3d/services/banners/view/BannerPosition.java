// Stand-in for the Unity Ads SDK: the members the xmediate adapters call, no traffic.
package com.unity3d.services.banners.view;

public enum BannerPosition { BOTTOM_CENTER }
