/*
 * Runs a keyword video search screen that switches between three panels: stored history labels,
 * live suggestions filtered from that history, and server results. Typing fires the text watcher,
 * which shows history for an empty box or filters stored keywords while autoSearch is true. A
 * confirm tap, the keyboard search action, a label tap or a suggestion tap all lead to doSearch,
 * which posts the keyword and records it in history. doSearch clears autoSearch and the request
 * callbacks set it back, so typing during a pending request opens no suggestions.
 */
package com.lannevel.box.category.search;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.donkingliang.labels.LabelsView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.lannevel.box.base.AppBoxBaseActivity;
import com.lannevel.box.category.VideoCategoryActcity;
import com.torraria.video.home.video.bean.SmallVideoEntity;
import com.torraria.video.home.video.bean.VideoAdEntity;

import app.answer.EventTracker;
import app.answer.RefreshEvent;
import app.answer.SearchVideoAdapter;
import app.answer.SearchHistoryStore;
import app.answer.SearchKeywordAdapter;
import app.answer.ToastUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.answer.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class SearchFoodActivity extends AppBoxBaseActivity {

    /**
     * Intent extra key; a non-empty value makes the screen start by searching that keyword instead
     * of showing history.
     */
    public static final String SEARCH_KEY = "search_keyword";
    EditText searchInput;
    TextView searchConfirm;
    RecyclerView searchResultList;
    RecyclerView searchKeyList;
    /**
     * Backing list shared with keyWordAdapter; both are created together on the first startSearch
     * and stay null until then, which is why showHistory checks keyWords before notifying the
     * adapter.
     */
    List<String> keyWords;
    SearchKeywordAdapter keyWordAdapter;
    LinearLayout historyLayout;
    LabelsView keyWordsView;
    ProgressBar loadingBar;
    ImageView cleanButton;
    private LinearLayout emptyLayout; //搜索为空时的界面
    /**
     * Non-empty history entries handed to the label view, rebuilt from the store on each
     * loadSuggestions call.
     */
    private ArrayList<String> suggestions = new ArrayList<>();
    private boolean autoSearch = true; //搜索框内容监听时，是否需要进行搜索

    /**
     * Result rows shared by reference with videoAdapter and passed to the player screen;
     * showVideos creates it just before the adapter, so a non-null list implies a live adapter.
     */
    private List<VideoAdEntity> videoList;
    /**
     * Last text seen by the watcher; doSearch tests it, while the request itself reads the box
     * directly.
     */
    private String currentKeyword;
    private SearchHistoryStore searchHistory;
    private String initialKeyword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_food);
        // readIntent and initViews must run before bindListeners, which reads initialKeyword,
        // attaches to the views and may start a search at once.
        readIntent();
        initViews();
        bindListeners();
        // Registered here and unregistered in onDestroy, so RefreshEvent posts reach
        // onMessageEvent only while the activity lives.
        EventBus.getDefault().register(this);
    }

    private void readIntent() {
        if (getIntent() != null) {
            initialKeyword = getIntent().getStringExtra(SEARCH_KEY);
        }
    }

    private void bindListeners() {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Example: typing "ca" with autoSearch true shows the clear icon and filters
                // history to entries containing "ca"; deleting back to "" hides the icon and
                // returns to the history labels.
                currentKeyword = editable.toString();
                if (!TextUtils.isEmpty(currentKeyword)) {
                    cleanButton.setVisibility(View.VISIBLE);
                    if (autoSearch) {
                        startSearch(currentKeyword);
                    }
                } else {
                    cleanButton.setVisibility(View.GONE);
                    showHistory();
                }


            }
        });
        searchConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSearch();
            }
        });
        keyWordsView.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView label, Object data, int position) {
                //点击了关键字进行搜索
                autoSearch = false;
                // Clearing autoSearch first keeps the watcher, which fires during setText, from
                // opening the suggestion list before doSearch shows results.
                searchInput.setText(data.toString());
                searchInput.setSelection(searchInput.getText().length());
                doSearch();
            }
        });
        // With no initial keyword the history panel opens; otherwise the keyword goes into the
        // box, the watcher fires with autoSearch still true and briefly shows suggestions, and
        // doSearch then runs.
        if (TextUtils.isEmpty(initialKeyword)) {
            showHistory();
        } else {
            searchInput.setText(initialKeyword);
            searchInput.setSelection(searchInput.getText().length());
            doSearch();
        }
    }

    private void hideKeyboard() {
        // peekDecorView returns null if the window's decor has not been created yet; then there is
        // no token and nothing to hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void startSearch(String keyword) {
        this.historyLayout.setVisibility(View.GONE);
        this.searchResultList.setVisibility(View.GONE);
        this.searchKeyList.setVisibility(View.VISIBLE);
        this.emptyLayout.setVisibility(View.GONE);
        // The adapter and its list are built once on first use and reused for every later
        // keystroke.
        if (keyWordAdapter == null) {
            keyWords = new ArrayList<>();
            LinearLayoutManager manager = new LinearLayoutManager(this);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            searchKeyList.setLayoutManager(manager);
            keyWordAdapter = new SearchKeywordAdapter(this, keyWords);
            searchKeyList.setAdapter(keyWordAdapter);
            keyWordAdapter.setOnKeywordClickListener(new SearchKeywordAdapter.OnKeywordClickListener() {
                @Override
                public void onKeywordClick(int position) {
                    // Guards against a position beyond the current list, which is cleared and
                    // refilled on each keystroke.
                    if (null != keyWords && position < keyWords.size()) {
                        // autoSearch is not cleared here, so the watcher may refresh suggestions
                        // before doSearch hides them.
                        searchInput.setText(keyWords.get(position));
                        searchInput.setSelection(searchInput.getText().length());
                        doSearch();
                    }
                }
            });
        }
        onKeywordChanged(keyword);
    }

    private void showHistory() {
        this.historyLayout.setVisibility(View.VISIBLE);
        // Empties results and suggestions in place so their adapters, which hold the same list
        // objects, redraw empty.
        if (videoList != null) {
            videoList.clear();
            videoAdapter.notifyDataSetChanged();
        }
        this.searchResultList.setVisibility(View.GONE);
        if (null != keyWords) {
            keyWords.clear();
            keyWordAdapter.notifyDataSetChanged();
        }
        this.searchKeyList.setVisibility(View.GONE);
        this.emptyLayout.setVisibility(View.GONE);
        // Reloads labels from the store so a just-recorded or cleared history shows up.
        loadSuggestions();

    }


    private void loadSuggestions() {
        //自动补充显示历史
        if (searchHistory.getHistory() != null) {
            // Copies only non-empty entries; example: stored {"tea", "", "soup"} yields labels
            // "tea" and "soup".
            suggestions.clear();
            for (int i = 0; i < searchHistory.getHistory().length; i++) {
                if (!TextUtils.isEmpty(searchHistory.getHistory()[i])) {
                    suggestions.add(searchHistory.getHistory()[i]);
                }
            }
        } else {
            suggestions.clear();
        }
        Logger.log("mSuggestions.size()", "mSuggestions.size()=" + suggestions.size());
        // With two or more labels the clear icon shows. With exactly one, that label is non-empty
        // after the filter above, so it shows too; with none the loop does not run and the icon
        // keeps its previous visibility.
        if (suggestions.size() <= 1) {
            for (int i = 0; i < suggestions.size(); i++) {
                if (TextUtils.isEmpty(suggestions.get(i))) {
                    findViewById(R.id.iv_clear_history).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.iv_clear_history).setVisibility(View.VISIBLE);
                }
            }
        } else {
            findViewById(R.id.iv_clear_history).setVisibility(View.VISIBLE);
        }
        keyWordsView.setLabels(suggestions);
    }

    /** Suggests the stored keywords that hold the typed text, the typed part highlighted. */
    private void onKeywordChanged(String keyword) {
        // Matching uses String.contains, so it is case-sensitive: typed "app" matches "apple pie"
        // but not "Apple"; order follows the store.
        keyWords.clear();
        for (String past : searchHistory.getHistory()) {
            if (!TextUtils.isEmpty(past) && past.contains(keyword)) {
                keyWords.add(past);
            }
        }
        keyWordAdapter.setKeyword(keyword);
        keyWordAdapter.notifyDataSetChanged();
    }

    //真正的搜索
    private void doSearch() {
        if (TextUtils.isEmpty(searchInput.getText().toString())) {
            Toast.makeText(BaseApplication.getContext(), "请输入搜索关键字", Toast.LENGTH_LONG).show();
            return;
        }
        // Stops the watcher from opening suggestions while the request is in flight; both request
        // callbacks set it back to true.
        autoSearch = false;

        //隐藏键盘
        hideKeyboard();

        this.loadingBar.setVisibility(View.VISIBLE);
        //如果搜索框是空的，直接显示历史搜索记录
        if (TextUtils.isEmpty(currentKeyword)) {
            autoSearch = true;
            this.loadingBar.setVisibility(View.GONE);
            showHistory();
            searchResultList.setAdapter(null);
            return;
        }

        // The result list is shown before data arrives; showVideos later swaps it for the empty
        // view if nothing comes back.
        this.searchResultList.setVisibility(View.VISIBLE);
        this.searchKeyList.setVisibility(View.GONE);
        this.historyLayout.setVisibility(View.GONE);
        //直接访问搜索，不存在关键字的搜索
        fetchSearchResults();
        // The keyword is recorded as soon as the request is sent, whatever its outcome.
        searchHistory.addHistory(currentKeyword);
    }

    private void fetchSearchResults() {
        //按关键字请求搜索结果
        EventTracker.track("do_search_click", null);
        PostRequest request = RetrofitHttpManager.post("http://video-search.example/video/search");
        // The keyword is read from the box at call time, so a refresh through onMessageEvent
        // searches whatever the box holds then.
        request.params("keyword", searchInput.getText().toString()).execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object response) {
                handleSuccess((String) response);
            }

            @Override
            public void onError(ApiException e) {
                // Turns auto-suggest back on and stops the spinner; the panels stay as they were.
                autoSearch = true;
                loadingBar.setVisibility(View.GONE);
            }

            public void handleSuccess(String responseBody) {
                // Restores suggestions and hides the spinner before parsing, so both happen even
                // when parsing fails.
                autoSearch = true;
                loadingBar.setVisibility(View.GONE);
                Logger.log("SearchFoodActivity", "getSearchData E OnSucceed:" + responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(responseBody);
                    // Expects a JSON object with a "data" array; a missing key or non-array value
                    // throws into the catch, which only logs and leaves the panels as they were.
                    JSONArray earchVideoList = jsonObject.getJSONArray("data");
                    Type listType = new TypeToken<List<SmallVideoEntity>>() {
                    }.getType();
                    // Gson maps each array element to a SmallVideoEntity through the TypeToken's
                    // generic type; a null result ends the handler without touching the panels.
                    List<SmallVideoEntity> list = new Gson().fromJson(earchVideoList.toString(), listType);
                    if (null == list) {
                        return;
                    }

                    showVideos(list);
                } catch (Exception e) {
                    Logger.error("SearchFoodActivity", "loadData error:" + e.getMessage());
                }
            }

        });

    }

    private void initViews() {
        emptyLayout = findViewById(R.id.layout_search_empty);
        cleanButton = findViewById(R.id.ic_clean_search);
        searchInput = findViewById(R.id.et_search_key);
        searchConfirm = findViewById(R.id.tv_search_conform);
        findViewById(R.id.search_back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.iv_clear_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchHistory != null) {
                    searchHistory.clearHistory();
                }
                showHistory();
                ToastUtils.show(BaseApplication.getContext(), "删除成功", Toast.LENGTH_LONG);
            }
        });
        historyLayout = findViewById(R.id.layout_history);
        searchResultList = findViewById(R.id.lv_search_food_list);
        searchKeyList = findViewById(R.id.lv_search_key_list);
        keyWordsView = findViewById(R.id.tag_key_words);
        loadingBar = findViewById(R.id.pb_loading);
        // Created before bindListeners runs, which may call showHistory and read the store.
        searchHistory = new SearchHistoryStore();

        //让搜索框获取焦点
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
        searchInput.requestFocus();

        //延迟200ms显示软键盘
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(searchInput, 0);
                // Its one task is done, so the timer's thread ends.
                timer.cancel();
            }
        }, 200);

        //软键盘搜索按钮事件监听
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; returning false lets the system
                // handle other actions.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();

                    return true;
                }
                return false;
            }
        });

        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the watcher's empty branch, which also hides this
                // button and shows history.
                searchInput.setText("");
                cleanButton.setVisibility(View.GONE);
            }
        });
    }

    private SearchVideoAdapter videoAdapter;

    private void showVideos(List<SmallVideoEntity> list) {
        if (null == videoList) {
            videoList = new ArrayList<>();
        }
        if (list != null) {
            // Each SmallVideoEntity is wrapped as a short-video VideoAdEntity, then the shared
            // list is cleared and refilled so the adapter keeps the same object; example: 3
            // results replace any earlier rows with 3 rows.
            List<VideoAdEntity> videoiList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                videoiList.add(new VideoAdEntity(list.get(i), VideoAdEntity.SHORT_VIDEO_TYPE));
            }
            videoList.clear();
            videoList.addAll(videoiList);
        }
        Logger.log("SearchFoodActivity", "videoList.size=" + list.size());
        if (videoAdapter == null) {
            LinearLayoutManager manager = new LinearLayoutManager(SearchFoodActivity.this, LinearLayoutManager.VERTICAL, false);
            searchResultList.setLayoutManager(manager);
            videoAdapter = new SearchVideoAdapter(this, videoList);
            searchResultList.setAdapter(videoAdapter);
            videoAdapter.setOnItemClickListener(new SearchVideoAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // videoList was created as an ArrayList, so the cast holds; the player gets
                    // the tapped position and the whole result list.
                    VideoCategoryActcity.enterSmallVideoActivity(SearchFoodActivity.this, position, (ArrayList<VideoAdEntity>) videoList, true);
                }
            });
        } else {
            videoAdapter.notifyDataSetChanged();
        }

        searchKeyList.setVisibility(View.GONE);
        historyLayout.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
        // An empty result is tracked and shown through the empty layout instead of the list.
        if (videoList.size() == 0) {
            EventTracker.track("do_search_empty", null);
            searchResultList.setVisibility(View.GONE);
            this.emptyLayout.setVisibility(View.VISIBLE);
        } else {
            searchResultList.setVisibility(View.VISIBLE);
            this.emptyLayout.setVisibility(View.GONE);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        Logger.log("discover", "LikeCountRefresh=" + event.type);
        // Only type 1 sends a new request with the box's current text; other types are logged and
        // ignored.
        switch (event.type) {
            case 1:
                fetchSearchResults();
                break;
            default:
                ;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getPageName() {
        return "p_search_food";
    }
}
