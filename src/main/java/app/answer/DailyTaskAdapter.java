/*
 * Shows a daily-task list with one sign-in header row followed by one row per task. Row 0 uses the
 * sign-in layout and binds from the title, image URL and sign-in list passed to setSignInData,
 * which feed a nested horizontal list. Every later row binds taskList entry position - 1 with its
 * description, reward, icon and a progress bar. Clicks on either row kind go to TaskClickHandler
 * with the adapter's context.
 */
package app.answer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.torraria.video.home.task.entity.TaskEntity;

import java.util.ArrayList;
import java.util.List;

public class DailyTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May be null when the adapter is built; onCreateViewHolder then takes the parent's context,
     * and the holders, image sizing and click handlers all read this field.
     */
    private Context context;
    private List<TaskEntity.DailyTaskListBean> taskList;
    private List<TaskEntity.SignInListBean> signInList;
    private TaskItemListener listener = null;
    private String title;
    private String imageUrl;

    public void setOnItemClickListener(TaskItemListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the values and does not notify the adapter, so the header shows them the next
     * time row 0 is bound; while the list is null the header is left unbound.
     */
    public void setSignInData(String title, String imageUrl, List<TaskEntity.SignInListBean> signInList) {
        this.signInList = signInList;
        this.imageUrl = imageUrl;
        this.title = title;
    }

    public interface TaskItemListener {

    }

    /**
     * taskList is kept by reference, so later changes to that list appear once the adapter is
     * notified.
     */
    public DailyTaskAdapter(Context context, List<TaskEntity.DailyTaskListBean> taskList) {
        this.context = context;
        this.taskList = taskList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Filled in before inflating because SignHeaderHolder's constructor builds its
        // LinearLayoutManager and SignInAdapter from this field.
        if (context == null) {
            context = parent.getContext();
        }
        // View type 0, which getItemViewType returns only for position 0, gets the sign-in header;
        // every other type gets the task row layout.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.daily_sign_item, parent, false);
            return new SignHeaderHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.task_item_type_1, parent, false);
            return new TaskItemHolder(view);
        }

    }

    public final class TaskItemHolder extends RecyclerView.ViewHolder {

        public ImageView actionButton;
        public TextView progressText;
        public TextView rewardText;
        public TextView taskTitleText;
        public TextView progressTotalText;
        public ImageView coinIconView;
        public ProgressBar taskProgress;

        public TaskItemHolder(@NonNull View itemView) {
            super(itemView);
            actionButton = itemView.findViewById(R.id.ib_task_btn);
            progressText = itemView.findViewById(R.id.tv_progress);
            progressTotalText = itemView.findViewById(R.id.tv_progress_all);
            taskTitleText = itemView.findViewById(R.id.tv_task_title);
            rewardText = itemView.findViewById(R.id.tv_reward_num);
            coinIconView = itemView.findViewById(R.id.iv_coin_icon);
            taskProgress = itemView.findViewById(R.id.task_progress);
        }
    }

    /**
     * Owns a nested horizontal RecyclerView whose SignInAdapter is built over signInItems; binding
     * refills that same list in place so the nested adapter sees the new entries.
     */
    public final class SignHeaderHolder extends RecyclerView.ViewHolder {

        public ImageView rewardButton;
        public TextView titleText;
        public RecyclerView signRecycler;
        public ImageView coinIcon;
        public List<TaskEntity.SignInListBean> signInItems;
        public SignInAdapter signAdapter;

        public SignHeaderHolder(@NonNull View itemView) {
            super(itemView);
            rewardButton = itemView.findViewById(R.id.iv_get_reward);
            titleText = itemView.findViewById(R.id.tv_sign_title);
            signRecycler = itemView.findViewById(R.id.sign_recycler);
            coinIcon = itemView.findViewById(R.id.iv_coin_icon);
            signInItems = new ArrayList<>();
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            signRecycler.setLayoutManager(linearLayoutManager);
            signAdapter = new SignInAdapter(context, signInItems);
            signRecycler.setAdapter(signAdapter);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Any exception while binding, such as a failed holder cast or an index out of range, is
        // logged and the row is left as it was.
        try {

            if (position == 0) {
                bindSignHeader(holder);
            } else {
                bindTaskItem(holder, position);
            }
        } catch (Exception e) {
            Logger.log("DailyTaskAdapter", "DailyTaskAdapter error=" + e.getMessage());
        }
    }

    private void bindSignHeader(RecyclerView.ViewHolder abstractHolder) {
        // Without sign-in data the header keeps whatever it last showed.
        if (signInList == null) return;
        SignHeaderHolder holder = (SignHeaderHolder) abstractHolder;
        holder.titleText.setText(title);
        ImageLoader.load(holder.rewardButton, imageUrl);
        // Cleared and refilled rather than replaced, because signAdapter holds a reference to this
        // exact list object.
        holder.signInItems.clear();
        holder.signInItems.addAll(signInList);
        holder.signAdapter.notifyDataSetChanged();
        holder.rewardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field at click time, so a list set by a later setSignInData call is
                // the one passed.
                TaskClickHandler.onSignInClick(context, signInList);
            }
        });
    }

    private void bindTaskItem(RecyclerView.ViewHolder abstractHolder, int position) {
        if (taskList == null) return;
        TaskItemHolder holder = (TaskItemHolder) abstractHolder;
        TaskEntity.DailyTaskListBean taskData = null;
        // Row 0 is the header, so row 1 maps to index 0; with three tasks the rows are 0 to 3 and
        // the indices 0 to 2.
        taskData = taskList.get(position - 1);
        holder.taskTitleText.setText(taskData.getDesc());
        holder.rewardText.setText("x" + taskData.getReward());
        ImageLoader.load(holder.actionButton, taskData.getIcon(), R.drawable.not_complete);
        if ("com.guess.video".equals("com.funny.emoji")) {
            if (taskData.getStatus() == 1) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(context, 80.0F), DensityUtils.dpToPx(context, 35.0F));
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.addRule(RelativeLayout.BELOW, R.id.layout_task_item_top);
                lp.topMargin = DensityUtils.dpToPx(context, 6.0F);
                holder.actionButton.setLayoutParams(lp);
            } else {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(context, 61.0F), DensityUtils.dpToPx(context, 20.0F));
                holder.actionButton.setLayoutParams(lp);
                if (taskData.getStatus() == -1) {
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    lp.addRule(RelativeLayout.CENTER_VERTICAL);
                } else {
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    lp.addRule(RelativeLayout.BELOW, R.id.layout_task_item_top);
                    lp.topMargin = DensityUtils.dpToPx(context, 6.0F);
                }
            }
            if (taskData.getStatus() == -1) {
                holder.taskProgress.setVisibility(View.GONE);
                holder.progressText.setVisibility(View.GONE);
                holder.progressTotalText.setVisibility(View.GONE);
            } else {
                holder.taskProgress.setVisibility(View.VISIBLE);
                holder.progressText.setVisibility(View.VISIBLE);
                holder.progressTotalText.setVisibility(View.VISIBLE);
            }
        }
        holder.progressText.setText(taskData.getFishing_num() + "");
        holder.progressTotalText.setText("/" + taskData.getTotal_num());
        holder.taskProgress.setMax(taskData.getTotal_num());
        // Green drawable when done, yellow otherwise: fishing_num 3 of total_num 5 gives yellow, 7
        // of 5 gives green.
        int resId = taskData.getFishing_num() >= taskData.getTotal_num() ? R.drawable.progress_gree : R.drawable.progress_yellow;
        holder.taskProgress.setProgressDrawable(context.getResources().getDrawable(resId));
        // Progress is capped at the total, so 7 of 5 draws a full bar of 5 while the text still
        // reads 7 and /5.
        holder.taskProgress.setProgress(taskData.getFishing_num() >= taskData.getTotal_num() ? taskData.getTotal_num() : taskData.getFishing_num());
        holder.coinIconView.setBackgroundResource(R.drawable.coin_icon);
        // A final copy lets the anonymous listener capture the bean bound to this row.
        final TaskEntity.DailyTaskListBean finalTaskData = taskData;
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskClickHandler.onTaskClick(context, finalTaskData);
            }
        });
    }

    /**
     * One header row plus one row per task; with no task list only the header is counted.
     */
    @Override
    public int getItemCount() {
        if (taskList != null) {
            return taskList.size() + 1;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

}
