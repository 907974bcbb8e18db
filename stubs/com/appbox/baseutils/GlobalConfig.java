package com.appbox.baseutils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** Stand-in for the maker's base utils: the device id, made once and kept in preferences. */
public class GlobalConfig {
    private static final GlobalConfig INSTANCE = new GlobalConfig();
    private Context context;

    public static GlobalConfig getInstance() {
        return INSTANCE;
    }

    public void init(Context appContext) {
        context = appContext;
    }

    public String getDeviceId() {
        SharedPreferences sp = context.getSharedPreferences("global_config", Context.MODE_PRIVATE);
        String id = sp.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
