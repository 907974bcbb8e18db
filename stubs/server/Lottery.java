package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static server.BackendServer.fail;
import static server.BackendServer.obj;
import static server.BackendServer.ok;

/**
 * Backend stand-in: the lottery tab. Status 0 takes a guess (five reds 1-20 and a blue sent as
 * 99n), status 1 waits guess_countdown seconds, then the numbers are drawn and the prize of the
 * number of matches (the rules' "nums") is paid: status 2.
 */
final class Lottery {
    private Lottery() {
    }

    static Object answer(BackendServer s, String path, Map<String, String> form) {
        JsonObject lottery = s.state.getAsJsonObject("lottery");
        switch (path) {
            case "/lottery/first_page_info":
                drawIfDue(s, lottery);
                return ok(obj("lucky_guess_status", lottery.get("status"), "lucky_guess_countdown", countdown(lottery),
                        "scratch_card_countdown", lottery.get("scratch_card_countdown"), "scratch_card_desc", lottery.get("scratch_card_desc"),
                        "scratch_card_is_video", lottery.get("scratch_card_is_video"), "scratch_card_info", lottery.get("scratch_card_info")));
            case "/lottery/guess_info":
                drawIfDue(s, lottery);
                JsonArray rows = new JsonArray();
                if (lottery.has("guess")) {
                    rows.add(lottery.get("guess"));
                }
                return ok(obj("status", lottery.get("status"), "countdown", countdown(lottery), "your_numbers", rows,
                        "draw_numbers", lottery.has("drawn") ? lottery.get("drawn") : new JsonArray(),
                        "prize", BackendServer.str(lottery, "prize"), "lucky_guess_rules", lottery.get("rules")));
            case "/lottery/submit_guess":
                return submit(s, lottery, form.getOrDefault("numbers", ""));
            default:
                return null;
        }
    }

    private static long countdown(JsonObject lottery) {
        if (lottery.get("status").getAsInt() != 1) {
            return 0;
        }
        return Math.max(0, (lottery.get("draw_at").getAsLong() - System.currentTimeMillis() + 999) / 1000);
    }

    private static Object submit(BackendServer s, JsonObject lottery, String numbers) {
        if (!s.loggedIn()) {
            return fail(-401, "请先登录");
        }
        if (lottery.get("status").getAsInt() != 0) {
            return fail(-1, "本期已竞猜");
        }
        String[] parts = numbers.split(",");
        JsonArray guess = new JsonArray();
        for (int i = 0; i < parts.length; i++) {
            int n = Integer.parseInt(parts[i].trim());
            boolean valid = i < 5 ? n >= 1 && n <= 20 : String.valueOf(n).startsWith("99") && n >= 991 && n <= 9910;
            if (!valid) {
                return fail(-1, "号码不正确");
            }
            guess.add(n);
        }
        if (guess.size() != 6) {
            return fail(-1, "请选择5个红球和1个蓝球");
        }
        lottery.add("guess", guess);
        lottery.addProperty("status", 1);
        lottery.addProperty("draw_at", System.currentTimeMillis() + lottery.get("guess_countdown").getAsLong() * 1000);
        return ok(obj("status", 1));
    }

    /** Draws once the countdown is over: five reds and a blue from the seeded generator, then pays the prize. */
    private static void drawIfDue(BackendServer s, JsonObject lottery) {
        if (lottery.get("status").getAsInt() != 1 || countdown(lottery) > 0) {
            return;
        }
        Random random = new Random(s.state.get("seed").getAsLong());
        List<Integer> reds = new ArrayList<>();
        for (int i = 1; i <= 20; i++) {
            reds.add(i);
        }
        Collections.shuffle(reds, random);
        List<Integer> drawnReds = new ArrayList<>(reds.subList(0, 5));
        Collections.sort(drawnReds);
        JsonArray drawn = new JsonArray();
        drawnReds.forEach(drawn::add);
        drawn.add(Integer.parseInt("99" + (1 + random.nextInt(10))));
        lottery.add("drawn", drawn);
        int matches = 0;
        for (JsonElement n : lottery.getAsJsonArray("guess")) {
            if (drawn.contains(n)) {
                matches++;
            }
        }
        String prize = "未中奖";
        for (JsonElement e : lottery.getAsJsonArray("rules")) {
            JsonObject rule = e.getAsJsonObject();
            if (!"title".equals(BackendServer.str(rule, "type")) && rule.get("nums").getAsInt() == matches) {
                boolean gold = "gold".equals(BackendServer.str(rule, "type"));
                String amount = BackendServer.str(rule, "amount");
                if (gold) {
                    s.addCoins(Long.parseLong(amount));
                } else {
                    s.addBalance(Double.parseDouble(amount));
                }
                prize = "猜中" + matches + "个，获得" + amount + (gold ? "金币" : "元");
            }
        }
        lottery.addProperty("prize", prize);
        lottery.addProperty("status", 2);
    }
}
