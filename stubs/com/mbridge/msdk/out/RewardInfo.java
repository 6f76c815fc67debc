// Stand-in for Mintegral's RewardInfo: handed to the close callbacks of its video ads. The stand-in's
// videos are always watched to the end and grant one "reward".
package com.mbridge.msdk.out;

public class RewardInfo {
    public boolean isCompleteView() {
        return true;
    }

    public String getRewardName() {
        return "reward";
    }

    public String getRewardAmount() {
        return "1";
    }
}
