// Stand-in for the AppLovin SDK (com.applovin.sdk): the members the xmediate adapters call, no traffic.
package com.applovin.sdk;

public class AppLovinSdkSettings {
    public void setVerboseLogging(boolean verboseLogging) {
    }
}
