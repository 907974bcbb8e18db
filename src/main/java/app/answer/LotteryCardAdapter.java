/*
 * Renders the loader's items as scratch-card rows, telling the title and bottom rows apart from
 * cards by their id. The adapter picks a layout per view type, and one CardHolder class binds all
 * three, branching again on the same id. The two setters hold the countdown and video flag that
 * binding reads, so they must be set before the list binds or redraws.
 */
package app.answer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.torraria.video.home.joy.entry.LotteryHomeEntry;

/**
 * The lottery tab's scratch cards: the title row (next batch countdown and description), the
 * cards that are due, or the row that says all are scratched.
 */
public class LotteryCardAdapter extends BaseRecyclerAdapter<LotteryHomeEntry.DataBean.ScratchCardInfoBean> {
    /**
     * The reserved ids "title" and "bottom" mark the two special rows; any other id, including
     * null, is a card.
     */
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_CARD = 1;
    private static final int TYPE_BOTTOM = 2;
    private boolean scratchCardVideo;
    /**
     * Passed to TimeFormatter.formatSeconds in the title row; a value of zero or below shows the
     * plain title instead of a countdown.
     */
    private long scratchCardCountdown;

    public LotteryCardAdapter(Context context, DataLoader dataLoader) {
        super(context, dataLoader);
    }

    public void setScratchCardVideo(boolean scratchCardVideo) {
        this.scratchCardVideo = scratchCardVideo;
    }

    public void setScratchCardCountdown(long scratchCardCountdown) {
        this.scratchCardCountdown = scratchCardCountdown;
    }

    @Override
    public int getViewType(int position) {
        // The item is cast from the loader's raw type; calling equals on the literal keeps a null
        // id from throwing and makes that row a card.
        String id = ((LotteryHomeEntry.DataBean.ScratchCardInfoBean) dataLoader.getItem(position)).get_id();
        return "title".equals(id) ? TYPE_TITLE : "bottom".equals(id) ? TYPE_BOTTOM : TYPE_CARD;
    }

    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        // All three layouts are bound by CardHolder, so each needs tv_desc; the bottom row never
        // touches tv_title, so its layout can do without one.
        int layout = viewType == TYPE_TITLE ? R.layout.lottery_card_title_item
                : viewType == TYPE_BOTTOM ? R.layout.lottery_card_bottom_item : R.layout.lottery_card_item;
        return new CardHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void bindHolder(BaseViewHolder holder, int position) {
        holder.bind(dataLoader.getItem(position), position, this);
    }

    class CardHolder extends BaseViewHolder<LotteryHomeEntry.DataBean.ScratchCardInfoBean> {
        private final TextView title;
        private final TextView desc;

        CardHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            desc = itemView.findViewById(R.id.tv_desc);
        }

        @Override
        public void bind(LotteryHomeEntry.DataBean.ScratchCardInfoBean card, int position, RecyclerView.Adapter adapter) {
            String id = card.get_id();
            if ("title".equals(id)) {
                // With a positive countdown the title is the batch label plus the formatted time,
                // otherwise just the plain label.
                title.setText(scratchCardCountdown > 0 ? "下一批刮刮卡 " + TimeFormatter.formatSeconds(scratchCardCountdown) : "刮刮卡");
                desc.setText(card.getDesc());
            } else if ("bottom".equals(id)) {
                desc.setText(card.getDesc());
            } else {
                title.setText(card.getTitle());
                // The watch-video prefix depends on scratchCardVideo at bind time, so changing the
                // flag shows only after the rows are bound again.
                desc.setText(scratchCardVideo ? "看视频刮卡 最高" + card.getReward() : "最高" + card.getReward());
            }
        }
    }
}
