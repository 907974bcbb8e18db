/*
 * Bridges RecyclerView's adapter calls to the subclass: onCreateViewHolder, onBindViewHolder and
 * getItemViewType pass straight to createHolder, bindHolder and getViewType, while the item count
 * comes from the loader's list, so rows appear once the loader has filled it and the page calls
 * notifyDataSetChanged.
 */
package app.answer;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** An adapter over a DataLoader's rows; the subclass makes and binds the holders. */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    protected final Context context;
    protected final DataLoader dataLoader;

    public BaseRecyclerAdapter(Context context, DataLoader dataLoader) {
        this.context = context;
        this.dataLoader = dataLoader;
    }

    public abstract BaseViewHolder createHolder(ViewGroup parent, int viewType);

    public abstract void bindHolder(BaseViewHolder holder, int position);

    /**
     * One view type unless overridden.
     */
    public int getViewType(int position) {
        return 0;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return getViewType(position);
    }

    @Override
    public int getItemCount() {
        // Without a loader the list counts as empty, not as an error.
        return dataLoader == null ? 0 : dataLoader.getList().size();
    }
}
