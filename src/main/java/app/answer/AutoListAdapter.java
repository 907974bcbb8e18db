/*
 * Supplies a RecyclerView with an endless run of rows, each inflated from one layout that holds a
 * single image. onBindViewHolder casts every holder to AutoListViewHolder and passes it to
 * bindItem, which changes nothing, so each row shows whatever the layout's ImageView defines.
 */
package app.answer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;

public class AutoListAdapter extends RecyclerView.Adapter {
    private final Context context;

    public AutoListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on createItemViewHolder returning an AutoListViewHolder.
        bindItem((AutoListViewHolder)holder,position);
    }

    public AutoListViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.auto_list_item, parent,false);
        return new AutoListViewHolder(itemView);
    }

    public void bindItem(AutoListViewHolder holder, int position){

    }

    // Effectively endless list
    @Override
    public int getItemCount() {
        // Positions passed to bindItem can reach Integer.MAX_VALUE - 1.
        return Integer.MAX_VALUE;
    }

    class AutoListViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public AutoListViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.iv_login_bg);
        }
    }
}
