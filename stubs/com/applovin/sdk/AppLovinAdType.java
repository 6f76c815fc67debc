// Stand-in for the AppLovin SDK (com.applovin.sdk): the members the xmediate adapters call, no traffic.
package com.applovin.sdk;

public class AppLovinAdType {
    public static final AppLovinAdType REGULAR = new AppLovinAdType();
}
