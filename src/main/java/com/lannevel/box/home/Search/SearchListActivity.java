/*
 * Runs a search on every edit of the input, with the trimmed text and the type extra the screen
 * was opened with. searching always holds the newest keyword, and an answer whose keyword no
 * longer matches it is dropped, so a slow answer for "ab" cannot replace the results for "abc".
 * Only an answer with code 1 and a result list fills the list; any other answer empties it and
 * shows the empty layout. Clearing the input empties the list at once, sends no request and hides
 * the empty layout.
 */
package com.lannevel.box.home.Search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.google.gson.Gson;
import com.lannevel.box.R;
import com.lannevel.box.base.AppBoxBaseActivity;
import com.lannevel.box.home.Search.entry.SearchEntry;

import java.util.ArrayList;
import java.util.List;

import app.answer.ResponseCallBack;
import app.answer.SearchResultAdapter;

/** App search: the apps and games whose name holds the typed text, the text highlighted. */
public class SearchListActivity extends AppBoxBaseActivity {
    private final List<SearchEntry.DataBean.ResultBean> results = new ArrayList<>();
    private SearchResultAdapter adapter;
    private View empty;
    private String searching = "";

    public static void startActivity(Context context, String type) {
        context.startActivity(new Intent(context, SearchListActivity.class).putExtra("type", type));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_list);
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        empty = findViewById(R.id.layout_empty);
        RecyclerView list = findViewById(R.id.search_result_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter holds this results list itself; search() refills the same list, so it must
        // not be reassigned.
        adapter = new SearchResultAdapter(this, results, getIntent().getStringExtra("type"));
        list.setAdapter(adapter);
        EditText input = findViewById(R.id.et_search_key);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so an input of only spaces counts as empty and sends no
                // request.
                search(s.toString().trim());
            }
        });
    }

    private void search(final String keyword) {
        // Set before the empty check, so clearing the box also voids any answer still on its way,
        // since "" matches no sent keyword.
        searching = keyword;
        if (TextUtils.isEmpty(keyword)) {
            results.clear();
            adapter.notifyDataSetChanged();
            empty.setVisibility(View.GONE);
            return;
        }
        RetrofitHttpManager.post("http://api.videoapp.example/app/search")
                .params("keyword", keyword)
                .params("type", getIntent().getStringExtra("type"))
                .execute(new ResponseCallBack() {
                    @Override
                    public void onSuccess(String data) {
                        // This callback overrides onSuccess rather than onData, so the raw answer
                        // string is parsed here with Gson after the base handling runs.
                        super.onSuccess(data);
                        if (!keyword.equals(searching)) {
                            return;
                        }
                        SearchEntry entry = new Gson().fromJson(data, SearchEntry.class);
                        results.clear();
                        // A null entry, a code other than 1 or a null result leaves the list
                        // cleared above.
                        if (entry != null && entry.getCode() == 1 && entry.getData().getResult() != null) {
                            results.addAll(entry.getData().getResult());
                        }
                        // After the check above this equals searching, so the highlight matches
                        // the results shown.
                        adapter.setKeyword(keyword);
                        adapter.notifyDataSetChanged();
                        empty.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }

    @Override
    public String getPageName() {
        return "p_app_search";
    }
}
