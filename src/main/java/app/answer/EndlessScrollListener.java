/*
 * Watches a RecyclerView's scroll state and calls the abstract onLoadMore when scrolling comes to
 * rest with the adapter's final item visible. On each state change it caches whichever supported
 * layout manager the RecyclerView has, reads the item count and last visible position from it, and
 * checks both against the idle state.
 */
package app.answer;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 滚动监听器，用于在RecyclerView滑动到底部时回调加载更多。
 */
abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private LinearLayoutManager linearLayoutManager;

    private StaggeredGridLayoutManager staggeredLayoutManager;

    private int lastVisiblePosition;

    private int totalItemCount;

    private int[] lastPositions;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        // 支持LayoutManager类型列表（Linear、StaggeredGrid），计算最后一个可见item
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        } else if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            staggeredLayoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            lastPositions = staggeredLayoutManager.findLastVisibleItemPositions(null);
        }

        int visibleItemCount = recyclerView.getChildCount();
        if (linearLayoutManager != null) {
            totalItemCount = linearLayoutManager.getItemCount();
            lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
        } else if (staggeredLayoutManager != null) {
            totalItemCount = staggeredLayoutManager.getItemCount();
            // For a staggered grid, the entry for the first span stands as the last visible
            // position.
            lastVisiblePosition = lastPositions[0];
        }

        // With 20 items the last position is 19, so a last visible position of 19 while idle, with
        // at least one child attached, calls onLoadMore; every later idle state at the end calls
        // it again.
        if (visibleItemCount > 0 && (totalItemCount - 1) == lastVisiblePosition && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            onLoadMore();
        }

    }

    /**
     * 滑动到底部，用以加载更多数据。
     */
    public abstract void onLoadMore();

}
