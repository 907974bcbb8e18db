/*
 * Binds sign-in slots to sign_item_layout1 rows, each with an icon, a time text and a reward label
 * joined by connector lines. A slot's status picks its colours and whether a coin Lottie animation
 * replaces the icon, and the same status decides what a click does: only status 1 is forwarded to
 * TaskClickHandler.handleSignClick, while -1, -2 and 0 show toasts. Clicks are dropped while
 * AdAvailability reports busy, and a locked or logged-out account is sent to the login dialog
 * before the status is looked at.
 */
package app.answer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.torraria.video.customview.StrokeTextView;
import com.torraria.video.home.task.entity.TaskEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class SignInAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept as the reference passed in; a null list yields zero rows through getItemCount.
     */
    private List<TaskEntity.SignInListBean> signInList;
    private Context context;

    public SignInAdapter(Context context, List<TaskEntity.SignInListBean> signInListBeans) {
        this.signInList = signInListBeans;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(context).inflate(R.layout.sign_item_layout1, parent, false);
        return new SignViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (signInList == null) {
            return;
        }
        final TaskEntity.SignInListBean signInfo = signInList.get(position);
        // A null entry leaves the recycled row with whatever the previous binding set.
        if (signInfo == null) {
            return;
        }
        SignViewHolder viewHolder = (SignViewHolder) holder;

        ImageLoader.load(viewHolder.signIcon, signInfo.getIcon());

        viewHolder.signDescText.setText(signInfo.getTime());

        // The connector lines are hidden at the ends: with 7 slots, position 0 loses its left line
        // and position 6 its right, and a single slot loses both. Each case sets visibility
        // explicitly because holders are recycled.
        if (position == signInList.size() - 1) {
            viewHolder.rightLine.setVisibility(View.GONE);
        } else {
            viewHolder.rightLine.setVisibility(View.VISIBLE);
        }
        if (position == 0) {
            viewHolder.leftLine.setVisibility(View.GONE);
        } else {
            viewHolder.leftLine.setVisibility(View.VISIBLE);
        }

        if ((Objects.equals("com.guess.video", "com.draw.guess")) || (Objects.equals("com.guess.video", "com.funny.emoji"))) {

            if (signInfo.getTask_order_num() == 4) {
                viewHolder.rewardText.setVisibility(View.VISIBLE);
                viewHolder.rewardText.setText("全勤奖");
                viewHolder.rewardText.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                viewHolder.rewardText.setVisibility(View.VISIBLE);
                viewHolder.rewardText.setText("+" + signInfo.getReward());
                viewHolder.rewardText.setTypeface(Typeface.DEFAULT);
            }
        } else {
            // In this path the slot with task_order_num 4 shows no reward text; any other shows
            // "+" and the reward, so a reward of 50 reads "+50".
            if (signInfo.getTask_order_num() == 4) {
                viewHolder.rewardText.setVisibility(View.GONE);
            } else {
                viewHolder.rewardText.setVisibility(View.VISIBLE);
                viewHolder.rewardText.setText("+" + signInfo.getReward());
            }
        }

        // Status -2 and -1 share the disabled colours with the static icon, 1 swaps the icon for
        // the coin animation, and any other value, 0 included, uses the enabled colours; every
        // branch sets both visibilities so a recycled row never keeps the animation.
        if (signInfo.getStatus() == -2 || signInfo.getStatus() == -1) {
            viewHolder.coinAnimation.setVisibility(View.GONE);
            viewHolder.signIcon.setVisibility(View.VISIBLE);
            ColorStateList colorStateList = context.getResources().getColorStateList(R.color.sign_reward_disable);
            viewHolder.signDescText.setTextColor(colorStateList);
            viewHolder.rewardText.setTextColor(context.getResources().getColor(R.color.sign_reward_disable));
            // Every branch colours the stroke layer white while the fill colour varies by status.
            viewHolder.rewardText.strokeView.setTextColor(context.getResources().getColor(R.color.white));
        } else if (signInfo.getStatus() == 1) {
            ColorStateList colorStateList = context.getResources().getColorStateList(R.color.can_reward_color);
            viewHolder.coinAnimation.setVisibility(View.VISIBLE);
            viewHolder.signIcon.setVisibility(View.GONE);
            viewHolder.rewardText.setTextColor(context.getResources().getColor(R.color.sign_rewarding));
            viewHolder.rewardText.strokeView.setTextColor(context.getResources().getColor(R.color.white));
            viewHolder.signDescText.setTextColor(colorStateList);
        } else {
            viewHolder.coinAnimation.setVisibility(View.GONE);
            viewHolder.signIcon.setVisibility(View.VISIBLE);
            ColorStateList colorStateList = context.getResources().getColorStateList(R.color.sign_reward_enable);
            viewHolder.signDescText.setTextColor(colorStateList);
            viewHolder.rewardText.setTextColor(context.getResources().getColor(R.color.sign_rewarding));
            viewHolder.rewardText.strokeView.setTextColor(context.getResources().getColor(R.color.white));
        }

        // The listener captures this binding's signInfo, so a rebound row gets a new listener for
        // its new slot.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A busy ad state swallows the click before anything is tracked.
                if (AdAvailability.isBusy()) {
                    return;
                }

                // The click is tracked before the login check, so clicks from locked or logged-out
                // accounts are counted too.
                HashMap<String, String> stringHashMap = new HashMap<>();
                stringHashMap.put("type", "sign");
                stringHashMap.put("tab", "1");

                EventTracker.trackEvent("b_click_task_item", stringHashMap);

                //判断是否可以执行接下来的操作
                if (AccountManager.getInstance().isLocked() || !AccountManager.getInstance().isLoggedIn()) {
                    DialogHelper.showWxLoginDialog(context);
                    return;
                }
                // task_order_num is passed to the handler as a string; a status outside 1, -1, -2
                // and 0 does nothing.
                if (signInfo.getStatus() == 1) {
                    TaskClickHandler.handleSignClick(context, signInfo.getTask_order_num() + "");
                } else if (signInfo.getStatus() == -1) {
                    ToastUtils.show(BaseApplication.getContext(), "该时段奖励已领取", Toast.LENGTH_SHORT);
                } else if (signInfo.getStatus() == -2) {
                    ToastUtils.show(BaseApplication.getContext(), "该时段奖励已过期", Toast.LENGTH_SHORT);
                } else if (signInfo.getStatus() == 0) {
                    ToastUtils.show(BaseApplication.getContext(), "未到领奖时间，请稍后", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return signInList == null ? 0 : signInList.size();
    }

    /**
     * Holds the views of sign_item_layout1. rewardText is a StrokeTextView whose strokeView colour
     * is set separately from its own.
     */
    public final class SignViewHolder extends RecyclerView.ViewHolder {
        public View leftLine;
        public ImageView signIcon;
        public LottieAnimationView coinAnimation;
        public TextView signDescText;
        public StrokeTextView rewardText;
        public View rightLine;

        public SignViewHolder(@NonNull View itemView) {
            super(itemView);
            // Views are looked up once per holder; binding only changes their content and styling.
            signIcon = itemView.findViewById(R.id.iv_sign_icon);
            signDescText = itemView.findViewById(R.id.tv_sign_desc);
            signDescText = itemView.findViewById(R.id.tv_sign_desc);
            leftLine = itemView.findViewById(R.id.view_left);
            rightLine = itemView.findViewById(R.id.view_right);
            coinAnimation = itemView.findViewById(R.id.lottie_coin);
            rewardText = itemView.findViewById(R.id.tv_reward);
        }
    }

}
