/*
 * Lazily builds one shared image display options object that caches in memory, created on the
 * first call under the class lock.
 */
package cn.rongcloud.im;

import io.rong.imageloader.core.DisplayImageOptions;

/**
 * IM 图片加载（ImageLoader）的显示选项
 */
public class App {

    private static DisplayImageOptions options;

    public static synchronized DisplayImageOptions getOptions() {
        if (options == null) {
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .build();
        }
        return options;
    }
}
