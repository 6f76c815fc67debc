// Stand-in for Pangle's TTAdConstant: the scene an ad is shown in.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    enum RitScenes {
        GAME_GIFT_BONUS
    }
}
