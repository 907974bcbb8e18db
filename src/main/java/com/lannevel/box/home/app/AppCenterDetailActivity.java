/*
 * Opens with a name and a type. The name becomes the title, and both go as parameters of the
 * category-detail request, which AppListActivity sends and shows. super.onCreate must run first,
 * because it sets the layout that setTitleText and load use.
 */
package com.lannevel.box.home.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.appbox.retrofithttp.RetrofitHttpManager;


/** All the items of one app-center category or game-center row ("更多"). */
public class AppCenterDetailActivity extends AppListActivity {

    public static void startActivity(Context context, String name, String type) {
        context.startActivity(new Intent(context, AppCenterDetailActivity.class).putExtra("name", name).putExtra("type", type));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra("name");
        setTitleText(name);
        load(RetrofitHttpManager.post("http://api.videoapp.example/app/category_detail")
                .params("name", name)
                .params("type", getIntent().getStringExtra("type")));
    }

    @Override
    public String getPageName() {
        return "p_app_detail";
    }
}
