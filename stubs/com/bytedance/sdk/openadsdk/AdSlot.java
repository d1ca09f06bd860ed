/*
 * Builds an ad request that keeps only the code id. Unlike the SDK's builder, the other setters
 * here store nothing.
 */
package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the ad SDK's ad request. Keeps the code id, which the stand-in loader checks; the
 * other options are accepted only.
 */
public class AdSlot {

    public final String codeId;

    private AdSlot(String codeId) {
        this.codeId = codeId;
    }

    public static class Builder {
        private String codeId;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public Builder setMediaExtra(String mediaExtra) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot(codeId);
        }
    }
}
