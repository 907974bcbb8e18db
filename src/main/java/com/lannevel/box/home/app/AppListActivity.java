/*
 * Subclasses call super.onCreate, which sets the layout and a four-column grid over the items
 * list, and then call setTitleText and load with their own request. load turns data.list of the
 * answer into game-list beans, appends them to items and updates the grid and the empty layout.
 */
package com.lannevel.box.home.app;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannevel.box.R;
import com.lannevel.box.base.AppBoxBaseActivity;
import com.lannevel.box.home.game.entry.GameCenterEntry;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.answer.LastUseAdapter;
import app.answer.ResponseCallBack;

/** A screen with a grid of apps or games, titled, filled from a server answer's data.list. */
public abstract class AppListActivity extends AppBoxBaseActivity {
    private final List<GameCenterEntry.DataBean.GameListBean> items = new ArrayList<>();
    private RecyclerView list;
    private View empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_list);
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        list = findViewById(R.id.app_list);
        empty = findViewById(R.id.layout_empty);
        // With four columns, eleven items take three rows and the last row holds three.
        list.setLayoutManager(new GridLayoutManager(this, 4));
        list.setAdapter(new LastUseAdapter(this, items));
    }

    protected void setTitleText(String title) {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
    }

    /** Asks the server for the items, then shows its data.list. */
    protected void load(PostRequest request) {
        request.execute(new ResponseCallBack() {
            @Override
            protected void onData(JSONObject data) throws Exception {
                // onData is declared to throw; if data has no array under "list", getJSONArray
                // throws before anything is added.
                List<GameCenterEntry.DataBean.GameListBean> rows = new Gson().fromJson(data.getJSONArray("list").toString(),
                        new TypeToken<List<GameCenterEntry.DataBean.GameListBean>>() {
                        }.getType());
                // This appends rather than replaces, so every call to load adds to what is already
                // shown.
                items.addAll(rows);
                // The adapter was given items in onCreate, so notifying it is enough to show the
                // new rows.
                list.getAdapter().notifyDataSetChanged();
                empty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
