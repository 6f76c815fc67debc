// Stand-in for Mintegral's RewardInfo: handed to the close callbacks of its video ads.
package com.mbridge.msdk.out;

public class RewardInfo {
}
