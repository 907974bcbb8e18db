/*
 * Fills the horizontal grid inside the new games section. Each card shows an icon, title and
 * description and is sized almost to the screen width. A tap records the game through
 * LastUseManager with the "game_new" tag plus the source string given at construction. The
 * framework callbacks forward to the typed createHolder and bindHolder.
 */
package app.answer;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.lannevel.box.home.game.entry.GameCenterEntry;

import java.util.List;

public class NewDetailAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<GameCenterEntry.DataBean.GameListBean> items;

    /**
     * Section name from the caller, passed to every recorded click.
     */
    private String source;

    /**
     * bind recycler view holder
     *
     * @param holder   holder
     * @param position position
     */
    public void bindHolder(@NonNull NewDetailHolder holder, int position) {
        // Null elements bind nothing, leaving the holder as last bound.
        GameCenterEntry.DataBean.GameListBean data = items.get(position);
        if (data != null) {
            // Fresh params are built on each bind: width is the screen width minus 30dp, and
            // height wraps content. If dpToPx gives 90px for 30dp, a 1080px-wide screen yields
            // 990px. The MATCH_PARENT width given to the constructor is always overwritten.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            layoutParams.width = DensityUtils.getScreenWidth(context) - DensityUtils.dpToPx(context,30);
            holder.itemView.setLayoutParams(layoutParams);

            // An empty icon URL skips loading and shows the placeholder.
            if (!TextUtils.isEmpty(data.getIcon())) {
                ImageLoader.load(holder.iconView, data.getIcon(), DensityUtils.dpToPx(context, 10), R.drawable.logo);
            } else {
                holder.iconView.setImageResource(R.drawable.logo);
            }
            ViewBackgroundUtils.setBackgroundSafely(holder.itemView, R.drawable.ripple_bg);
            holder.titleView.setText(data.getName());
            holder.descView.setText(data.getDesc());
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
                            // Both recorders get "game_new" and source after the game fields.
                            // quick_app also gets the deeplink and passes id before real_id.
                            LastUseManager.recordClick(data.getName(), data.getId(), data.getReal_id(), data.getLink_url(), data.getIcon(), data.getDeeplink(),"game_new",source);
                            break;
                        case "applet":
                            LastUseManager.recordSearchClick(data.getName(), data.getReal_id(), data.getId(), data.getLink_url(), data.getIcon(),"game_new",source);
                            break;
                    }
                }
            });
        }
    }

    @NonNull
    public NewDetailHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.game_new_detail_item, parent, false);

        return new NewDetailHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder always builds a NewDetailHolder.
        bindHolder((NewDetailHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public NewDetailAdapter(Context context, List<GameCenterEntry.DataBean.GameListBean> items,String source) {
        this.context = context;
        // Stored by reference. getItemCount reads a null list as empty.
        this.items = items;
        this.source = source;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Finds the icon, title and description views once per inflated item.
     */
    public class NewDetailHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;

        private TextView titleView;

        private TextView descView;

        public NewDetailHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.img_icon);
            titleView = itemView.findViewById(R.id.tv_title);
            descView = itemView.findViewById(R.id.tv_desc);

        }
    }
}
