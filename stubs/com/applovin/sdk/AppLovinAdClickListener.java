// Stand-in for the AppLovin SDK (com.applovin.sdk): the members the xmediate adapters call, no traffic.
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
