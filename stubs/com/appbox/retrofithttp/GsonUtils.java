package com.appbox.retrofithttp;

import com.google.gson.Gson;

/** Stand-in (maker's HTTP library): one shared Gson. */
public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
