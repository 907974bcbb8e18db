/*
 * Turns a game list into a mixed-layout grid. getViewType maps each entry's style string to a
 * number, createHolder inflates the matching layout and holder, and bindHolder hands the entry at
 * that position to that holder's bind. Single game cards take one column of the outer staggered
 * grid, while title rows, section rows and the history row stretch across all columns. Section and
 * history rows build a nested RecyclerView with its own adapter each time they are bound, and
 * section rows pass the section name down as a source tag. Card clicks are recorded through
 * LastUseManager, with the recorder chosen by the entry's type.
 */
package app.answer;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.lannevel.box.R;
import com.lannevel.box.home.app.AppCenterDetailActivity;
import com.lannevel.box.home.app.AppHistoryActivity;
import com.lannevel.box.home.game.entry.GameCenterEntry;
import com.torraria.video.customview.CustomLinearLayoutManager;

import java.util.List;

/**
 * Every holder below is an inner, non-static class, so it reads this adapter's context and
 * getItemCount directly and cannot be used apart from an adapter instance.
 */
public class GameCenterAdapter extends BaseRecyclerAdapter<GameCenterAdapter.GameHolder> {
    public GameCenterAdapter(Context context, DataLoader data) {
        super(context, data);
    }

    /**
     * Builds the holder for a value from getViewType: 0 is the large card, 1 the card, 2 the hot
     * section, 3 the new section, 4 the title, and anything else the history row. Types 2 to 5
     * call setFullSpan(true) so the row spans every column. The casts hold only when the outer
     * RecyclerView uses a StaggeredGridLayoutManager, because inflating with the parent gives the
     * view layout params from the parent's layout manager.
     */
    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.game_item_large, parent, false);
            return new LargeGameHolder(view);
        } else if (viewType == 1) {
            View view = inflater.inflate(R.layout.game_item, parent, false);
            return new GameHolder(view);
        } else if (viewType == 2) {
            View view = inflater.inflate(R.layout.game_hot_item, parent, false);
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            p.setFullSpan(true);
            return new HotGamesHolder(view);
        } else if (viewType == 3) {
            View view = inflater.inflate(R.layout.game_new_item, parent, false);
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            p.setFullSpan(true);
            return new NewGamesHolder(view);
        } else if (viewType == 4) {
            View view = inflater.inflate(R.layout.game_title_item, parent, false);
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            p.setFullSpan(true);
            return new TitleHolder(view);
        } else {
            View view = inflater.inflate(R.layout.game_center_adapter, parent, false);
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            HistoryHolder holder = new HistoryHolder(view);
            p.setFullSpan(true);
            return holder;
        }
    }

    /**
     * Passes the entry at position to the holder's bind. The raw List lets any element through, so
     * the entry must be a GameListBean or bind fails with a cast error. A null loader or a null
     * list leaves the holder showing whatever it was last bound to.
     */
    @Override
    public void bindHolder(BaseViewHolder holder, int position) {
        if (dataLoader != null) {
            List list = dataLoader.getList();
            if (list == null) {
                return;
            }

            holder.bind(list.get(position), position, this);
        }
    }

    /**
     * Maps the entry's style to a view type. Comparing from the literal side lets a null style
     * fall through to 5 instead of throwing. For example, "big" returns 3 (NewGamesHolder), while
     * a null or unrecognised style such as "grid" returns 5 and gets the history row.
     */
    @Override
    public int getViewType(int position) {
        // Requires dataLoader to be set and each item to be a non-null GameListBean.
        GameCenterEntry.DataBean.GameListBean gameListBean = (GameCenterEntry.DataBean.GameListBean) dataLoader.getItem(position);
        String style = gameListBean.getStyle();
        if ("rectangle".equals(style)) {
            return 0;
        } else if ("square".equals(style)) {
            return 1;
        } else if ("small".equals(style)) {
            return 2;
        } else if ("big".equals(style)) {
            return 3;
        } else if ("title".equals(style)) {
            return 4;
        } else {
            return 5;
        }
    }

    /**
     * Row for type 5: a grid of the bean's last_use_list entries with a more button. Both the
     * button and the whole row open the history screen with "game".
     */
    public class HistoryHolder extends BaseViewHolder<GameCenterEntry.DataBean.GameListBean> {
        public RecyclerView itemRecycler;
        public TextView titleView;
        public ImageView moreImage;

        public HistoryHolder(View itemView) {
            super(itemView);
            // Set once here because the colour does not depend on the bound entry.
            itemView.setBackgroundColor(Color.parseColor("#F2F3F5"));
            itemRecycler = itemView.findViewById(R.id.item_recycler);
            titleView = itemView.findViewById(R.id.tv_title);
            moreImage = itemView.findViewById(R.id.img_more);

        }

        @Override
        public void bind(GameCenterEntry.DataBean.GameListBean gameListBean, int position, RecyclerView.Adapter adapter) {
            // A null entry leaves the previous grid and listeners in place.
            if (gameListBean != null) {
                // Four columns in vertical order, so ten entries fill three rows of 4, 4 and 2. A
                // new layout manager and adapter replace the old ones on every bind.
                GridLayoutManager linearLayoutManager = new GridLayoutManager(context, 4);
                linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
                itemRecycler.setLayoutManager(linearLayoutManager);
                // With focus turned off, the inner grid does not take focus away from the outer
                // list.
                itemRecycler.setFocusableInTouchMode(false);
                itemRecycler.setFocusable(false);
                LastUseAdapter itemAdapter = new LastUseAdapter(context, gameListBean.getLast_use_list());
                itemRecycler.setAdapter(itemAdapter);
                // With nested scrolling off, the inner grid does not scroll on its own and moves
                // with the outer list.
                itemRecycler.setNestedScrollingEnabled(false);

                moreImage.setVisibility(View.VISIBLE);
                moreImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppHistoryActivity.startHistoryActivity(context, "game");
                    }
                });

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppHistoryActivity.startHistoryActivity(context, "game");

                    }
                });
            }
        }
    }

    /**
     * Row for type 3 (style "big"): the section name, a more link to the detail screen, and a
     * horizontal grid of the section's games.
     */
    public class NewGamesHolder extends BaseViewHolder<GameCenterEntry.DataBean.GameListBean> {

        public TextView nameView;

        public TextView moreView;

        public RecyclerView hotRecycler;

        public NewGamesHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            moreView = itemView.findViewById(R.id.tv_more);
            hotRecycler = itemView.findViewById(R.id.hot_recycler);
        }

        @Override
        public void bind(GameCenterEntry.DataBean.GameListBean gameListBean, int position, RecyclerView.Adapter adapter) {
            if (gameListBean == null) {
                return;
            }

            // The listener captures this bind's gameListBean, so each bind replaces it and opens
            // the detail screen for the current section name.
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppCenterDetailActivity.startActivity(context, gameListBean.getName(), "game");
                }
            });
            nameView.setText(gameListBean.getName());

            // For a horizontal GridLayoutManager the span count is the number of rows, filled
            // column by column: seven games give three columns holding 3, 3 and 1. The
            // setOrientation call after this repeats what the constructor already set.
            GridLayoutManager linearLayoutManager =new GridLayoutManager(context,3,RecyclerView.HORIZONTAL,false);
            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            hotRecycler.setLayoutManager(linearLayoutManager);
            // The section name also serves as the source tag that NewDetailAdapter adds to each
            // click it records.
            NewDetailAdapter newDetailAdapter = new NewDetailAdapter(context, gameListBean.getData(),gameListBean.getName());
            hotRecycler.setAdapter(newDetailAdapter);
        }
    }

    /**
     * Row for type 2 (style "small"): like NewGamesHolder, but the games sit in a single
     * horizontal row driven by HotDetailAdapter.
     */
    public class HotGamesHolder extends BaseViewHolder<GameCenterEntry.DataBean.GameListBean> {

        public TextView nameView;

        public TextView moreView;

        public RecyclerView hotRecycler;

        public HotGamesHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            moreView = itemView.findViewById(R.id.tv_more);
            hotRecycler = itemView.findViewById(R.id.hot_recycler);
        }

        @Override
        public void bind(GameCenterEntry.DataBean.GameListBean gameListBean, int position, RecyclerView.Adapter adapter) {
            if (gameListBean == null) {
                return;
            }

            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppCenterDetailActivity.startActivity(context, gameListBean.getName(), "game");
                }
            });
            nameView.setText(gameListBean.getName());

            CustomLinearLayoutManager linearLayoutManager =
                    new CustomLinearLayoutManager(context);
            // Horizontal orientation puts every game in one scrolling row.
            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            hotRecycler.setLayoutManager(linearLayoutManager);
            HotDetailAdapter hotDetailAdapter = new HotDetailAdapter(context, gameListBean.getData(),gameListBean.getName());
            hotRecycler.setAdapter(hotDetailAdapter);
        }
    }

    /**
     * Row for type 4: shows only the entry's name, as a heading spanning all columns.
     */
    public class TitleHolder extends BaseViewHolder<GameCenterEntry.DataBean.GameListBean> {

        public TextView nameView;

        public TitleHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);

        }

        @Override
        public void bind(GameCenterEntry.DataBean.GameListBean gameListBean, int position, RecyclerView.Adapter adapter) {
            if (gameListBean == null) {
                return;
            }

            nameView.setText(gameListBean.getName());
        }
    }


    /**
     * Card for type 1 (style "square") that takes one column: background image, icon, name and
     * description, plus a click that records the game according to its type.
     */
    public class GameHolder extends BaseViewHolder<GameCenterEntry.DataBean.GameListBean> {
        public ImageView backgroundImage;

        public ImageView iconView;

        public TextView nameView;

        public TextView descView;

        public GameHolder(View itemView) {
            super(itemView);
            backgroundImage = itemView.findViewById(R.id.img_game_back);
            iconView = itemView.findViewById(R.id.img_icon);
            nameView = itemView.findViewById(R.id.tv_name);
            descView = itemView.findViewById(R.id.tv_desc);
        }

        @Override
        public void bind(GameCenterEntry.DataBean.GameListBean gameListBean, int position, RecyclerView.Adapter adapter) {
            if (gameListBean != null) {
                // Each image gets a dp size converted to pixels for the current density (8dp for
                // the background, 6dp for the icon) and a drawable resource as its last argument.
                ImageLoader.load(backgroundImage, gameListBean.getBackground_url(), DensityUtils.dpToPx(context, 8), R.drawable.mix_bg_1);
                ImageLoader.load(iconView, gameListBean.getIcon(), DensityUtils.dpToPx(context, 6), R.drawable.logo);
                descView.setText(gameListBean.getDesc());
                nameView.setText(gameListBean.getName());

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Checked first because a switch on a null String throws
                        // NullPointerException. Types other than quick_app and applet fall through
                        // and record nothing.
                        if (gameListBean.getType() == null) {
                            return;
                        }
                        switch (gameListBean.getType()) {
                            // Each case passes id and real_id in the order its recorder takes, and
                            // tags the click "game".
                            case "quick_app":
                                LastUseManager.recordClick(gameListBean.getName(), gameListBean.getId(), gameListBean.getReal_id(), gameListBean.getLink_url(), gameListBean.getIcon(), gameListBean.getDeeplink(), "game");
                                break;
                            case "applet":
                                LastUseManager.recordSearchClick(gameListBean.getName(), gameListBean.getReal_id(), gameListBean.getId(), gameListBean.getLink_url(), gameListBean.getIcon(), "game");
                                break;
                        }
                    }
                });

                // Only the last card gets a 10dp bottom margin, and only when the item count is
                // above three. With 5 items, position 4 gets 10dp; with 3 items, every card gets
                // 0.
                if (getItemCount() > 3 && position == getItemCount() - 1) {
                    StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
                    params.setMargins(DensityUtils.dpToPx(context,4), DensityUtils.dpToPx(context,8),
                            DensityUtils.dpToPx(context,4), DensityUtils.dpToPx(context,10));
                    itemView.setLayoutParams(params);

                } else {
                    // Both branches set all four margins, so a recycled holder that was last bound
                    // as the final card loses its 10dp bottom margin.
                    StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
                    params.setMargins(DensityUtils.dpToPx(context,4), DensityUtils.dpToPx(context,8),
                            DensityUtils.dpToPx(context,4), DensityUtils.dpToPx(context,0));
                    itemView.setLayoutParams(params);
                }
            }
        }
    }

    /**
     * Card for type 0 (style "rectangle"). It binds the same way as GameHolder and differs only in
     * its layout and in the mix_bg_2 drawable passed for the background.
     */
    public class LargeGameHolder extends BaseViewHolder<GameCenterEntry.DataBean.GameListBean> {

        public ImageView backgroundImage;

        public ImageView iconView;

        public TextView nameView;

        public TextView descView;

        public LargeGameHolder(View itemView) {
            super(itemView);
            backgroundImage = itemView.findViewById(R.id.img_game_back);
            iconView = itemView.findViewById(R.id.img_icon);
            nameView = itemView.findViewById(R.id.tv_name);
            descView = itemView.findViewById(R.id.tv_desc);
        }

        @Override
        public void bind(GameCenterEntry.DataBean.GameListBean gameListBean, int position, RecyclerView.Adapter adapter) {
            if (gameListBean != null) {
                ImageLoader.load(backgroundImage, gameListBean.getBackground_url(), DensityUtils.dpToPx(context, 8), R.drawable.mix_bg_2);
                ImageLoader.load(iconView, gameListBean.getIcon(), DensityUtils.dpToPx(context, 6), R.drawable.logo);
                descView.setText(gameListBean.getDesc());
                nameView.setText(gameListBean.getName());

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (gameListBean.getType() == null) {
                            return;
                        }
                        switch (gameListBean.getType()) {
                            case "quick_app":
                                LastUseManager.recordClick(gameListBean.getName(), gameListBean.getId(), gameListBean.getReal_id(), gameListBean.getLink_url(), gameListBean.getIcon(), gameListBean.getDeeplink(), "game");
                                break;
                            case "applet":
                                LastUseManager.recordSearchClick(gameListBean.getName(), gameListBean.getReal_id(), gameListBean.getId(), gameListBean.getLink_url(), gameListBean.getIcon(), "game");
                                break;
                        }
                    }
                });

                // Same margin rule as GameHolder: a 10dp bottom margin only for the final item
                // when there are more than three items, 0 otherwise.
                if (getItemCount() > 3 && position == getItemCount() - 1) {
                    StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
                    params.setMargins(DensityUtils.dpToPx(context,4), DensityUtils.dpToPx(context,8),
                            DensityUtils.dpToPx(context,4), DensityUtils.dpToPx(context,10));
                    itemView.setLayoutParams(params);

                } else {
                    StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
                    params.setMargins(DensityUtils.dpToPx(context,4), DensityUtils.dpToPx(context,8),
                            DensityUtils.dpToPx(context,4), DensityUtils.dpToPx(context,0));
                    itemView.setLayoutParams(params);
                }
            }
        }
    }
}
