package com.qq.e.ads.cfg;

/** Stand-in for the Tencent GDT ad SDK (not rebuilt): loading succeeds, except for an empty placement id. */
public class VideoOption {
    public static class Builder {
        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
