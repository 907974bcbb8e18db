/*
 * Shows one task row per entry plus a trailing next-level row, choosing among extract, guafen and
 * win layouts by each task's type string. getItemViewType maps those strings to view types 0, 1
 * and 2 and reserves position taskList.size() for type 3, which is why getItemCount adds one;
 * onCreateViewHolder builds the matching holder and onBindViewHolder dispatches on the same types
 * to one bind method each. Progress rows compare now_level with need_level, and their buttons
 * either toast the remaining shortfall or hand the task to TaskClickHandler.handleTaskClick. The
 * trailing row's text comes from nextLevel, which setGuanfenData supplies.
 */
package app.answer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.torraria.video.home.task.entity.TaskEntity;

import java.util.List;

public class TaskListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * May be null from the constructor; onCreateViewHolder then takes the parent's context, which
     * every bind method relies on.
     */
    private Context context;
    private List<TaskEntity.CgTaskListBean> taskList;
    /**
     * Read only by bindNextLevelItem; until setGuanfenData is called it is null and the formatted
     * text shows "null".
     */
    private String nextLevel;
    private List<TaskEntity.CgGfTaskListBean> guanfenList;

    /**
     * Stores the values without notifying the adapter, so an already bound next-level row keeps
     * its old text until it is rebound or a notify call follows.
     */
    public void setGuanfenData(String nextLevel, List<TaskEntity.CgGfTaskListBean> guanfenList) {
        this.guanfenList = guanfenList;
        this.nextLevel = nextLevel;
    }

    public TaskListAdapter(Context context, List<TaskEntity.CgTaskListBean> dataList) {
        this.context = context;
        this.taskList = dataList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        View view = LayoutInflater.from(context).inflate(R.layout.task_item_type_1, parent, false);
        // Each view type gets its own layout and holder, matching the casts in the bind methods; a
        // type outside 0 to 3 falls back to the task_item_type_1 layout with a TaskViewHolder.
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(context).inflate(R.layout.task_item_type_extract, parent, false);
                return new ExtractViewHolder(view);
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.task_item_type_guanfen, parent, false);
                return new GuanfenViewHolder(view);
            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.task_item_type_1, parent, false);
                return new TaskViewHolder(view);
            case 3:
                view = LayoutInflater.from(context).inflate(R.layout.next_level_layout, parent, false);
                return new NextLevelViewHolder(view);
        }
        return new TaskViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // With a null list there is still one row, of type 0, and it is left unbound here.
        if (taskList == null) {
            return;
        }
        // Dispatch must use the same getItemViewType as onCreateViewHolder, since each bind method
        // casts the holder to the class created for that type; type 2 and any other value go to
        // bindTaskItem.
        if (getItemViewType(position) == 0) {
            bindExtractItem(holder, position);
        } else if (getItemViewType(position) == 1) {
            bindGuanfenItem(holder, position);

        } else if (getItemViewType(position) == 3) {
            bindNextLevelItem(holder);
        } else {
            bindTaskItem(holder, position);
        }
    }

    private void bindGuanfenItem(RecyclerView.ViewHolder holder, int position) {
        final GuanfenViewHolder guanfenViewHolder = (GuanfenViewHolder) holder;
        final TaskEntity.CgTaskListBean task = taskList.get(position);
        guanfenViewHolder.titleText.setText(task.getTitle());
        // The reward is prefixed with "x", so a reward of 20 shows "x20".
        guanfenViewHolder.rewardNumText.setText("x" + task.getReward());
        ImageLoader.load(guanfenViewHolder.taskButton, task.getIcon(), R.drawable.not_complete);
        if ("com.guess.video".equals("com.funny.emoji")) {
            if (task.getStatus() == 1) {
                LinearLayout.LayoutParams relativeParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(context, 80), DensityUtils.dpToPx(context, 35));
                guanfenViewHolder.taskButton.setLayoutParams(relativeParams);
            } else {
                LinearLayout.LayoutParams relativeParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(context, 61), DensityUtils.dpToPx(context, 20));
                guanfenViewHolder.taskButton.setLayoutParams(relativeParams);
            }
        }
        guanfenViewHolder.progressText.setText(task.getNow_level() + "");
        guanfenViewHolder.progressTotalText.setText("/" + task.getNeed_level());
        // The bar's max is need_level and the progress is clamped to it, so with need 10 and now
        // 12 the bar shows 10 of 10 while the text still reads 12/10.
        guanfenViewHolder.progressBar.setMax(task.getNeed_level());
        // The bar turns green once now_level reaches need_level.
        int index = (task.getNow_level() >= task.getNeed_level()) ? R.drawable.progress_gree : R.drawable.progress_yellow;
        guanfenViewHolder.progressBar.setProgressDrawable(context.getResources().getDrawable(index));
        guanfenViewHolder.progressBar.setProgress(task.getNow_level() > task.getNeed_level() ? task.getNeed_level() : task.getNow_level());
        guanfenViewHolder.descText.setText(task.getDesc());
        guanfenViewHolder.taskButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toast embeds the shortfall need_level minus now_level, so need 10 and now 7
                // gives 3; once now reaches need the task goes to TaskClickHandler.
                if (task.getNow_level() < task.getNeed_level()) {
                    String msg = "还差" + (task.getNeed_level() - task.getNow_level()) + "道题" + "即可瓜分";
                    ToastUtils.show(BaseApplication.getContext(), msg, Toast.LENGTH_SHORT);
                } else {
                    TaskClickHandler.handleTaskClick(context, task);
                }
            }
        });
    }

    private void bindExtractItem(RecyclerView.ViewHolder holder, int position) {
        final ExtractViewHolder extractViewHolder = (ExtractViewHolder) holder;
        final TaskEntity.CgTaskListBean task = taskList.get(position);
        extractViewHolder.titleText.setText(RichTextBuilder.highlight(task.getTitle(), "#FF4F19"));
        extractViewHolder.extractTipsText.setText(task.getDesc());
        ImageLoader.load(extractViewHolder.taskButton, task.getIcon(), R.drawable.not_complete);
        // Extract rows show only the bar, clamped the same way; this holder has no progress or
        // reward texts.
        extractViewHolder.progressBar.setMax(task.getNeed_level());
        extractViewHolder.progressBar.setProgress(task.getNow_level() > task.getNeed_level() ? task.getNeed_level() : task.getNow_level());
        extractViewHolder.taskButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (task.getNow_level() < task.getNeed_level()) {
                    // Same shortfall rule as the guafen row, with a different toast suffix.
                    String msg = "还差" + (task.getNeed_level() - task.getNow_level()) + "道题" + "即可提现";
                    ToastUtils.show(BaseApplication.getContext(), msg, Toast.LENGTH_SHORT);
                } else {
                    TaskClickHandler.handleTaskClick(context, task);
                }
            }
        });
    }

    private void bindNextLevelItem(RecyclerView.ViewHolder holder) {
        NextLevelViewHolder nextLevelViewHolder = (NextLevelViewHolder) holder;
        Logger.log("PassTaskAdapter", "nextLevel=" + nextLevel);
        // next_level_desc is used as a format pattern with nextLevel as its single argument.
        nextLevelViewHolder.nextLevelDescText.setText(String.format(context.getResources().getString(R.string.next_level_desc), nextLevel + ""));
    }

    /**
     * Reached for type 2 rows and for any view type other than 0, 1 or 3.
     */
    private void bindTaskItem(RecyclerView.ViewHolder holder, int position) {
        TaskViewHolder viewHolder = (TaskViewHolder) holder;
        final TaskEntity.CgTaskListBean task = taskList.get(position);
        viewHolder.titleText.setText(task.getTitle());
        viewHolder.rewardNumText.setText("x" + task.getReward());
        ImageLoader.load(viewHolder.taskButton, task.getIcon(), R.drawable.not_complete);
        if ("com.guess.video".equals("com.funny.emoji")) {

            if (task.getStatus() == 1) {
                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(context, 80), DensityUtils.dpToPx(context, 35));
                relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                relativeParams.addRule(RelativeLayout.BELOW, R.id.layout_task_item_top);
                relativeParams.topMargin = DensityUtils.dpToPx(context, 6);
                viewHolder.taskButton.setLayoutParams(relativeParams);
            } else {
                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(context, 61), DensityUtils.dpToPx(context, 20));
                relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                relativeParams.addRule(RelativeLayout.BELOW, R.id.layout_task_item_top);
                relativeParams.topMargin = DensityUtils.dpToPx(context, 6);
                viewHolder.taskButton.setLayoutParams(relativeParams);
            }
        }
        viewHolder.progressText.setText(task.getNow_level() + "");

        viewHolder.progressTotalText.setText("/" + task.getNeed_level());
        viewHolder.progressBar.setMax(task.getNeed_level());
        // Same colour rule as the guafen row.
        int index = task.getNow_level() >= task.getNeed_level() ? R.drawable.progress_gree : R.drawable.progress_yellow;
        viewHolder.progressBar.setProgressDrawable(context.getResources().getDrawable(index));
        // Clamped with >= here and > in the other rows; both give need_level when the two are
        // equal, so the bar behaves the same.
        viewHolder.progressBar.setProgress((task.getNow_level() >= task.getNeed_level()) ? task.getNeed_level() : task.getNow_level());

        // Follows the same shortfall rule as the other rows, with its own toast suffix.
        viewHolder.taskButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (task.getNow_level() < task.getNeed_level()) {
                    String msg = "还差" + (task.getNeed_level() - task.getNow_level()) + "道题" + "即可领取奖励";
                    ToastUtils.show(BaseApplication.getContext(), msg, Toast.LENGTH_SHORT);
                } else {
                    TaskClickHandler.handleTaskClick(context, task);
                }
            }
        });

        // Only extract value 1 shows the change icon; both cases are set because holders are
        // recycled.
        if (task.getExtract() == 1) {
            viewHolder.extractChangeIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.extractChangeIcon.setVisibility(View.GONE);
        }

        // The coin background is the same drawable for every task row.
        int bg = R.drawable.task_red_icon;
        viewHolder.coinIcon.setBackgroundResource(bg);
    }

    @Override
    public int getItemCount() {
        // One extra row for the trailing next-level item, so even a null list reports 1.
        return taskList != null ? taskList.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // A null list makes that single row type 0, and onBindViewHolder then skips it.
        if (taskList == null) {
            return 0;
        }
        // The size check has to come first, because taskList.get(size) would throw
        // IndexOutOfBoundsException. For a list of 3, position 3 is the next-level row.
        if (position == taskList.size()) {
            return 3;
        } else if ("go_extract".equals(taskList.get(position).getType())) {
            return 0;
        } else if ("guafen".equals(taskList.get(position).getType())) {
            return 1;
        } else if ("win".equals(taskList.get(position).getType())) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * Holder for task_item_type_1 rows, the only one with the extract change icon; also the
     * fallback holder for unknown view types.
     */
    public final class TaskViewHolder extends RecyclerView.ViewHolder {
        public ImageView taskButton;
        public TextView progressText;
        public TextView progressTotalText;
        public TextView titleText;
        public ImageView extractChangeIcon;
        public TextView rewardNumText;
        public ImageView coinIcon;
        public ProgressBar progressBar;

        public TaskViewHolder(@NonNull View itemView) {
            super(itemView);
            taskButton = itemView.findViewById(R.id.ib_task_btn);
            progressText = itemView.findViewById(R.id.tv_progress);
            progressTotalText = itemView.findViewById(R.id.tv_progress_all);
            titleText = itemView.findViewById(R.id.tv_task_title);
            extractChangeIcon = itemView.findViewById(R.id.iv_tixian_change);
            rewardNumText = itemView.findViewById(R.id.tv_reward_num);
            coinIcon = itemView.findViewById(R.id.iv_coin_icon);
            progressBar = itemView.findViewById(R.id.task_progress);
        }
    }

    /**
     * Holder for guafen rows; like the task row it has progress texts and a bar, and adds descText
     * for the task description.
     */
    public final class GuanfenViewHolder extends RecyclerView.ViewHolder {
        public ImageView taskButton;
        public TextView progressText;
        public TextView progressTotalText;
        public TextView titleText;
        public TextView rewardNumText;
        public ImageView coinIcon;
        public ProgressBar progressBar;
        public TextView descText;

        public GuanfenViewHolder(@NonNull View itemView) {
            super(itemView);
            taskButton = itemView.findViewById(R.id.ib_task_btn);
            progressText = itemView.findViewById(R.id.tv_progress);
            progressTotalText = itemView.findViewById(R.id.tv_progress_all);
            titleText = itemView.findViewById(R.id.tv_task_title);
            rewardNumText = itemView.findViewById(R.id.tv_reward_num);
            coinIcon = itemView.findViewById(R.id.iv_coin_icon);
            progressBar = itemView.findViewById(R.id.task_progress);
            descText = itemView.findViewById(R.id.tv_guanfen_sdesc);
        }
    }

    /**
     * Holder for extract rows: title, tips, button and bar, with no progress numbers.
     */
    public final class ExtractViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public ImageView taskButton;
        public TextView extractTipsText;
        public ProgressBar progressBar;

        public ExtractViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_task_title);
            taskButton = itemView.findViewById(R.id.ib_task_btn);
            extractTipsText = itemView.findViewById(R.id.tv_extract_tips);
            progressBar = itemView.findViewById(R.id.task_progress);
        }
    }

    /**
     * Holder for the trailing row; its only view is the next-level description.
     */
    public final class NextLevelViewHolder extends RecyclerView.ViewHolder {
        public TextView nextLevelDescText;

        public NextLevelViewHolder(@NonNull View itemView) {
            super(itemView);
            nextLevelDescText = itemView.findViewById(R.id.tv_next_level_desc);
        }
    }
}
