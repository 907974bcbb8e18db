/*
 * Titles the shared grid screen "最近使用" and loads the last-used list, sending the type extra it was
 * opened with under the parameter name "category". It calls super.onCreate before setTitleText and
 * load, because they need the views that call sets up.
 */
package com.lannevel.box.home.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.appbox.retrofithttp.RetrofitHttpManager;


/** The recently used apps and games. */
public class AppHistoryActivity extends AppListActivity {

    public static void startHistoryActivity(Context context, String type) {
        context.startActivity(new Intent(context, AppHistoryActivity.class).putExtra("type", type));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("最近使用");
        load(RetrofitHttpManager.post("http://api.videoapp.example/app/last_use/list")
                .params("category", getIntent().getStringExtra("type")));
    }

    @Override
    public String getPageName() {
        return "p_app_history";
    }
}
