/*
 * Lists the account's withdrawal records. onCreate first gives RecordAdapter the records list
 * while it is still empty. It then posts one request with the account id as yid. The callback
 * turns the records array into RecordEntity objects with Gson, appends them, refreshes the
 * adapter, and shows the empty layout only if no rows came back. Rows keep the order of the array;
 * nothing here sorts them.
 */
package com.torraria.video.home.me.withdraw;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannevel.box.R;
import com.torraria.video.home.me.entity.RecordEntity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.answer.AccountManager;
import app.answer.RecordAdapter;
import app.answer.ResponseCallBack;

/** The user's withdrawals, newest first, as the server keeps them. */
public class CashingRecordActivity extends Activity {
    /**
     * Passed to RecordAdapter when the adapter is created and filled later in onData, followed by
     * notifyDataSetChanged.
     */
    private final List<RecordEntity> records = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashing_record);
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        final RecyclerView list = findViewById(R.id.record_list);
        final View empty = findViewById(R.id.layout_empty);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new RecordAdapter(this, records));
        RetrofitHttpManager.post("http://api.videoapp.example/behaviors/extract_record")
                .params("yid", AccountManager.getInstance().getAccountId())
                .execute(new ResponseCallBack() {
                    @Override
                    protected void onData(JSONObject data) throws Exception {
                        // A missing records key makes getJSONArray throw before addAll, so the
                        // list and the empty view stay as they were.
                        List<RecordEntity> rows = new Gson().fromJson(data.getJSONArray("records").toString(),
                                new TypeToken<List<RecordEntity>>() {
                                }.getType());
                        records.addAll(rows);
                        list.getAdapter().notifyDataSetChanged();
                        // Until a response arrives, the empty view keeps whatever visibility the
                        // layout gives it. An empty array makes it visible.
                        empty.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }
}
