/*
 * Drives a reward task list whose rows either count down live or show static progress, chosen per
 * item by withdraw_type. getItemViewType turns type 1 and unlisted types into view type 0, type 2
 * into 1 and type 3 into 2; view types 0 and 1 share the timer row. Each timer row owns a
 * CountDownTimer and a pulsing guide, which a rebind replaces and cancelTimers stops; a finished
 * timer removes its item from the shared list and rebinds all rows. Ticks write elapsed seconds
 * back into the item, and type-1 ticks also set lastRemainingMillis, which every row's button
 * passes to TaskClickHandler.
 */
package app.answer;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.lannevel.box.message.PersonRefreshMessageEvent;
import com.torraria.video.home.me.entity.RewardInfoEntity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RewardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<RewardInfoEntity> items;
    private Context context;
    /**
     * Milliseconds left at the latest tick of any type-1 timer, one value shared by all rows; it
     * stays 0 until such a tick runs.
     */
    private long lastRemainingMillis;
    /** Every timer row made, so the screen can stop their timers when it closes. */
    private final List<TimerViewHolder> timerHolders = new ArrayList<>();


    public RewardAdapter(List<RewardInfoEntity> data, Context cls) {
        this.items = data;
        this.context = cls;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.withdraw_item_type_2, null);

        // View type 2 (withdraw_type 3) gets the progress layout; every other type gets the timer
        // layout.
        if (viewType == 2) {
            View progressView = LayoutInflater.from(this.context).inflate(R.layout.withdraw_item_type_1, null);
            return new TaskViewHolder(progressView);
        }

        // Only timer rows are recorded, once each at creation, so the list grows with the rows
        // RecyclerView creates, not with binds.
        TimerViewHolder timerHolder = new TimerViewHolder(view);
        timerHolders.add(timerHolder);
        return timerHolder;
    }

    /** The screen holding the list closes: the rows' timers and guide pulses stop. */
    public void cancelTimers() {
        // The timer reference is cleared so a later bind starts a fresh one; the pulse is
        // cancelled but kept on the holder, and the guide's visibility is left as it is.
        for (TimerViewHolder holder : timerHolders) {
            if (holder.countDownTimer != null) {
                holder.countDownTimer.cancel();
                holder.countDownTimer = null;
            }
            if (holder.pulse != null) {
                holder.pulse.cancel();
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Types 0 and 1 both go to bindTimerItem, which splits again on withdraw_type itself.
        switch (getItemViewType(position)) {
            case 0:
            case 1:
                bindTimerItem(holder, position);
                break;

            case 2:
                bindProgressItem(holder, position);
                break;
        }
    }

    private void bindProgressItem(RecyclerView.ViewHolder holder, int position) {
        final TaskViewHolder taskHolder = (TaskViewHolder) holder;

        Logger.log("RewardAdapter", "handleType2");
        final RewardInfoEntity item = this.items.get(position);
        // A null item returns before any view is touched, so the row keeps its previous text and
        // click listener.
        if (item == null) {
            return;
        }

        // The remaining count is total minus done: progress 5 and secend_progress 2 give "3",
        // which is put into the string resource and then highlighted in orange at 13dp.
        String newAdvText = "" + (item.getProgress() - item.getSecend_progress());
        String str = String.format(this.context.getResources().getString(R.string.get_reward_text_4), newAdvText);
        ArrayList<RichTextBuilder.SpanItem> spanItems = new ArrayList<>();
        String highlightTxt = newAdvText;
        RichTextBuilder.SpanItem spanItem = new RichTextBuilder.SpanItem(highlightTxt, DensityUtils.dpToPx(this.context, 13.0f), Color.parseColor("#FA6400"), true);
        spanItems.add(spanItem);
        taskHolder.titleView.setText(RichTextBuilder.build(this.context, str, spanItems));

        // The bar shows done out of total, the same two values used for the text.
        taskHolder.progressBar.setMax(item.getProgress());
        taskHolder.progressBar.setProgress(item.getSecend_progress());

        taskHolder.actionButton.setBackgroundResource(R.drawable.withdraw_btn_txt);
        taskHolder.tipsView.setText(item.getDesc());

        taskHolder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // lastRemainingMillis is read when the click happens, not at bind time, so it is
                // the latest tick of whichever type-1 timer ticked last.
                TaskClickHandler.handle(context, item, lastRemainingMillis);
            }
        });
    }


    private void bindTimerItem(RecyclerView.ViewHolder holder, int position) {
        Logger.log("RewardAdapter", "handleType1");
        final TimerViewHolder timerHolder = (TimerViewHolder) holder;

        final RewardInfoEntity item = this.items.get(position);
        if (item == null) {
            return;
        }

        // withdraw_type 1 gets the plain countdown; type 2, and any type other than 1 to 3, gets
        // the cash countdown with the withdraw_now button.
        if (item.getWithdraw_type() == 1) {
            bindCountdownTimer(timerHolder, item);
            timerHolder.progressBar.setMax(item.getProgress());
            timerHolder.progressBar.setProgress(item.getSecend_progress());
            timerHolder.actionButton.setBackgroundResource(R.drawable.withdraw_btn_txt2);

        } else {
            bindCashCountdown(timerHolder, item);
            timerHolder.progressBar.setMax(item.getProgress());
            timerHolder.progressBar.setProgress(item.getSecend_progress());
            timerHolder.actionButton.setBackgroundResource(R.drawable.withdraw_now);
        }

        // The listener is replaced on each bind, so it uses this bind's item; the guide is hidden
        // and the refresh event posted before TaskClickHandler runs.
        timerHolder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideGuide(timerHolder);

                EventBus.getDefault().post(new PersonRefreshMessageEvent(0));
                TaskClickHandler.handle(context, item, lastRemainingMillis);
            }
        });

        // Every bind shows the guide again and restarts its pulse, so hideGuide hides it only
        // until this row is next bound; the stored preference is not read here.
        startPulse(timerHolder);
    }

    // 隐藏引导动画并保存引导步骤标记
    private void hideGuide(TimerViewHolder holder) {
        // Acts only on a visible guide, so the preference is written once per showing, not on
        // every click.
        if (holder.guideView.getVisibility() == View.VISIBLE) {
            holder.guideView.clearAnimation();
            if (holder.pulse != null) {
                holder.pulse.cancel();
            }
            holder.guideView.setVisibility(View.GONE);

            SharedPrefs.putBoolean("file_answer_data", "key_second_use_step", false);
        }
    }

    private void startPulse(TimerViewHolder holder) {
        holder.guideView.setVisibility(View.VISIBLE);
        AnimatorSet set = new AnimatorSet();

        // Each axis grows to 1.15 and back to 1; with the set's 500 ms duration that is one pulse
        // every half second, repeated until cancelled.
        ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(holder.guideView, "scaleX", 1f, 1.15f, 1f);
        ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(holder.guideView, "scaleY", 1f, 1.15f, 1f);

        scaleUpX.setRepeatCount(ObjectAnimator.INFINITE);
        scaleUpY.setRepeatCount(ObjectAnimator.INFINITE);

        set.setDuration(500);
        set.setInterpolator(new DecelerateInterpolator());
        set.play(scaleUpX).with(scaleUpY);

        // Raises the guide in its parent's drawing order so it draws over the row's other
        // children.
        holder.guideView.bringToFront();
        // A rebind replaces the row's pulse rather than adding another.
        if (holder.pulse != null) {
            holder.pulse.cancel();
        }
        holder.pulse = set;
        set.start();
    }


    // type = 1
    private void bindCountdownTimer(TimerViewHolder withdrawHolder, final RewardInfoEntity item) {
        // Before the first tick the text shows total minus elapsed: progress 60 and
        // secend_progress 45 format 15 seconds.
        String newAdvText = DurationFormatter.format(item.getProgress() - item.getSecend_progress());
        String str = String.format(this.context.getResources().getString(R.string.withdraw_type_1_tips), newAdvText);
        ArrayList<RichTextBuilder.SpanItem> spanItems = new ArrayList<>();
        RichTextBuilder.SpanItem spanItem = new RichTextBuilder.SpanItem(newAdvText, DensityUtils.dpToPx(this.context, 13.0f), Color.parseColor("#FA6400"), true);
        spanItems.add(spanItem);
        withdrawHolder.titleView.setText(RichTextBuilder.build(this.context, str, spanItems));

        // A finished item gets no timer; any timer a recycled holder still carries is cancelled,
        // so it cannot update this row or remove the item it was made for.
        if (item.getSecend_progress() == item.getProgress()) {
            if (null != withdrawHolder.countDownTimer) {
                withdrawHolder.countDownTimer.cancel();
                withdrawHolder.countDownTimer = null;
            }
        } else {
            // The previous timer on this holder is stopped before a new one starts, so a holder
            // runs at most one.
            if (null != withdrawHolder.countDownTimer) {
                withdrawHolder.countDownTimer.cancel();
                withdrawHolder.countDownTimer = null;
                Logger.log("RewardAdapter", "withdrawHolder.cdt");
            }
            // Duration is the remaining seconds in milliseconds, e.g. (60 - 45) * 1000 = 15000,
            // ticking every 1000 ms.
            withdrawHolder.countDownTimer = new CountDownTimer((long) ((item.getProgress() - item.getSecend_progress()) * 1000), 1000) {
                public void onFinish() {
                    // Removes this item from the shared list by equals and rebinds all rows, which
                    // shifts the positions of later items.
                    items.remove(item);
                    notifyDataSetChanged();
                }

                public void onTick(long millisUntilFinished) {
                    // Whole seconds left, rounded down: 14998 ms gives 14.
                    int timeLeft = (int) (millisUntilFinished / 1000);
                    Logger.log("RewardAdapter", "timeLeft=" + timeLeft);

                    // Only a tick that lands with less than one second left builds a
                    // PersonRefreshMessageEvent(0) and posts it on EventBus.
                    if (timeLeft == 0) {
                        EventBus.getDefault().post(new PersonRefreshMessageEvent(0));
                    }

                    if (timeLeft < 0) {
                        return;
                    }

                    lastRemainingMillis = millisUntilFinished;
                    // The elapsed seconds are kept, so a rebind goes on from the time left. The
                    // time left is rounded up, so the item still has a timer until onFinish.
                    item.setSecend_progress(item.getProgress() - (int) ((millisUntilFinished + 999) / 1000));
                    String newAdvText = DurationFormatter.format(timeLeft);
                    String str = String.format(context.getResources().getString(R.string.withdraw_type_1_tips), newAdvText);
                    // The spanItems list captured from the bind is cleared and refilled on each
                    // tick, so it holds exactly one span.
                    spanItems.clear();
                    String highlightTxt = newAdvText;
                    RichTextBuilder.SpanItem spanItem = new RichTextBuilder.SpanItem(highlightTxt, DensityUtils.dpToPx(context, 13.0f), Color.parseColor("#FA6400"), true);
                    spanItems.add(spanItem);
                    // Worked tick: with progress 60 and 14998 ms left, secend_progress becomes 60
                    // - 15 = 45 while the bar shows 46 and the text 14, so the screen leads the
                    // stored value by up to a second.
                    withdrawHolder.progressBar.setProgress(item.getProgress() - timeLeft);
                    withdrawHolder.titleView.setText(RichTextBuilder.build(context, str, spanItems));
                }
            };
            withdrawHolder.countDownTimer.start();
        }
    }


    // type = 2
    private void bindCashCountdown(TimerViewHolder withdrawHolder, final RewardInfoEntity item) {
        // Shows the cash amount and the remaining time together; both get orange spans, in the
        // same order they are passed to String.format.
        String secondMax = DurationFormatter.format(item.getProgress() - item.getSecend_progress());
        String cashNum = item.getCash_num();
        String str = String.format(this.context.getResources().getString(R.string.withdraw_type_2_tips), cashNum, secondMax);
        ArrayList<RichTextBuilder.SpanItem> spanItems = new ArrayList<>();
        RichTextBuilder.SpanItem spanItem = new RichTextBuilder.SpanItem(cashNum, DensityUtils.dpToPx(this.context, 13.0f), Color.parseColor("#FA6400"), true);
        spanItems.add(spanItem);
        RichTextBuilder.SpanItem timeSpan = new RichTextBuilder.SpanItem(secondMax, DensityUtils.dpToPx(this.context, 13.0f), Color.parseColor("#FA6400"), true);
        spanItems.add(timeSpan);
        withdrawHolder.titleView.setText(RichTextBuilder.build(this.context, str, spanItems));

        // Same lifecycle as the type-1 timer: a finished item cancels any leftover timer,
        // otherwise the old one is replaced.
        if (item.getSecend_progress() == item.getProgress()) {
            if (null != withdrawHolder.countDownTimer) {
                withdrawHolder.countDownTimer.cancel();
                withdrawHolder.countDownTimer = null;
            }
        } else {
            if (null != withdrawHolder.countDownTimer) {
                withdrawHolder.countDownTimer.cancel();
                withdrawHolder.countDownTimer = null;
            }
            // Unlike type 1, these ticks neither update lastRemainingMillis nor post the refresh
            // event.
            withdrawHolder.countDownTimer = new CountDownTimer((item.getProgress() - item.getSecend_progress()) * 1000, 1000) {
                @Override
                public void onFinish() {
                    items.remove(item);
                    notifyDataSetChanged();
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    int timeLeft = (int) (millisUntilFinished / 1000);
                    // Kept as in the type-1 timer, so a rebind goes on from the time left.
                    item.setSecend_progress(item.getProgress() - (int) ((millisUntilFinished + 999) / 1000));
                    String newAdvText = DurationFormatter.format(timeLeft);
                    String cashNum = item.getCash_num();
                    String str = String.format(context.getResources().getString(R.string.withdraw_type_2_tips), cashNum, newAdvText);
                    spanItems.clear();
                    String highlightTxt = cashNum;
                    RichTextBuilder.SpanItem spanItem = new RichTextBuilder.SpanItem(highlightTxt, DensityUtils.dpToPx(context, 13.0f), Color.parseColor("#FA6400"), true);
                    spanItems.add(spanItem);
                    RichTextBuilder.SpanItem timeSpan = new RichTextBuilder.SpanItem(newAdvText, DensityUtils.dpToPx(context, 13.0f), Color.parseColor("#FA6400"), true);
                    spanItems.add(timeSpan);
                    // Bar and text use the rounded-down seconds, while the stored value above uses
                    // the rounded-up ones.
                    withdrawHolder.progressBar.setProgress(item.getProgress() - timeLeft);
                    withdrawHolder.titleView.setText(RichTextBuilder.build(context, str, spanItems));
                }
            };
            withdrawHolder.countDownTimer.start();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return null == this.items ? 0 : this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (null == this.items) {
            return 0;
        }

        // withdraw_type 1 maps to 0, 2 to 1, 3 to 2, and any other value to 0.
        if (this.items.get(position).getWithdraw_type() == 1) {
            return 0;
        } else if (this.items.get(position).getWithdraw_type() == 2) {
            return 1;
        } else if (this.items.get(position).getWithdraw_type() == 3) {
            return 2;
        }

        return 0;
    }

    /**
     * Timer row; its countDownTimer and pulse belong to this row, are replaced on rebind and are
     * stopped by cancelTimers.
     */
    public final class TimerViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public ImageButton actionButton;
        public ProgressBar progressBar;
        public CountDownTimer countDownTimer = null;
        public ImageView guideView;
        public AnimatorSet pulse;

        public TimerViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_task_title);
            actionButton = itemView.findViewById(R.id.ib_task_btn);
            progressBar = itemView.findViewById(R.id.task_progress);
            guideView = itemView.findViewById(R.id.img_guide_item);
        }

    }

    /**
     * Static progress row for withdraw_type 3, with a description line but no timer or guide.
     */
    public final class TaskViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public ImageButton actionButton;
        public ProgressBar progressBar;
        public TextView tipsView;

        public TaskViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_task_title);
            actionButton = itemView.findViewById(R.id.ib_task_btn);
            progressBar = itemView.findViewById(R.id.task_progress);
            tipsView = itemView.findViewById(R.id.tv_extract_tips);

        }

    }
}
