package com.alibaba.sdk.android.media.upload;

/**
 * Replacement for Alibaba Wantu's upload options: where the file goes (dir), under which name
 * (aliases) and the caller's label (tag).
 */
public class UploadOptions {
    final String tag;
    final String dir;
    final String aliases;

    private UploadOptions(Builder b) {
        tag = b.tag;
        dir = b.dir;
        aliases = b.aliases;
    }

    public static class Builder {
        private String tag;
        private String dir = "";
        private String aliases;

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder dir(String dir) {
            this.dir = dir;
            return this;
        }

        public Builder aliases(String aliases) {
            this.aliases = aliases;
            return this;
        }

        public UploadOptions build() {
            return new UploadOptions(this);
        }
    }
}
