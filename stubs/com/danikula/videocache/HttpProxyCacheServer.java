package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Stand-in for AndroidVideoCache's proxy (not served): a video that is in the cache folder plays
 * from there, any other plays from its own URL.
 */
public class HttpProxyCacheServer {
    private final File cacheDir;

    public HttpProxyCacheServer(Context context) {
        cacheDir = new File(context.getCacheDir(), "video-cache");
    }

    public String getProxyUrl(String url) {
        if (url == null) {
            return null;
        }
        File cached = new File(cacheDir, Integer.toHexString(url.hashCode()));
        return cached.exists() ? Uri.fromFile(cached).toString() : url;
    }
}
