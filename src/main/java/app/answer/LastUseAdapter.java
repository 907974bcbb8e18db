/*
 * Fills the grid inside the history row, listing the entries of a last_use_list with icon and
 * name. Taps record the entry through LastUseManager tagged "appcenter", with the recorder chosen
 * by the entry's type. The framework callbacks forward to createHolder and bindHolder.
 */
package app.answer;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.lannevel.box.customview.CircleImageView;
import com.lannevel.box.home.game.entry.GameCenterEntry;

import java.util.List;

public class LastUseAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Held by reference. A null list means zero items.
     */
    private List<GameCenterEntry.DataBean.GameListBean> items;

    /**
     * bind recycler view holder
     *
     * @param holder   holder
     * @param position position
     */
    public void bindHolder(@NonNull LastUseHolder holder, int position) {
        // Null elements are skipped, leaving the holder as last bound.
        GameCenterEntry.DataBean.GameListBean data = items.get(position);
        if (data != null) {
            // Loads only when the icon URL is non-empty, and 20 goes to ImageLoader as a plain
            // number, not through dpToPx.
            if (!TextUtils.isEmpty(data.getIcon())) {
                ImageLoader.load(holder.iconView, data.getIcon(), 20, R.drawable.logo);
            }
            holder.nameView.setText(data.getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // quick_app uses recordClick and applet recordSearchClick. quick_app passes id then real_id plus a
                    // deeplink, and applet passes real_id then id, so keep that argument order.
                    if (data.getType() == null) {
                        return;
                    }
                    // Unknown types fall out of the switch and record nothing.
                    switch (data.getType()) {
                        case "quick_app":
                            LastUseManager.recordClick(data.getName(), data.getId(), data.getReal_id(), data.getLink_url(), data.getIcon(), data.getDeeplink(),"appcenter");
                            break;
                        case "applet":
                            LastUseManager.recordSearchClick(data.getName(), data.getReal_id(), data.getId(), data.getLink_url(), data.getIcon(),"appcenter");
                            break;
                    }


                }
            });
            // Applied to the whole item view on each bind, after the click listener is set.
            ViewBackgroundUtils.setBackgroundSafely(holder.itemView, R.drawable.ripple_bg);


        }
    }

    @NonNull
    public LastUseHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.last_use_item_adapter, parent, false);
        return new LastUseHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder always returns a LastUseHolder.
        bindHolder((LastUseHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * The list is used directly, so later changes to it show only after the adapter is notified.
     */
    public LastUseAdapter(Context context, List<GameCenterEntry.DataBean.GameListBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Finds the icon, name and content views once per inflated item, so binding does no lookups.
     */
    public class LastUseHolder extends RecyclerView.ViewHolder {
        private CircleImageView iconView;

        private LinearLayout contentLayout;

        private TextView nameView;

        public LastUseHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.img_icon);
            nameView = itemView.findViewById(R.id.tv_name);
            contentLayout = itemView.findViewById(R.id.main_content);
        }
    }
}
