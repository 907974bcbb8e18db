package com.lannevel.box;

import android.app.Application;
import android.content.Context;

import com.appbox.baseutils.GlobalConfig;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.danikula.videocache.HttpProxyCacheServer;
import com.lannevel.union.sdk.AdManager;

import cn.jzvd.JZMediaSystem;
import cn.jzvd.JZVideoPlayer;

import app.answer.AppConfig;

/** The application: keeps the context, sets up the ad layer (which tracks the front activity) and loads the server config. */
public class BaseApplication extends Application {
    private static Context context;
    private static HttpProxyCacheServer proxy;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        RetrofitHttpManager.init(context);
        GlobalConfig.getInstance().init(context);
        AdManager.get().init(this);
        // The players' one engine answers "not playing" while it has no media player yet.
        JZVideoPlayer.setMediaInterface(new JZMediaSystem() {
            @Override
            public boolean isPlaying() {
                return mediaPlayer != null && super.isPlaying();
            }
        });
        AppConfig.requestConfig();
        AppConfig.requestBehaviorConfig(null);
    }

    public static Context getContext() {
        return context;
    }

    public static Context getHostContext() {
        return context;
    }

    public static synchronized HttpProxyCacheServer getProxy() {
        if (proxy == null) {
            proxy = new HttpProxyCacheServer(context);
        }
        return proxy;
    }
}
