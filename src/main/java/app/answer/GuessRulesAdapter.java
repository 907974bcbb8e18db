/*
 * Shows the prize table as rows of two texts and chooses each row's wording by the entry's type. A
 * "title" entry renders the header labels ("number of digits guessed" and "reward received") in
 * white. "gold" entries show "up to N coins", and any other type shows "up to N yuan", both in
 * yellow.
 */
package app.answer;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.torraria.video.home.joy.entry.LotteryGuessRulesEntry;

import java.util.ArrayList;
import java.util.List;

public class GuessRulesAdapter extends RecyclerView.Adapter<GuessRulesAdapter.RulesViewHolder> {

    private Context context;

    private List<LotteryGuessRulesEntry.DataBean.LuckyGuessRulesBean> rules = new ArrayList<>();

    public GuessRulesAdapter(Context context, List<LotteryGuessRulesEntry.DataBean.LuckyGuessRulesBean> rules) {
        this.context = context;
        // The empty default list is replaced by the argument, so the argument must not be null for
        // getItemCount and binding to work.
        this.rules = rules;
    }

    @NonNull
    @Override
    public RulesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RulesViewHolder(LayoutInflater.from(context).inflate(R.layout.lottery_guess_rules_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RulesViewHolder holder, int position) {
        LotteryGuessRulesEntry.DataBean.LuckyGuessRulesBean item = rules.get(position);
        // Calling equals on the literal tolerates a null type, which then falls to the last branch
        // and shows a yuan amount. For example, type "gold" with nums 3 and amount 500 shows "3"
        // on the left and "最高500金币" on the right.
        if ("title".equals(item.getType())) {
            holder.titleText.setText("猜中数字个数");
            holder.valueText.setText("获得奖励");
            holder.valueText.setTextColor(Color.WHITE);
        } else if ("gold".equals(item.getType())) {
            holder.titleText.setText("" + item.getNums());
            holder.valueText.setText("最高" + item.getAmount() + "金币");
            holder.valueText.setTextColor(Color.rgb(255,235,69));
        } else {
            holder.titleText.setText("" + item.getNums());
            holder.valueText.setText("最高" + item.getAmount() + "元");
            holder.valueText.setTextColor(Color.rgb(255,235,69));
        }

    }

    @Override
    public int getItemCount() {
        return rules.size();
    }

    public class RulesViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private TextView valueText;

        public RulesViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_left);
            valueText = itemView.findViewById(R.id.tv_right);
        }
    }
}
