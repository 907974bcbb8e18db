/*
 * Shows each category of the loader as one cell of a staggered list: getViewType marks the
 * category whose key is "game" with type 1, createHolder makes that cell span every column, and
 * the holder's bind fills a nested RecyclerView. The game category gets a two-column staggered
 * grid fed by GameCenterAdapter through CategoryRows; every other category gets a four-column grid
 * of LastUseAdapter and a visible "more" link whose target depends on the key.
 */
package app.answer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.appbox.retrofithttp.request.PostRequest;
import com.lannevel.box.R;
import com.lannevel.box.home.app.AppCenterDetailActivity;
import com.lannevel.box.home.app.AppHistoryActivity;
import com.lannevel.box.home.app.entry.AppCenterEntry;
import com.lannevel.box.home.game.entry.GameCenterEntry;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The app center's categories in two staggered columns. The game category spans both and shows
 * the game center's rows; the others, and the recently used ones, show a grid of their items.
 */
public class AppCenterAdapter extends BaseRecyclerAdapter<AppCenterEntry.DataBeanX.CategoryListBean> {
    static final String GAME_KEY = "game";

    public AppCenterAdapter(Context context, DataLoader dataLoader) {
        super(context, dataLoader);
    }

    @Override
    public int getViewType(int position) {
        // Type 1 is only the game category; all others share type 0 and are built alike.
        return GAME_KEY.equals(category(position).getKey()) ? 1 : 0;
    }

    private AppCenterEntry.DataBeanX.CategoryListBean category(int position) {
        return (AppCenterEntry.DataBeanX.CategoryListBean) dataLoader.getItem(position);
    }

    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.appcenter_category_item, parent, false);
        if (viewType == 1) {
            ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).setFullSpan(true);
        }
        return new CategoryViewHolder(view);
    }

    @Override
    public void bindHolder(BaseViewHolder holder, int position) {
        holder.bind(category(position), position, this);
    }

    /** The rows of one category, held for the game center's adapter. */
    static class CategoryRows extends DataLoader<GameCenterEntry.DataBean.GameListBean> {
        /**
         * Wraps rows that arrived with their category so GameCenterAdapter can read them through
         * the DataLoader interface; request throws, so loadData must not be called on it.
         */
        CategoryRows(List<? extends GameCenterEntry.DataBean.GameListBean> rows) {
            list.addAll(rows);
        }

        @Override
        PostRequest request(int page, int pageSize) {
            throw new UnsupportedOperationException("rows come with their category");
        }

        @Override
        List<GameCenterEntry.DataBean.GameListBean> parse(JSONObject response) {
            return list;
        }

        @Override
        void loaded(int page, int pageSize, int count) {
        }

        @Override
        void failed(int code, String message) {
        }
    }

    public class CategoryViewHolder extends BaseViewHolder<AppCenterEntry.DataBeanX.CategoryListBean> {
        public RecyclerView childRecyclerView;
        private final TextView nameView;
        private final TextView moreView;

        CategoryViewHolder(View itemView) {
            super(itemView);
            childRecyclerView = itemView.findViewById(R.id.item_recycler);
            nameView = itemView.findViewById(R.id.tv_name);
            moreView = itemView.findViewById(R.id.tv_more);
        }

        @Override
        public void bind(final AppCenterEntry.DataBeanX.CategoryListBean category, int position, RecyclerView.Adapter adapter) {
            nameView.setText(category.getName());
            // A copy of the category's rows, so the child adapters never share the category's own
            // list.
            List<GameCenterEntry.DataBean.GameListBean> items = new ArrayList<>(category.getData());
            if (GAME_KEY.equals(category.getKey())) {
                // The game category has no "more" link; GONE also undoes a VISIBLE left by a
                // recycled holder.
                moreView.setVisibility(View.GONE);
                // Holders are recycled between categories, so each bind sets a fresh layout
                // manager and adapter rather than keeping the old ones.
                childRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                childRecyclerView.setAdapter(new GameCenterAdapter(context, new CategoryRows(items)));
            } else {
                moreView.setVisibility(View.VISIBLE);
                moreView.setOnClickListener(v -> {
                    // The recently used category opens the history page for apps; any other opens
                    // the detail page with its name and key.
                    if ("last_use_list".equals(category.getKey())) {
                        AppHistoryActivity.startHistoryActivity(context, "app");
                    } else {
                        AppCenterDetailActivity.startActivity(context, category.getName(), category.getKey());
                    }
                });
                childRecyclerView.setLayoutManager(new GridLayoutManager(context, 4));
                childRecyclerView.setAdapter(new LastUseAdapter(context, items));
            }
        }
    }
}
