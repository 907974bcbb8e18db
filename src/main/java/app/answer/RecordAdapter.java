/*
 * Shows withdrawal records in a RecyclerView, choosing one of two row layouts per record by its
 * status. getItemViewType maps status 0 to view type 1, which onCreateViewHolder inflates as a
 * compact row, and every other status to type 0, a full row. onBindViewHolder reads the type again
 * and sends the row to the matching bind method, which casts the holder to that class. The list
 * given to the constructor is kept by reference and read again on each bind.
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
import com.torraria.video.home.me.entity.RecordEntity;

import java.util.List;

public class RecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<RecordEntity> records;

    public RecordAdapter(Context context, List<RecordEntity> records) {
        this.context = context;
        this.records = records;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 comes from getItemViewType only for status 0; any other type number gets the full
        // layout.
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.withdraw_record_item_1, parent, false);
            return new CompactRecordViewHolder(view);
        }

        View view = LayoutInflater.from(context).inflate(R.layout.withdraw_record_item_2, parent, false);
        return new RecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The casts in the bind methods hold because the holder was created for the type
        // getItemViewType gives for this same position.
        if (getItemViewType(position) == 0) {
            bindRecordItem(holder, position);

        } else {
            bindCompactItem(holder, position);
        }
    }

    private void bindCompactItem(RecyclerView.ViewHolder holder, int position) {
        CompactRecordViewHolder recordHolder = (CompactRecordViewHolder) holder;
        RecordEntity item = records.get(position);
        // A null entry returns before any view is set, so a recycled row keeps whatever it was
        // last bound to.
        if (item == null) {
            return;
        }

        recordHolder.statusView.setText(item.getDesc());
        recordHolder.typeView.setText(item.getTitle());
        // The amount is shown as the number followed by 元, so 5 becomes "5元".
        recordHolder.countView.setText(item.getWithdraw_num() + "元");
        recordHolder.timeView.setText(item.getWithdraw_time());
    }


    private void bindRecordItem(RecyclerView.ViewHolder holder, int position) {
        RecordViewHolder recordHolder = (RecordViewHolder) holder;
        RecordEntity item = records.get(position);
        if (item == null) {
            return;
        }

        recordHolder.titleView.setText(item.getTitle());

        // Only rows of non-zero status reach here, so status 1 gets the failed icon and any other
        // non-zero status gets the success icon.
        if (item.getStatus() == 1) {
            recordHolder.statusIcon.setBackgroundResource(R.drawable.withdraw_failed);

        } else {
            recordHolder.statusIcon.setBackgroundResource(R.drawable.withdraw_success);
        }

        // 提现时间
        recordHolder.timeView.setText(item.getWithdraw_time());
        recordHolder.countView.setText(item.getWithdraw_num() + "元");

        // 提示信息
        if (TextUtils.isEmpty(item.getTip())) {
            // A null or empty tip removes the whole tip block with GONE, so it takes no space;
            // both branches set visibility, which a recycled row needs.
            recordHolder.tipLayout.setVisibility(View.GONE);
        } else {
            recordHolder.tipLayout.setVisibility(View.VISIBLE);
            recordHolder.tipView.setText(item.getTip());
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView then asks for no rows.
        return records == null ? 0 : records.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null list yields the full-row type.
        if (null == records) {
            return 0;
        }

        if (records.get(position).getStatus() == 0) {
            return 1;
        }

        return 0;
    }

    /**
     * Full row: title, amount, time, status icon and a tip block whose text sits in tipView inside
     * tipLayout.
     */
    public final class RecordViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView countView;
        public TextView timeView;
        public ImageView statusIcon;
        public TextView tipView;
        public LinearLayout tipLayout;


        public RecordViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_withdraw_title);
            countView = itemView.findViewById(R.id.tv_withdraw_count);
            timeView = itemView.findViewById(R.id.tv_withdraw_time);
            statusIcon = itemView.findViewById(R.id.withdraw_status_iv);
            tipView = itemView.findViewById(R.id.tv_withdraw_tip);
            tipLayout = itemView.findViewById(R.id.layout_tips);
        }

    }

    /**
     * Compact row for status-0 records: the description goes in statusView and the title in
     * typeView, then amount and time.
     */
    public final class CompactRecordViewHolder extends RecyclerView.ViewHolder {

        public TextView statusView;
        public TextView typeView;
        public TextView countView;
        public TextView timeView;

        public CompactRecordViewHolder(@NonNull View itemView) {
            super(itemView);

            statusView = itemView.findViewById(R.id.tv_withdraw_status);
            typeView = itemView.findViewById(R.id.tv_withdraw_type);
            countView = itemView.findViewById(R.id.tv_withdraw_num);
            timeView = itemView.findViewById(R.id.tv_withdraw_time);
        }
    }

}
