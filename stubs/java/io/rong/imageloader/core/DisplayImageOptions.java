// Stand-in for the absent IM SDK (io.rong.*): the bundled image loader's display options (placeholder pictures).
package io.rong.imageloader.core;

public final class DisplayImageOptions {

    private final int imageOnLoading;
    private final int imageForEmptyUri;
    private final int imageOnFail;

    private DisplayImageOptions(Builder b) {
        imageOnLoading = b.imageOnLoading;
        imageForEmptyUri = b.imageForEmptyUri;
        imageOnFail = b.imageOnFail;
    }

    public int getImageOnLoading() {
        return imageOnLoading;
    }

    public int getImageForEmptyUri() {
        return imageForEmptyUri;
    }

    public int getImageOnFail() {
        return imageOnFail;
    }

    public static class Builder {
        private int imageOnLoading;
        private int imageForEmptyUri;
        private int imageOnFail;

        public Builder showImageOnLoading(int resId) {
            imageOnLoading = resId;
            return this;
        }

        public Builder showImageForEmptyUri(int resId) {
            imageForEmptyUri = resId;
            return this;
        }

        public Builder showImageOnFail(int resId) {
            imageOnFail = resId;
            return this;
        }

        /** Memory caching is always on (Glide's). */
        public Builder cacheInMemory(boolean cache) {
            // Both cache flags are ignored here, so false leaves caching on; in the SDK's builder,
            // as in Universal Image Loader's, each cache stays off unless it is set true.
            return this;
        }

        /** Disk caching is always on (Glide's). */
        public Builder cacheOnDisk(boolean cache) {
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
