/*
 * Wraps another RecyclerView adapter and appends one footer row after its items, showing a
 * loading, failed or finished layout. The row count is the wrapped count plus one unless
 * footerEnabled is true. The last position reports footerType as its view type, and footer types
 * are built from views inflated once from a LoadMoreConfig, while all other types go to the
 * wrapped adapter. When attached, it registers an EndlessScrollListener whose bottom-of-list
 * signal reaches LoadMoreListener at most once per round, and it makes the footer span a full row
 * in grids.
 */
package app.answer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 带加载更多功能的RecyclerView适配器包装类，负责在列表底部展示加载中/失败/完成态。
 */
public class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Footer view types sit just below Integer.MAX_VALUE, and the wrapped adapter's types pass
     * through unchanged, so a wrapped type equal to one of these would be built as a footer.
     */
    private static final int FOOTER_LOAD_MORE = Integer.MAX_VALUE - 3;
    private static final int FOOTER_LOAD_FAILED = Integer.MAX_VALUE - 1;
    private static final int FOOTER_FINISH = Integer.MAX_VALUE - 2;

    private int footerType = FOOTER_LOAD_MORE;

    /**
     * Each footer view is inflated on first use and then wrapped by every later holder of that
     * type.
     */
    private View loadingView;
    private View failedView;
    private View finishView;
    private RecyclerView.Adapter wrappedAdapter;
    private final LayoutInflater inflater;
    private EndlessScrollListener scrollListener;
    /**
     * While true, the scroll listener skips onLoadMore; resetLoadMore and setLoadFinished clear
     * it.
     */
    private boolean loadMoreBlocked = false;

    /** 是否已触发本轮加载 */
    private boolean loadMoreTriggered = false;

    /** 加载更多回调 */
    private LoadMoreListener loadMoreListener;

    /** Footer 配置（加载中/失败/完成） */
    private LoadMoreConfig footerConfig;

    /** 当前是否隐藏 footer */
    private boolean footerEnabled = false;

    /** 是否显示“全部加载完”状态 */
    private boolean finishShown = false;

    /**
     * 初始化适配器
     */
    public LoadMoreAdapter(Context context, RecyclerView.Adapter adapter) {
        wrappedAdapter = adapter;
        inflater = LayoutInflater.from(context);
        scrollListener = new EndlessScrollListener() {
            @Override
            public void onLoadMore() {
                // Any one flag stops the call: footer hidden, a round already triggered, the
                // finished state shown, or loading blocked.
                if (footerEnabled || loadMoreTriggered || finishShown || loadMoreBlocked) {
                    return;
                }
                if (loadMoreListener != null) {
                    // resetLoadMore runs first because it clears loadMoreTriggered. Setting the
                    // flag true only after the callback keeps later idle states at the bottom from
                    // calling again until clearTrigger, resetLoadMore or setLoadFinished runs.
                    // With no listener set, nothing changes.
                    resetLoadMore();
                    loadMoreListener.onLoadMore();
                    loadMoreTriggered = true;
                }
            }
        };
        footerConfig = LoadMoreConfig.newBuilder().build();
    }

    /** The footer changes in place: the payload has its one view rebound rather than made again. */
    public void resetLoadMore() {
        footerType = FOOTER_LOAD_MORE;
        footerEnabled = false;
        loadMoreBlocked = false;
        finishShown = false;
        loadMoreTriggered = false;
        // The footer is always the last row; with 10 wrapped items and the footer shown, it sits
        // at position 10.
        notifyItemChanged(getItemCount() - 1, footerType);
    }

    public void clearTrigger() {
        // Only re-arms the scroll trigger; the footer type and the other flags stay as they are.
        loadMoreTriggered = false;
    }

    public void setLoadFinished() {
        footerType = FOOTER_FINISH;
        loadMoreBlocked = false;
        // finishShown keeps the scroll listener from loading again until resetLoadMore clears it.
        finishShown = true;
        loadMoreTriggered = false;
        notifyItemChanged(getItemCount() - 1, footerType);
    }

    /**
     * 填充footer布局并设置LayoutParams
     */
    private View inflateFooter(@LayoutRes int res) {
        // With a null parent the inflater applies no layout params from the layout's root, so full
        // width and wrapped height are set here.
        View view = inflater.inflate(res, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * 根据配置创建加载提示视图
     */
    private FooterViewHolder createLoadingHolder() {
        if (loadingView == null) {
            loadingView = inflateFooter(footerConfig.loadingLayout);
        }

        return new FooterViewHolder(loadingView);
    }

    /**
     * 根据配置创建加载失败视图
     */
    private FooterViewHolder createFailedHolder() {
        if (failedView == null) {
            failedView = inflateFooter(footerConfig.failedLayout);
        }
        return new FooterViewHolder(failedView);
    }

    private FooterViewHolder createFinishHolder() {
        if (finishView == null) {
            finishView = inflateFooter(footerConfig.finishLayout);
        }
        return new FooterViewHolder(finishView);
    }


    /**
     * 获取item类型
     */
    @Override
    public int getItemViewType(int position) {
        // When footerEnabled is true there is no footer row, so the last position belongs to the
        // wrapped adapter.
        if (position == getItemCount() - 1 && !footerEnabled) {
            return footerType;
        }

        return wrappedAdapter.getItemViewType(position);
    }

    /**
     * 创建ViewHolder，根据不同类型构造不同的ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Footer types are matched before delegating, so the wrapped adapter is never asked to
        // create them.
        if (viewType == FOOTER_FINISH) {
            return createFinishHolder();
        }
        if (viewType == FOOTER_LOAD_MORE) {
            return createLoadingHolder();
        } else if (viewType == FOOTER_LOAD_FAILED) {
            return createFailedHolder();
        }
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    /**
     * 绑定ViewHolder
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == FOOTER_LOAD_FAILED) {
            // A retry click reports onRetry, switches the footer back to loading, then marks the
            // round triggered so the scroll listener does not also call onLoadMore for it.
            failedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onRetry();
                        resetLoadMore();
                        loadMoreTriggered = true;
                    }
                }
            });
        } else if (holder.getItemViewType() == FOOTER_LOAD_MORE) {
            // A count of 1 means the wrapped adapter is empty and the footer is the only row, so
            // the loading view is hidden.
            if (getItemCount() > 1) {
                holder.itemView.setVisibility(View.VISIBLE);
            } else {
                holder.itemView.setVisibility(View.GONE);
            }
        }
        if (!isFooterType(holder.getItemViewType())) {
            // Footer holders are kept away from the wrapped adapter, which did not create them.
            wrappedAdapter.onBindViewHolder(holder, position);
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {

        wrappedAdapter.onAttachedToRecyclerView(recyclerView);

        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // 处理GridLayoutManager类型footer宽度问题
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            final GridLayoutManager.SpanSizeLookup originalSpanSizeLookup = gridManager.getSpanSizeLookup();
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With a span count of 3 and 10 wrapped items, position 10 takes all 3 spans.
                    // Other rows use the original lookup, or 1 span when there is none or the
                    // footer is hidden.
                    boolean isLastItem = position == (getItemCount() - 1);
                    if (isLastItem && !footerEnabled) {
                        return gridManager.getSpanCount();
                    }
                    if (originalSpanSizeLookup != null && !footerEnabled) {
                        return originalSpanSizeLookup.getSpanSize(position);
                    } else {
                        return 1;
                    }
                }
            });
            gridManager.setSpanCount(gridManager.getSpanCount());
        } else if (manager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager layoutManager = ((StaggeredGridLayoutManager) manager);
        }

        // Added here and removed on detach, so the listener runs only while this adapter is
        // attached.
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        wrappedAdapter.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeOnScrollListener(scrollListener);
    }

    /**
     * 适配Staggered布局，使footer占满整行。
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (footerEnabled) {
            return;
        }
        // StaggeredGridLayoutManager时设置footer独占一行
        if (holder.getLayoutPosition() == getItemCount() - 1) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                p.setFullSpan(true);
            }
        }
    }

    @Override
    public int getItemCount() {
        return wrappedAdapter.getItemCount() + (footerEnabled ? 0 : 1);
    }

    /**
     * 设置加载更多监听器
     */
    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        // Without a listener, neither reaching the bottom nor the retry click starts a load.
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * 判断是否是footer类型
     */
    private boolean isFooterType(int type) {
        return type == FOOTER_LOAD_MORE
                || type == FOOTER_LOAD_FAILED
                || type == Integer.MAX_VALUE - 4
                || type == FOOTER_FINISH
                ;
    }

    /**
     * 加载更多监听
     */
    public interface LoadMoreListener {

        /**
         * 加载更多回调
         */
        void onLoadMore();

        /**
         * 加载失败重试回调
         */
        void onRetry();
    }

    /**
     * Plain holder around a cached footer view; footers get no binding beyond what
     * onBindViewHolder does for their type.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        FooterViewHolder(View view) {
            super(view);
        }
    }

}
