/*
 * Fetches the task answer for the current account id and copies it into two field-held lists, one
 * for each list view. Each adapter gets its list object once in onCreateView; show() clears and
 * refills those same objects in place and then notifies, so the lists are final and are never
 * swapped. levelAdapter also marks whether the view exists: it is set in onCreateView and cleared
 * in onDestroyView, and while it is null setUserVisibleHint does not load and show() returns
 * early. A refused or failed request shows the net-empty layout, and tapping that layout calls
 * loadTasks again.
 */
package app.answer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.lannevel.box.R;
import com.torraria.video.home.task.entity.TaskEntity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The task tab: the level tasks (with the next level) and the daily tasks under today's sign-in
 * slots. It reloads when it shows and whenever the account changes, so a claim shows at once.
 */
public class TaskPage extends BaseTrackedFragment implements AccountManager.AccountListener {
    private final List<TaskEntity.CgTaskListBean> levelTasks = new ArrayList<>();
    private final List<TaskEntity.DailyTaskListBean> dailyTasks = new ArrayList<>();
    private TaskListAdapter levelAdapter;
    private DailyTaskAdapter dailyAdapter;
    private View netEmpty;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_task, container, false);
        RecyclerView levelList = root.findViewById(R.id.recycler_level_task);
        RecyclerView dailyList = root.findViewById(R.id.recycler_daily_task);
        levelList.setLayoutManager(new LinearLayoutManager(getActivity()));
        dailyList.setLayoutManager(new LinearLayoutManager(getActivity()));
        levelAdapter = new TaskListAdapter(getActivity(), levelTasks);
        dailyAdapter = new DailyTaskAdapter(getActivity(), dailyTasks);
        levelList.setAdapter(levelAdapter);
        dailyList.setAdapter(dailyAdapter);
        netEmpty = root.findViewById(R.id.layout_net_empty);
        // A tap retries the same request; show() hides the layout again once an answer arrives.
        netEmpty.setOnClickListener(v -> loadTasks());
        // Added here and removed in onDestroyView, so account events reload only while this view
        // exists.
        AccountManager.getInstance().addListener(this);
        loadTasks();
        return root;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before onCreateView the adapter is null and nothing loads; onCreateView then makes its
        // own first load.
        if (isVisibleToUser && levelAdapter != null) {
            loadTasks();
        }
    }

    void loadTasks() {
        RetrofitHttpManager.post("http://api.example/tasks/task_list")
                .params("yid", AccountManager.getInstance().getAccountId())
                .execute(new ResponseCallBack() {
                    @Override
                    protected void onData(JSONObject data) {
                        // The whole data object maps onto TaskEntity. A list missing from it comes
                        // back null, which show() turns into an empty list rather than a failure.
                        show(new Gson().fromJson(data.toString(), TaskEntity.class));
                    }

                    @Override
                    protected void onRefused(int code, String message) {
                        showNetEmpty(true);
                    }

                    @Override
                    public void onError(ApiException e) {
                        // The base class's error handling runs first, then the retry layout
                        // appears.
                        super.onError(e);
                        showNetEmpty(true);
                    }
                });
    }

    private void show(TaskEntity tasks) {
        // An answer that lands after onDestroyView is dropped here, because the adapters it would
        // update belong to a destroyed view.
        if (levelAdapter == null) {
            return;
        }
        showNetEmpty(false);
        // Each answer replaces the contents completely, so when reloads overlap, the answer that
        // arrives last is the one shown.
        levelTasks.clear();
        if (tasks.getCg_task_list() != null) {
            levelTasks.addAll(tasks.getCg_task_list());
        }
        levelAdapter.setGuanfenData(tasks.getNext_level(), tasks.getCg_gf_task_list());
        levelAdapter.notifyDataSetChanged();
        dailyTasks.clear();
        if (tasks.getDaily_task_list() != null) {
            dailyTasks.addAll(tasks.getDaily_task_list());
        }
        dailyAdapter.setSignInData(tasks.getSign_in_title(), tasks.getSign_in_img(), tasks.getSign_in_list());
        dailyAdapter.notifyDataSetChanged();
    }

    private void showNetEmpty(boolean show) {
        // netEmpty is null only before onCreateView has found it, and then the call does nothing.
        if (netEmpty != null) {
            netEmpty.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Both account events call loadTasks, so the lists follow whichever account id loadTasks sends
     * next.
     */
    @Override
    public void accountStateChange() {
        loadTasks();
    }

    @Override
    public void updateAccountInfo() {
        loadTasks();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AccountManager.getInstance().removeListener(this);
        levelAdapter = null;
    }

    @Override
    protected String getPageName() {
        return "p_task";
    }
}
