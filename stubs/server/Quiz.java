package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import static server.BackendServer.fail;
import static server.BackendServer.obj;
import static server.BackendServer.ok;

/**
 * Backend stand-in: the quiz. Questions come in order; an answer is judged against the
 * question's right answer (subject_info._id), a right one credits its reward in coins, and either
 * moves on to the next question. A relive asks for the same question again.
 */
final class Quiz {
    private Quiz() {
    }

    static Object answer(BackendServer s, String path, Map<String, String> form) {
        if (path.endsWith("/game/get_question")) {
            return question(s, form);
        }
        if (path.endsWith("/game/submit_answer")) {
            return submit(s, form);
        }
        return null;
    }

    private static JsonArray questions(BackendServer s) {
        return s.state.getAsJsonArray("questions");
    }

    private static JsonObject byId(BackendServer s, String id) {
        for (JsonElement q : questions(s)) {
            if (BackendServer.str(q.getAsJsonObject(), "question_id").equals(id)) {
                return q.getAsJsonObject();
            }
        }
        return null;
    }

    private static Object question(BackendServer s, Map<String, String> form) {
        int index = s.state.get("question_index").getAsInt();
        JsonObject q = "1".equals(form.get("is_relive")) ? byId(s, form.getOrDefault("question_id", "")) : null;
        if (q == null) {
            if (index >= questions(s).size()) {
                return fail(-404, "题目已答完");
            }
            q = questions(s).get(index).getAsJsonObject();
        }
        JsonObject data = q.deepCopy();
        data.remove("reward");
        int next = index + 1;
        if (next < questions(s).size()) {
            data.add("next_subject_info", obj("play_url", questions(s).get(next).getAsJsonObject()
                    .getAsJsonObject("subject_info").get("play_url")));
        }
        return ok(data);
    }

    private static Object submit(BackendServer s, Map<String, String> form) {
        if (!s.loggedIn()) {
            return fail(-401, "请先登录");
        }
        JsonObject q = byId(s, form.getOrDefault("question_id", ""));
        if (q == null) {
            return fail(-1, "题目不存在");
        }
        int index = s.state.get("question_index").getAsInt();
        if (index < questions(s).size() && questions(s).get(index).getAsJsonObject() == q) {
            s.state.addProperty("question_index", index + 1);
        }
        boolean right = BackendServer.str(q.getAsJsonObject("subject_info"), "_id").equals(form.get("answer_id"));
        JsonObject ad = obj("ad_type", "answer_double", "task_order_num", "", "task_level", "", "question_id", BackendServer.str(q, "question_id"));
        if (!right) {
            JsonObject wrong = obj("is_right", 0, "reward", 0, "desc", "回答错误",
                    "dialog_info", obj("dialogType", 1, "strMessageInfo", "看视频复活，继续答本题", "strTitleInfo", "回答错误",
                            "reward_type", "coin", "force_video", 0, "pBtnsInfo", obj("strBtnType", "go_answer", "descs", "下一题")));
            wrong.add("ad_reward_info", ad);
            return ok(wrong);
        }
        long coins = q.get("reward").getAsLong();
        s.addCoins(coins);
        int answered = s.state.get("right_answers").getAsInt() + 1;
        s.state.addProperty("right_answers", answered);
        JsonObject result = BackendServer.reward("回答正确", "恭喜获得" + coins + "金币", "回答正确", "coin", coins, 1);
        result.addProperty("next_extract", Math.max(0, s.state.get("next_extract_at").getAsInt() - answered));
        result.addProperty("music_id", "right");
        result.add("ad_reward_info", ad);
        return ok(result);
    }
}
