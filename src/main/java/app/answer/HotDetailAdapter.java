/*
 * Fills the single-row list inside the hot games section, showing each game's icon and name. On
 * tap, it records the game through LastUseManager with the "game_hot" tag plus the source string
 * given at construction. onCreateViewHolder and onBindViewHolder forward to createHolder and
 * bindHolder, which work with the typed HotDetailHolder.
 */
package app.answer;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.lannevel.box.home.game.entry.GameCenterEntry;

import java.util.List;

public class HotDetailAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Held by reference and may be null, which getItemCount reports as zero items.
     */
    private List<GameCenterEntry.DataBean.GameListBean> items;
    /**
     * Section name from the caller, attached to each recorded click.
     */
    private String source;

    /**
     * bind recycler view holder
     *
     * @param holder   holder
     * @param position position
     */
    public void bindHolder(@NonNull HotDetailHolder holder, int position) {
        // A null element binds nothing, leaving the recycled view's previous content and click
        // listener.
        GameCenterEntry.DataBean.GameListBean data = items.get(position);
        if (data != null) {
            // An empty icon URL skips loading and shows the placeholder.
            if (!TextUtils.isEmpty(data.getIcon())) {
                ImageLoader.load(holder.iconView, data.getIcon(), DensityUtils.dpToPx(context, 10), R.drawable.logo);
            } else {
                holder.iconView.setImageResource(R.drawable.logo);
            }
            // Backgrounds are applied on every bind: the card shape on contentLayout and the
            // ripple on the whole item view.
            holder.contentLayout.setBackgroundResource(R.drawable.appcenter_item);
            ViewBackgroundUtils.setBackgroundSafely(holder.itemView, R.drawable.ripple_bg);
            holder.nameView.setText(data.getName());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Guarded because a switch on a null String throws. Unknown types record
                    // nothing.
                    if (data.getType() == null) {
                        return;
                    }
                    switch (data.getType()) {
                        case "quick_app":
                            // Both recorders get "game_hot" and source after the game fields, and
                            // quick_app also gets the deeplink.
                            LastUseManager.recordClick(data.getName(), data.getId(), data.getReal_id(), data.getLink_url(), data.getIcon(), data.getDeeplink(),"game_hot",source);
                            break;
                        case "applet":
                            LastUseManager.recordSearchClick(data.getName(), data.getReal_id(), data.getId(), data.getLink_url(), data.getIcon(),"game_hot",source);
                            break;
                    }


                }
            });
        }
    }

    @NonNull
    public HotDetailHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.game_hot_detail_item, parent, false);
        return new HotDetailHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only source of holders and it always builds a
        // HotDetailHolder.
        bindHolder((HotDetailHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public HotDetailAdapter(Context context, List<GameCenterEntry.DataBean.GameListBean> items,String source) {
        this.context = context;
        this.items = items;
        this.source = source;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public class HotDetailHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;

        private LinearLayout contentLayout;

        private TextView nameView;

        public HotDetailHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.img_icon);
            nameView = itemView.findViewById(R.id.tv_name);
            contentLayout = itemView.findViewById(R.id.main_content);
        }
    }
}
