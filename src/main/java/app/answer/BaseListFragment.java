/*
 * Runs a one-list page: onCreateView finds the list and state views, lets the subclass replace the
 * empty view, builds its loader and adapter, then starts the first load. The fragment is the
 * loader's listener, and each callback shows exactly one of the list, loading, empty and error
 * views through showOnly. A pull to refresh or a tap on the error view asks for a new load, and
 * onDestroyView detaches the listener so late answers do not touch released views.
 */
package app.answer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lannevel.box.R;
import com.lannevel.box.base.baseloader.ILoadingView;

/**
 * A page with one list: it inflates its layout (with the list, refresh, loading, empty and error
 * views of base_list_states), makes its loader and adapter, starts the first load and shows the
 * state of each load. The two list pages name the hooks two ways; both sets are here.
 */
public abstract class BaseListFragment extends BaseTrackedFragment implements View.OnClickListener, DataLoader.Listener {
    protected View rootView;
    /**
     * Set on the first successful load; from then on a reload keeps the list on screen instead of
     * the loading view.
     */
    protected boolean isLoaded;
    protected DataLoader commonDataLoader;
    protected RecyclerView.Adapter adapter;
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout refreshLayout;
    protected View loadingView;
    protected View emptyView;
    protected View errorView;

    public abstract int getLayoutId();

    public abstract DataLoader createLoader();

    public BaseRecyclerAdapter createAdapter() {
        return null;
    }

    public void initRecyclerView(RecyclerView recyclerView) {
    }

    public View createEmptyView() {
        return null;
    }

    public ILoadingView createLoadingView() {
        return null;
    }

    public boolean isRefreshEnabled() {
        return true;
    }

    public boolean isLoadingEnabled() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        recyclerView = rootView.findViewById(R.id.base_recycler);
        refreshLayout = rootView.findViewById(R.id.base_refresh);
        loadingView = rootView.findViewById(R.id.base_loading);
        errorView = rootView.findViewById(R.id.base_error);
        emptyView = rootView.findViewById(R.id.base_empty);
        View ownEmpty = createEmptyView();
        if (ownEmpty != null) {
            // The own empty view takes the old one's place and layout params, so its spot in the
            // layout is unchanged.
            ViewGroup parent = (ViewGroup) emptyView.getParent();
            int index = parent.indexOfChild(emptyView);
            parent.removeView(emptyView);
            parent.addView(ownEmpty, index, emptyView.getLayoutParams());
            emptyView = ownEmpty;
        }
        errorView.setOnClickListener(this);
        refreshLayout.setEnabled(isRefreshEnabled());
        // The lambda reads commonDataLoader when the refresh happens, after it has been set below.
        refreshLayout.setOnRefreshListener(() -> commonDataLoader.loadData(null));
        initRecyclerView(recyclerView);
        // The loader is made after initRecyclerView and gets its listener before startLoading, so
        // the first onLoadStart already reaches this page.
        commonDataLoader = createLoader();
        commonDataLoader.setListener(this);
        // createAdapter returns null unless overridden; the list then shows nothing and onLoadDone
        // skips notifying the adapter.
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        startLoading();
        return rootView;
    }

    /** Starts a load unless one is under way. */
    public void startLoading() {
        // While a load is busy a second request is skipped, so repeated taps on the error view
        // start one load.
        if (commonDataLoader != null && commonDataLoader.getLoadState() != DataLoader.STATE_BUSY) {
            commonDataLoader.loadData(null);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == errorView) {
            startLoading();
        }
    }

    @Override
    public void onLoadStart() {
        if (isLoadingEnabled() && !isLoaded) {
            showLoadingState();
        }
    }

    @Override
    public void onLoadDone(boolean empty) {
        // A load that ends after onDestroyView changes nothing.
        if (rootView == null) {
            return;
        }
        isLoaded = true;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (empty) {
            showEmptyState();
        } else {
            showContentState();
        }
    }

    @Override
    public void onLoadFailed() {
        if (rootView != null) {
            showErrorState();
        }
    }

    public void showContentState() {
        showOnly(recyclerView);
    }

    public void showLoadingState() {
        showOnly(loadingView);
    }

    public void showEmptyState() {
        showOnly(emptyView);
    }

    public void showErrorState() {
        showOnly(errorView);
    }

    private void showOnly(View shown) {
        // Any state change also stops the refresh spinner.
        refreshLayout.setRefreshing(false);
        setViewVisible(recyclerView, shown == recyclerView);
        setViewVisible(loadingView, shown == loadingView);
        setViewVisible(emptyView, shown == emptyView);
        setViewVisible(errorView, shown == errorView);
    }

    public void setViewVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (commonDataLoader != null) {
            commonDataLoader.setListener(null);
        }
        rootView = null;
    }
}
