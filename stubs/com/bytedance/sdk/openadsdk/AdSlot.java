// Stand-in for Pangle's AdSlot: which placement (code id) an ad request is for. The stand-in
// network serves every placement alike, so the values are not kept.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    public static class Builder {
        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder isExpressAd(boolean expressAd) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot();
        }
    }
}
