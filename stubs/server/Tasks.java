package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import static server.BackendServer.fail;
import static server.BackendServer.obj;
import static server.BackendServer.ok;

/**
 * Backend stand-in: tasks. A level task is reached by right answers and paid once; a sign-in
 * slot with status 1 is paid once and then shows claimed (-1); a small extraction and a watched
 * video pay into the account.
 */
final class Tasks {
    private Tasks() {
    }

    static Object answer(BackendServer s, String path, Map<String, String> form) {
        switch (path) {
            case "/tasks/task_list":
                return ok(taskList(s));
            case "/tasks/level_reward":
                return levelReward(s, form.getOrDefault("task_order_num", ""));
            case "/tasks/sign_in":
                return signIn(s, form.getOrDefault("task_order_num", ""));
            case "/tasks/small_extract":
                if (!s.loggedIn()) {
                    return fail(-401, "请先登录");
                }
                s.addBalance(0.3);
                return ok(BackendServer.reward("小额提现", "+0.30元", "恭喜获得现金", "cash", 0.3, 1));
            case "/tasks/ad_reward":
                if (!s.loggedIn()) {
                    return fail(-401, "请先登录");
                }
                long coins = s.state.get("ad_reward_coins").getAsLong();
                s.addCoins(coins);
                return ok(BackendServer.reward("观看视频奖励", "+" + coins + "金币", "+" + coins + "金币", "coin", coins, 1));
            default:
                return null;
        }
    }

    private static JsonObject taskList(BackendServer s) {
        JsonObject tasks = s.state.getAsJsonObject("tasks").deepCopy();
        int answered = s.state.get("right_answers").getAsInt();
        for (JsonElement e : tasks.getAsJsonArray("cg_task_list")) {
            e.getAsJsonObject().addProperty("now_level", answered);
        }
        return tasks;
    }

    private static JsonObject find(JsonArray list, String orderNum) {
        for (JsonElement e : list) {
            if (BackendServer.str(e.getAsJsonObject(), "task_order_num").equals(orderNum)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static Object levelReward(BackendServer s, String orderNum) {
        if (!s.loggedIn()) {
            return fail(-401, "请先登录");
        }
        JsonObject task = find(s.state.getAsJsonObject("tasks").getAsJsonArray("cg_task_list"), orderNum);
        if (task == null) {
            return fail(-1, "任务不存在");
        }
        if (s.state.get("right_answers").getAsInt() < task.get("need_level").getAsInt()) {
            return fail(-1, "还未达到任务要求");
        }
        if (task.get("status").getAsInt() == -1) {
            return fail(-1, "奖励已领取");
        }
        task.addProperty("status", -1);
        long coins = task.get("reward").getAsLong();
        s.addCoins(coins);
        return ok(BackendServer.reward(BackendServer.str(task, "title"), "+" + coins + "金币", "任务奖励", "coin", coins, 1));
    }

    private static Object signIn(BackendServer s, String orderNum) {
        if (!s.loggedIn()) {
            return fail(-401, "请先登录");
        }
        JsonObject slot = find(s.state.getAsJsonObject("tasks").getAsJsonArray("sign_in_list"), orderNum);
        if (slot == null) {
            return fail(-1, "时段不存在");
        }
        int status = slot.get("status").getAsInt();
        if (status != 1) {
            return fail(-1, status == -1 ? "该时段奖励已领取" : status == -2 ? "该时段奖励已过期" : "未到领奖时间，请稍后");
        }
        slot.addProperty("status", -1);
        long coins = slot.get("reward").getAsLong();
        s.addCoins(coins);
        return ok(BackendServer.reward("签到奖励", "+" + coins + "金币", "签到成功", "coin", coins, 1));
    }
}
