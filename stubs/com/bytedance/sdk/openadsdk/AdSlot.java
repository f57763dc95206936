// Stand-in for the ad SDK's ad request description.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    private final String codeId;
    private final int orientation;

    private AdSlot(String codeId, int orientation) {
        this.codeId = codeId;
        this.orientation = orientation;
    }

    public String getCodeId() {
        return codeId;
    }

    public static class Builder {
        private String codeId;
        private int orientation;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(codeId, orientation);
        }
    }
}
