package app.answer;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A row holder that binds one item. */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(T item, int position, RecyclerView.Adapter adapter);
}
