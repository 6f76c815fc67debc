// Stand-in for myTarget's MyTargetManager: the bidder token is made once per process, never null.
package com.my.target.common;

import android.content.Context;

import java.util.UUID;

public class MyTargetManager {
    private static final String TOKEN = "mtrgt-" + UUID.randomUUID();

    public static String getBidderToken(Context context) {
        return TOKEN;
    }
}
