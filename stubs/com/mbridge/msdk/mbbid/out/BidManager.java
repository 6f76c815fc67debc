// Stand-in for Mintegral's BidManager: the buyer id for bid requests is made once per process,
// never null.
package com.mbridge.msdk.mbbid.out;

import android.content.Context;

import java.util.UUID;

public class BidManager {
    private static final String BUYER_UID = "mtg-" + UUID.randomUUID();

    public static String getBuyerUid(Context context) {
        return BUYER_UID;
    }
}
