/*
 * Fills a grid of withdrawal denominations, marking one item as selected and showing a pulsing
 * hand guide on one qualifying denomination. getView recycles rows through an ItemViewHolder kept
 * in the view's tag and binds nothing while the parent grid has skipBind set. Otherwise it sets
 * the title, selection styling, guide and a tip badge. setSelectedPosition sets a one-shot flag
 * that lets the next bind of the selected row hide the guide, and each holder keeps its own pulse
 * so that a rebind can cancel it.
 */
package app.answer;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lannevel.box.R;
import com.torraria.video.customview.GridViewInScrollView;
import com.torraria.video.home.me.entity.WithdrawItemData;

import java.util.List;

public class WithdrawItemAdapter extends ArrayAdapter<WithdrawItemData> {

    private Context context;
    /**
     * Starts at 0, so the first item shows as selected before any call to setSelectedPosition.
     */
    private int selectedPosition = 0;
    private boolean animatePending = false; // 由 setSelectedPosition 置位，下次绑定选中项时移除引导

    public WithdrawItemAdapter(@NonNull Context context, int resource, @NonNull List<WithdrawItemData> objects) {
        super(context, resource, objects);
        this.context = context;
    }

    /**
     * Any int is accepted; if no row binds at that position, every row shows unselected and the
     * pending flag stays set.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        this.animatePending = true;
        notifyDataSetChanged();
    }

    /**
     * Scales the view to 1.15 and back over 500 ms, repeating until cancelled, and returns the set
     * so the caller can keep and stop it.
     */
    private AnimatorSet startPulse(View view) {
        view.setVisibility(View.VISIBLE);
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.15f, 1f);
        ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.15f, 1f);
        scaleUpX.setRepeatCount(ObjectAnimator.INFINITE);
        scaleUpY.setRepeatCount(ObjectAnimator.INFINITE);
        set.setDuration(500);
        set.setInterpolator(new DecelerateInterpolator());
        set.play(scaleUpX).with(scaleUpY);
        view.bringToFront();
        set.start();
        return set;
    }

    /**
     * Does nothing unless the guide is visible; unlike the reward list's hideGuide, it writes no
     * preference.
     */
    private void hideGuide(ItemViewHolder holder) {
        Logger.log("removeHandGuide", "iv_guide_withdraw.getVisibility()=" + holder.guideView.getVisibility());
        if (holder.guideView != null && holder.guideView.getVisibility() == View.VISIBLE) {
            holder.guideView.clearAnimation();
            if (holder.pulse != null) {
                holder.pulse.cancel();
            }
            holder.guideView.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        try {
            WithdrawItemData itemData = getItem(position);
            ItemViewHolder itemView = null;

            // A recycled view already carries its holder in the tag, which was set when the view
            // was first inflated below.
            if (convertView != null) {
                itemView = (ItemViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.cashing_item, null);
                itemView = new ItemViewHolder();
                itemView.rootLayout = convertView.findViewById(R.id.cash_item_root);
                itemView.titleView = convertView.findViewById(R.id.txt_cashing_item_title);
                itemView.checkboxView = convertView.findViewById(R.id.cashing_item_checkbox);
                itemView.tipView = convertView.findViewById(R.id.cashing_item_tip);
                itemView.guideView = convertView.findViewById(R.id.iv_guide_withdraw);
                convertView.setTag(itemView);
            }

            // 获取父类专用字段值
            GridViewInScrollView parentView = (GridViewInScrollView) parent;
            if (parentView.skipBind) {
                // 父视图标记置位时不绑定数据
                return convertView;
            }

            itemView.titleView.setText(itemData.getTitle());
            boolean isSelected = selectedPosition == position;


            ColorStateList selectedColor = context.getResources().getColorStateList(R.color.withdraw_txt_selected);
            ColorStateList textColor = context.getResources().getColorStateList(R.color.color_52463B);

            // 处理引导动画显示逻辑
            double title = itemData.getDenomination();
            // The guide shows only for the 0.3 denomination when there is no reject description
            // and the status is not "-2". Such a bind replaces the row's pulse.
            if (title == 0.3 && TextUtils.isEmpty(itemData.getReject_desc()) && !"-2".equals(itemData.getStatus())) {
                itemView.guideView.setVisibility(View.VISIBLE);
                if (itemView.pulse != null) {
                    itemView.pulse.cancel();
                }
                itemView.pulse = startPulse(itemView.guideView);
            } else {
                itemView.guideView.setVisibility(View.GONE);
            }

            // Runs after the guide step, so when a pending selection lands on the guide item the
            // guide is shown and at once hidden in the same bind; a later bind without the flag
            // shows it again.
            if (isSelected) {
                itemView.titleView.setTextColor(selectedColor);
                itemView.rootLayout.setBackgroundResource(R.drawable.cash_item_bg_p);
                itemView.checkboxView.setVisibility(View.VISIBLE);

                // 如果是用户手动选中的，才移除动画
                if (animatePending) {
                    // The flag is cleared by the first bind of the selected row, so at most one
                    // guide is hidden per setSelectedPosition call.
                    animatePending = false;
                    hideGuide(itemView);
                }

            } else {
                itemView.titleView.setTextColor(textColor);
                itemView.rootLayout.setBackgroundResource(R.drawable.cash_item_bg_n);
                itemView.checkboxView.setVisibility(View.GONE);
            }

            // Status "-2" takes priority over the tx_type checks, and the three login types share
            // one badge.
            if ("-2".equals(itemData.getStatus())) {
                itemView.tipView.setImageResource(R.drawable.tip_already_cashed);
                itemView.tipView.setVisibility(View.VISIBLE);
            } else if ("tx_type_newer".equals(itemData.getTx_type())) {
                itemView.tipView.setImageResource(R.drawable.tip_newer_only);
                itemView.tipView.setVisibility(View.VISIBLE);
            } else if ("tx_type_login_3".equals(itemData.getTx_type()) || "tx_type_login_5".equals(itemData.getTx_type()) || "tx_type_login_10".equals(itemData.getTx_type())) {
                itemView.tipView.setImageResource(R.drawable.tip_continue_login);
                itemView.tipView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the badge's space in the layout.
                itemView.tipView.setVisibility(View.INVISIBLE);
            }


        } catch (Exception ignored) {

        }

        // Any exception above, such as a parent that is not a GridViewInScrollView, is swallowed
        // and the view is returned as it stands.
        return convertView;
    }

    /**
     * Views looked up once per inflated row, plus the row's running pulse so that a rebind can
     * cancel it.
     */
    class ItemViewHolder {
        public LinearLayout rootLayout;
        public TextView titleView;
        public ImageView checkboxView;
        public ImageView guideView;
        public ImageView tipView;
        public AnimatorSet pulse;
    }

}
