// Stand-in for Facebook Audience Network's BidderTokenProvider: the token for bid requests is made
// once per process, never null.
package com.facebook.ads;

import android.content.Context;

import java.util.UUID;

public class BidderTokenProvider {
    private static final String TOKEN = "fb-" + UUID.randomUUID();

    public static String getBidderToken(Context context) {
        return TOKEN;
    }
}
