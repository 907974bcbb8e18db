/*
 * Shows each answer option of a question as a row with a title and an image button, alternating
 * left and right button art by row parity. setAnswers replaces the list and rebinds. bindAnswer
 * first sets the idle or already-wrong background from reduceOptionsRule, then lets uiFlag
 * drawables override it, since each later setBackgroundResource call wins. A click on an unmasked
 * option reports its position to the listener and swaps in a right or wrong image chosen from
 * wrong_status. A pulsing hand guide appears on options with wrong_status 0 while secondStep is
 * true, and starting or stopping it writes the stored "key_second_use_step" flag false.
 */
package app.answer;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.torraria.video.home.answer.entity.AnswerModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AnswerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<AnswerModule> answerList = new ArrayList<>();
    private int selectedPosition = 0;
    private OnItemClickListener listener;
    /**
     * Cached copy of the stored guide flag. showGuide reads it fresh, setAnswers can only turn it
     * from true to false, and bindAnswer uses it to decide whether a row starts the guide.
     */
    private boolean secondStep;
    private String guideText;

    public AnswerListAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    /**
     * Reads the flag with a default of true, so a store that has never been written counts as not
     * yet guided. Only when it is true are the text stored and all rows rebound, so that
     * bindAnswer can start the guide. When it is false, secondStep becomes false and nothing is
     * redrawn.
     */
    public void showGuide(String text){
        secondStep = SharedPrefs.getBoolean("file_answer_data","key_second_use_step",true);
        Logger.log("addItemHandGuide", ">>>isSecondStep "+secondStep);
        if (secondStep){
            this.guideText = text;
            notifyDataSetChanged();
        }
    }

    /**
     * A null or empty list is ignored, so the rows from the previous question stay on screen.
     * Otherwise the elements are copied into the adapter's own list, so later changes to the
     * caller's list do not reach it.
     */
    public void setAnswers(List<AnswerModule> list) {
        if (list != null && list.size() > 0) {
            this.answerList.clear();
            this.answerList.addAll(list);
            // A guide already started has cleared the stored flag, so a new question shows none.
            secondStep = secondStep && SharedPrefs.getBoolean("file_answer_data","key_second_use_step",true);
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Logger.log("AnswerListAdapter", "AnswerListAdapter onCreateViewHolder ");
        View activityCov = LayoutInflater.from(context).inflate(R.layout.answer_item_layout, parent,false);
        AnswerViewHolder holder = new AnswerViewHolder(activityCov);
        // Integer division gives each row a minimum width of half the screen, for example 540 px
        // on a 1080 px screen, or 540 px on a 1081 px one.
        holder.itemView.setMinimumWidth(DensityUtils.getScreenWidth(context) / 2);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Logger.log("AnswerListAdapter", "AnswerListAdapter onBindViewHolder ");
        if (answerList == null){
            return;
        }
        bindAnswer(holder,position);
    }

    /**
     * Position parity picks the side: position 3 gives 3 % 2 = 1 and the right-hand art, while
     * position 0 or 2 gives the left. The click listener captures this bind-time position and
     * item, so it reports the position the row had when it was last bound.
     */
    private void bindAnswer(@NonNull RecyclerView.ViewHolder holder, int position){
        AnswerViewHolder viewHolder = (AnswerViewHolder) holder;
        AnswerModule answerListBean = answerList.get(position);
        Logger.log("AnswerListAdapter", "AnswerListAdapter handleAnswer answerListBean " +answerListBean.getAnswer_name());
        viewHolder.titleText.setText(answerListBean.getAnswer_name());
        //设置左右背景
        int leftOrRight = position%2;

        if(leftOrRight == 1){
            Logger.log("AnswerListAdapter", "AnswerListAdapter position " +position);
            viewHolder.button.setBackgroundResource(R.drawable.answer_btn_selector_right);
        }else{
            viewHolder.button.setBackgroundResource(R.drawable.answer_btn_selector_left);
        }

        //取消选中状态
        viewHolder.button.setSelected(false);
        viewHolder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Logger.log("AnswerListAdapter", "handleAnswer answerListBean.getWrong_status():"+answerListBean.getWrong_status());
                // Options already marked wrong ignore clicks entirely: no selection, no callback
                // and no image change.
                if (answerListBean.getWrong_mask() == 1){
                    return;
                }
                Logger.log("AnswerListAdapter", "handleAnswer item click:"+position);
                // Selection, the callback and stopping the guide happen only while a listener is
                // set. The right or wrong image below is swapped either way.
                if (listener != null){
                    viewHolder.button.setSelected(true);
                    listener.onItemClick(position);
                    stopGuideAnimation(viewHolder);
                }

                if (position % 2 == 1){
                    if (answerListBean.getWrong_status() == 1){
                        // A reduceOptionsRule of s1 or s2 picks the "2" drawable variants.
                        if(AppConfig.reduceOptionsRule.equals("s1")|| AppConfig.reduceOptionsRule.equals("s2")){
                            viewHolder.button.setBackgroundResource(R.drawable.right_wrong_img2);
                        }else{
                            viewHolder.button.setBackgroundResource(R.drawable.right_wrong_img);
                        }
                    }else {

                        if(AppConfig.reduceOptionsRule.equals("s1")|| AppConfig.reduceOptionsRule.equals("s2")){
                            viewHolder.button.setBackgroundResource(R.drawable.right_right_img2);
                        }else{
                            viewHolder.button.setBackgroundResource(R.drawable.right_right_img);
                        }
                    }
                } else {
                    if (answerListBean.getWrong_status() == 1){
                        if(AppConfig.reduceOptionsRule.equals("s1")|| AppConfig.reduceOptionsRule.equals("s2")){
                            viewHolder.button.setBackgroundResource(R.drawable.left_wrong_img2);
                        }else{
                            viewHolder.button.setBackgroundResource(R.drawable.left_wrong_img);
                        }
                    }else {
                        if(AppConfig.reduceOptionsRule.equals("s1")|| AppConfig.reduceOptionsRule.equals("s2")){
                            viewHolder.button.setBackgroundResource(R.drawable.left_right_img2);
                        }else{
                            viewHolder.button.setBackgroundResource(R.drawable.left_right_img);
                        }
                    }
                }

                // Because this block runs last, uiFlag s1 or s2 replaces the image picked above.
                // Under s2 the right-hand drawables are used for both sides.
                if (Objects.equals(AppConfig.uiFlag, "s1")) {
                    if (position % 2 == 1){
                        if (answerListBean.getWrong_status() == 1){
                            viewHolder.button.setBackgroundResource(R.drawable.right_wrong_img3);
                        }else {

                                viewHolder.button.setBackgroundResource(R.drawable.right_right_img3);

                        }
                    } else {
                        if (answerListBean.getWrong_status() == 1){
                            viewHolder.button.setBackgroundResource(R.drawable.left_wrong_img3);
                        }else {
                            viewHolder.button.setBackgroundResource(R.drawable.left_right_img3);
                        }
                    }
                } else if (Objects.equals(AppConfig.uiFlag, "s2")) {
                    if (answerListBean.getWrong_status() == 1){
                        viewHolder.button.setBackgroundResource(R.drawable.right_wrong_img4);
                    }else {
                        viewHolder.button.setBackgroundResource(R.drawable.right_right_img4);
                    }
                }
            }
        });

        // The idle background uses the same layering as the click handler: reduceOptionsRule picks
        // the first drawable, and uiFlag may replace it below.
        if(answerListBean.getWrong_mask() == 1){
            //已经选择过
            if (leftOrRight == 1){
                if(AppConfig.reduceOptionsRule.equals("s1")|| AppConfig.reduceOptionsRule.equals("s2")){
                    viewHolder.button.setBackgroundResource(R.drawable.right_wrong_img2);
                }else{
                    viewHolder.button.setBackgroundResource(R.drawable.right_wrong_img);
                }
            }else {
                if(AppConfig.reduceOptionsRule.equals("s1")|| AppConfig.reduceOptionsRule.equals("s2")){
                    viewHolder.button.setBackgroundResource(R.drawable.left_wrong_img2);
                }else{
                    viewHolder.button.setBackgroundResource(R.drawable.left_wrong_img);
                }
            }
        } else {
            if (leftOrRight == 1){
                if(AppConfig.reduceOptionsRule.equals("s1")|| AppConfig.reduceOptionsRule.equals("s2")){
                    viewHolder.button.setBackgroundResource(R.drawable.answer_btn_selector_right2);
                }else{
                    viewHolder.button.setBackgroundResource(R.drawable.answer_btn_selector_right);
                }
            }else {
                if(AppConfig.reduceOptionsRule.equals("s1")|| AppConfig.reduceOptionsRule.equals("s2")){
                    viewHolder.button.setBackgroundResource(R.drawable.answer_btn_selector_left2);
                }else{
                    viewHolder.button.setBackgroundResource(R.drawable.answer_btn_selector_left);
                }
            }
        }

        if (Objects.equals(AppConfig.uiFlag, "s1")) {
            if (answerListBean.getWrong_mask() == 1){
                if (leftOrRight == 1){
                    viewHolder.button.setBackgroundResource(R.drawable.right_wrong_img3);
                }else {
                    viewHolder.button.setBackgroundResource(R.drawable.left_wrong_img3);
                }
            }else {
                if (leftOrRight == 1){
                    viewHolder.button.setBackgroundResource(R.drawable.answer_btn_selector_right3);
                }else {
                    viewHolder.button.setBackgroundResource(R.drawable.answer_btn_selector_left3);
                }
            }
        } else if (Objects.equals(AppConfig.uiFlag, "s2")) {
            // As in the click handler, s2 uses right-hand drawables on both sides.
            if (answerListBean.getWrong_mask() == 1){
                viewHolder.button.setBackgroundResource(R.drawable.right_wrong_img4);
            }else {
                viewHolder.button.setBackgroundResource(R.drawable.answer_btn_selector_right4);
            }
        }

        //手引图问题
        if (answerListBean.getWrong_status() == 0 && secondStep){
            // The stored flag is cleared as soon as the guide starts, so it shows in only one
            // session. secondStep stays true until the next question comes in through setAnswers,
            // so a rebind of this question keeps its guide.
            SharedPrefs.putBoolean("file_answer_data","key_second_use_step",false);
            // Every option with wrong_status 0 starts its own pulse, so several rows can show the
            // guide at once.
            startGuideAnimation(viewHolder);
        }else {
            // Rows that do not qualify drop any guide left visible on a recycled holder.
            stopGuideAnimation(viewHolder);
        }
    }

    /**
     * Makes the guide visible and scales it from 1 to 1.15 and back on both axes together. Each
     * cycle lasts 500 ms with deceleration and repeats until it is cancelled.
     */
    private void startGuideAnimation(AnswerViewHolder viewHolder){
        viewHolder.guideImage.setVisibility(View.VISIBLE);
        if (Objects.equals(AppConfig.uiFlag, "s2")) {
            // Under uiFlag s2 the guide is placed right of the button, pulled 40 dp back over it
            // and moved 15 dp down.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.RIGHT_OF, R.id.ib_answer_btn);
            params.leftMargin = -DensityUtils.dpToPx(context, 40.0F);
            params.topMargin = DensityUtils.dpToPx(context, 15.0F);
            viewHolder.guideImage.setLayoutParams(params);
        }
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(viewHolder.guideImage, "scaleX", 1f, 1.15f, 1f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(viewHolder.guideImage, "scaleY", 1f, 1.15f, 1f);
        animatorX.setRepeatCount(ObjectAnimator.INFINITE);
        animatorY.setRepeatCount(ObjectAnimator.INFINITE);
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(animatorX).with(animatorY);
        // Brought to the front so the guide draws above the button it overlaps.
        viewHolder.guideImage.bringToFront();
        // A rebind replaces the row's pulse rather than adding another.
        if (viewHolder.guideAnimator != null) {
            viewHolder.guideAnimator.cancel();
        }
        viewHolder.guideAnimator = animatorSet;
        animatorSet.start();
    }

    /**
     * Acts only while the guide is visible, so calling it on a row without a guide leaves the
     * stored flag untouched. clearAnimation does not stop an Animator, so the stored AnimatorSet
     * is also cancelled before the guide is hidden.
     */
    private void stopGuideAnimation(AnswerViewHolder viewHolder){
        if (viewHolder.guideImage.getVisibility() == View.VISIBLE){
            viewHolder.guideImage.clearAnimation();
            if (viewHolder.guideAnimator != null) {
                viewHolder.guideAnimator.cancel();
            }
            viewHolder.guideImage.setVisibility(View.GONE);
            // Hiding the guide also marks it as used, so a later showGuide call reads false and
            // shows no guide.
            SharedPrefs.putBoolean("file_answer_data","key_second_use_step",false);
        }
    }

    @Override
    public int getItemCount() {
        Logger.log("AnswerListAdapter", "AnswerListAdapter  getItemCount answerListBeanList "+answerList);
        Logger.log("AnswerListAdapter", "AnswerListAdapter  getItemCount answerListBeanList.size() "+answerList.size());
        return answerList == null ? 0 : answerList.size();
    }

    public final class AnswerViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public ImageButton button;
        public ImageView guideImage;
        /**
         * Kept per holder so that a rebind or a stop can cancel the pulse this row started.
         */
        public AnimatorSet guideAnimator;

        public AnswerViewHolder(@NonNull View view) {
            super(view);
            titleText = view.findViewById(R.id.tv_answer);
            button = view.findViewById(R.id.ib_answer_btn);
            guideImage = view.findViewById(R.id.img_guide_item);
        }
    }

    /**
     * Receives the position the clicked row had when it was bound.
     */
    public interface OnItemClickListener{
        void onItemClick(int position);
    }

}
