/*
 * Shows the app center: a two-column staggered list of app categories loaded by the inner loader,
 * with a recently used category put in front when one is known. Recently used data arrives as an
 * EventBus code-5 event. onMessageEvent keeps it in categories, sets pendingRefresh and reloads.
 * onLoadComplete, or an idle scroll near the top, then inserts it through appendLastUseCategory.
 * Visibility changes from the user hint, resume and pause, and the window attach listener all go
 * through onShown and onHidden. The listener and EventBus registrations made in onCreateView are
 * released in onDestroyView.
 */
package app.answer;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannevel.box.R;
import com.lannevel.box.base.baseloader.ILoadingView;
import com.lannevel.box.home.Search.SearchListActivity;
import com.lannevel.box.home.app.AppCollectActivity;
import com.lannevel.box.home.app.entry.AppCenterEntry;
import com.lannevel.box.message.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class AppCenterFragment extends BaseListFragment {
    /**
     * Set only by createLoader. The adapter, the scroll check and appendLastUseCategory all reach
     * the loaded category list through it.
     */
    private AppCategoryLoader categoryLoader;
    public static String appCenterStyle = "1";
    private WindowAttachListener attachListener = new WindowAttachListener();

    @Override
    public void initRecyclerView(RecyclerView recyclerView) {
        // The column count here must match spanCount. The scroll listener sizes its position array
        // from that field and reads index 1, and the layout manager rejects an array smaller than
        // its span count.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // With GAP_HANDLING_NONE the layout manager does not move items between columns by itself,
        // so the scroll listener calls invalidateSpanAssignments once the list settles near the
        // top.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        // With change animations switched off and a zero change duration, the full
        // notifyDataSetChanged calls made after each load and each insertion rebind rows in place
        // without an animated swap.
        recyclerView.setAnimation(null);
        ((DefaultItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // One slot per column, holding the first fully visible position in each; for
                // example, {0, 1} when the top two items fit entirely.
                int[] firstItem = new int[spanCount];
                layoutManager.findFirstCompletelyVisibleItemPositions(firstItem);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    // Runs only once scrolling has stopped. Position 1 as the first fully visible
                    // item in either column means the list sits at or next to its top.
                    // pendingRefresh is then cleared, so a received list is inserted once.
                    if (firstItem[0] == 1||firstItem[1]==1) {
                        layoutManager.invalidateSpanAssignments();
                        if (pendingRefresh && categoryLoader != null) {
                            appendLastUseCategory(categories);
                            pendingRefresh = false;
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    // 与瀑布流布局的列数一致
    int spanCount = 2;

    /**
     * True from a non-empty code-5 event until the list in categories has been handed to
     * appendLastUseCategory, by onLoadComplete or by the idle-scroll check, whichever runs first.
     */
    private boolean pendingRefresh;
    /**
     * The latest recently used apps from the code-5 event; read only while pendingRefresh is set.
     */
    private List<AppCenterEntry.DataBeanX.CategoryListBean.DataBean> categories;
    private RelativeLayout suggestLayout;
    private ImageView closeButton;
    private ImageView suggestImage;
    private RelativeLayout rootLayout;

    @Override
    public View createEmptyView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.base_no_data_layout, null);
    }

    @Override
    public BaseRecyclerAdapter createAdapter() {
        // Receives categoryLoader as it stands at this call, so the adapter gets null unless
        // createLoader has already run.
        return new AppCenterAdapter(getActivity(),categoryLoader);
    }

    @Override
    public DataLoader createLoader() {
        this.categoryLoader = new AppCategoryLoader(true);
        return categoryLoader;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Removing before adding leaves a single registration on the decor view, however many
        // times onStart runs.
        getActivity().getWindow().getDecorView().removeOnAttachStateChangeListener(attachListener);
        getActivity().getWindow().getDecorView().addOnAttachStateChangeListener(attachListener);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = super.onCreateView(inflater, container, savedInstanceState);
        AccountManager.getInstance().addListener(accountStateListener);
        // Registered before the fetch below, so the code-5 reply it produces reaches
        // onMessageEvent. Both registrations are undone in onDestroyView.
        EventBus.getDefault().register(this);
        initViews();
        startLoading();
        // Its reply comes back as the code-5 event handled by onMessageEvent.
        LastUseManager.fetchLastUseList("app");
        return rootView;
    }

    private void initViews() {
        redViewContent = rootView.findViewById(R.id.red_view_content);
        // redViewFlag is null until assigned elsewhere, and only the exact string "1" hides the
        // entry. Null or any other value shows it with a click handler.
        if (Objects.equals(AppConfig.redViewFlag, "1")) {
            redViewContent.setVisibility(View.GONE);
        } else {
            redViewContent.setVisibility(View.VISIBLE);
            redViewContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!ClickGuard.isFastClick()) {
                        RedViewManager.getInstance().show(getContext(), redViewContent);
                    }
                }
            });
        }
        accountStateListener.accountStateChange();
        rootView.findViewById(R.id.lay_search).setOnClickListener(v -> SearchListActivity.startActivity(getActivity(), "app"));
    
        rootLayout = rootView.findViewById(R.id.rootview);
        suggestLayout = rootView.findViewById(R.id.lay_suggest);
        closeButton = rootView.findViewById(R.id.img_close);
        suggestImage = rootView.findViewById(R.id.img_suggest);
        suggestImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the banner only until updateSuggestVisibility runs again, on the next
                // visible hint or on a resume while visible. If the flag still says "1", that call
                // shows it again.
                suggestLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Passes attach and detach of the activity's decor view on to onShown and onHidden, but only
     * while this fragment is the visible page.
     */
    class WindowAttachListener implements View.OnAttachStateChangeListener {

        @Override
        public void onViewAttachedToWindow(View v) {
            Logger.log("attach", "onViewAttachedToWindow::::isWindowAttached:");
            if (visibleToUser) {
                onShown();
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            Logger.log("attach", "onViewDetachedFromWindow");
            if (visibleToUser) {
                onHidden();
            }
        }
    }
    private View rootView;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stored for onResume, onPause and the attach listener, which act only while it is true.
        this.visibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            onShown();
            LastUseManager.pendingSync = true;

            if (RedViewManager.getInstance().shouldShow()) {
                // A zero-delay post runs the red view after the current message finishes, rather
                // than inline. onDestroyView clears the post if it is still queued.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RedViewManager.getInstance().show(getContext(), redViewContent);
                    }
                }, 0);
            }
            updateSuggestVisibility();
            refreshVideoAd();
        } else {
            onHidden();
        }
    }

    private void refreshVideoAd() {
        int adVideoStatus = SharedPrefs.getInt("file_ad_video", "key_ad_video", 0);
        if (adVideoStatus == 1 && recyclerView != null && recyclerView.getChildCount() > 0) {
            int pos = ((RecyclerView.LayoutParams) recyclerView.getChildAt(0).getLayoutParams()).getViewAdapterPosition();
            AppCenterAdapter.CategoryViewHolder viewHolder = (AppCenterAdapter.CategoryViewHolder) recyclerView.findViewHolderForAdapterPosition(pos);
            if (viewHolder != null && viewHolder.childRecyclerView != null && viewHolder.childRecyclerView.getChildCount() > 0) {
                int videoPos = ((RecyclerView.LayoutParams) viewHolder.childRecyclerView.getChildAt(0).getLayoutParams()).getViewAdapterPosition();
                viewHolder.childRecyclerView.findViewHolderForAdapterPosition(videoPos);
            }
        }
    }

    private void updateSuggestVisibility() {
        if (suggestLayout != null) {
            Logger.log("ConfigFromServer", AppConfig.mainIndexUrl);
            // Shows the banner only when mainIndexUrl is exactly "1". The value AppConfig starts
            // with is a link, so the banner stays hidden until that field holds "1".
            if (Objects.equals(AppConfig.mainIndexUrl, "1")) {
                suggestLayout.setVisibility(View.VISIBLE);
            } else {
                suggestLayout.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A resumed fragment that is not the visible page does nothing here.
        if (visibleToUser) {
            onShown();
            updateSuggestVisibility();
        }
        AppCollectActivity.aefsa = 0;
    }


    @Override
    public void onPause() {
        super.onPause();
        if (visibleToUser) {
            onHidden();
        }
    }

    /**
     * onShown and onHidden both clear the shared clickRecorded flag that LastUseManager sets on
     * each click, and only for a logged-in account. onHidden also needs an attached activity.
     */
    private void onShown() {
        if (AccountManager.getInstance().isLoggedIn()) {
            LastUseManager.clickRecorded = false;
        }
    }

    private void onHidden() {
        if (AccountManager.getInstance().isLoggedIn() && getActivity() != null) {
            LastUseManager.clickRecorded = false;
        }
    }

    private boolean visibleToUser;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AccountManager.getInstance().removeListener(accountStateListener);
        EventBus.getDefault().unregister(this);
        // onStart adds it again for a new view.
        getActivity().getWindow().getDecorView().removeOnAttachStateChangeListener(attachListener);
        // Removes every queued post, including the delayed red-view show from setUserVisibleHint,
        // so none runs after the view is gone.
        handler.removeCallbacksAndMessages(null);
    }

    private View redViewContent;
    private AccountManager.AccountListener accountStateListener = new AccountManager.AccountListener() {
        @Override
        public void accountStateChange() {
        }
    };

    private Handler handler = new Handler();

    /**
     * The recently used list (code 5, LastUseManager's JSON): kept for the "最近使用" category, and
     * the categories reload so that the game center's history row shows it too. A searched app's
     * name, the other code 5, is not JSON and is passed over.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.code != 5) {
            return;
        }
        try {
            // event.value is LastUseManager's wrapper, whose "result" holds the raw reply as a
            // string, so it is parsed twice. For example,
            // {"result":"{\"code\":1,\"data\":{\"list\":[...]}}","type":"app"} yields the array
            // under data.list.
            JSONObject result = new JSONObject(new JSONObject(event.value).getString("result"));
            List<AppCenterEntry.DataBeanX.CategoryListBean.DataBean> used = new Gson().fromJson(
                    result.getJSONObject("data").getJSONArray("list").toString(),
                    new TypeToken<List<AppCenterEntry.DataBeanX.CategoryListBean.DataBean>>() {
                    }.getType());
            // An empty list leaves categories and pendingRefresh unchanged and skips the reload.
            if (!used.isEmpty()) {
                categories = used;
                pendingRefresh = true;
                // The reload ends in onLoadComplete, which performs the insertion.
                startLoading();
            }
        } catch (Exception e) {
            Logger.log("AppCenterFragment", "not a last-use list: " + event.value);
        }
    }

    /**
     * Puts the list at index 0 as a category keyed "last_use_list", so a loaded list [A, B]
     * becomes [last_use_list, A, B]. If index 0 already has that key, nothing changes: its data is
     * not replaced, and at most one such category sits in front. Null data, or a loader without a
     * list, is also a no-op. The method is synchronized on the fragment, so the scroll and
     * load-complete paths never insert at the same time.
     */
    private synchronized void appendLastUseCategory(List<AppCenterEntry.DataBeanX.CategoryListBean.DataBean> data) {
        if (data == null) {
            return;
        }
        if (categoryLoader == null || categoryLoader.getDataList() == null) {
            return;
        }
        if (categoryLoader.getDataList().size() > 0 && "last_use_list".equals(categoryLoader.getDataList().get(0).getKey())) {

        } else {
            AppCenterEntry.DataBeanX.CategoryListBean lastUseCategory = new AppCenterEntry.DataBeanX.CategoryListBean();
            lastUseCategory.setData(data);
            lastUseCategory.setKey("last_use_list");
            lastUseCategory.setName("最近使用");
            categoryLoader.getDataList().add(0, lastUseCategory);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public ILoadingView createLoadingView() {
        return null;
    }

    @Override
    public boolean isLoadingEnabled() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_app_center;
    }

    /**
     * Loads the categories from one POST endpoint. Page and count are not sent, so every page
     * request is the same call.
     */
    class AppCategoryLoader extends JsonListLoader<AppCenterEntry.DataBeanX.CategoryListBean> {

        public AppCategoryLoader(boolean canUpPull) {
            super(canUpPull);
        }

        @Override
        protected List<AppCenterEntry.DataBeanX.CategoryListBean> parseData(JSONObject data) {
            Logger.log("AppCenterFragment", data.toString());
            AppCenterEntry entry = new Gson().fromJson(data.toString(), AppCenterEntry.class);
            // Only code 1 yields a list, filtered to categories that carry data; three categories
            // with one null data give two. Any other code returns null.
            if (entry != null && entry.getCode() == 1) {
                List<AppCenterEntry.DataBeanX.CategoryListBean> categoryList = entry.getData().getCategory_list();
                List<AppCenterEntry.DataBeanX.CategoryListBean> withData = new ArrayList<>();
                for (AppCenterEntry.DataBeanX.CategoryListBean bean : categoryList) {
                    if (bean.getData() != null) {
                        withData.add(bean);
                    }
                }
                return withData;
            }
            return null;
        }

        @Override
        protected void onLoadError(int error, String msg) {
            // Load errors are only logged.
            Logger.log("AppCenterFragment", msg);
        }

        @Override
        protected PostRequest createRequest(int page, int count) {
            return RetrofitHttpManager.post("http://api.videoapp.example/app/home");
        }

        @Override
        public void onLoadComplete(int refreshType, int lastPage, int currentPage) {
            // Runs after each load, so a list received during the reload goes in as soon as the
            // new categories exist. Clearing the flag keeps the idle-scroll check from inserting
            // it again.
            if (pendingRefresh) {
                appendLastUseCategory(categories);
                pendingRefresh = false;
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    protected String getPageName() {
        return "p_app";
    }

}
