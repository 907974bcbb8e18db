package com.appbox.retrofithttp;

import android.content.Context;

import com.appbox.retrofithttp.request.PostRequest;

/**
 * Stand-in for the maker's HTTP library (not served): a small working form-POST client.
 * Setting: the Java system property {@code server.url} (e.g. http://127.0.0.1:8089) replaces the
 * scheme, host and port of every URL the code names; the path and query stay.
 */
public class RetrofitHttpManager {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }
}
