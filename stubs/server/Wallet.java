package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import static server.BackendServer.fail;
import static server.BackendServer.money;
import static server.BackendServer.obj;
import static server.BackendServer.ok;

/**
 * Backend stand-in: the wallet. Withdrawals take from the balance and are recorded; coins turn
 * into balance at the exchange rate; the lucky draw picks a prize of the wheel and pays it.
 */
final class Wallet {
    private Wallet() {
    }

    static Object answer(BackendServer s, String path, Map<String, String> form) {
        switch (path) {
            case "/behaviors/extract_cash_denomination":
                return ok(obj("extract_cashs", denominations(s), "reward_info", s.state.get("reward_info"),
                        "check_code_desc", "", "notice", s.state.get("withdraw_notice")));
            case "/behaviors/extract_cash":
                return withdraw(s, form);
            case "/behaviors/extract_record":
                return ok(obj("records", s.state.get("records")));
            case "/behaviors/gold_coin_exchange":
                return exchange(s, form);
            case "/reward/lucky_draw_info":
                return ok(obj("info", s.state.get("lucky_draw_prizes")));
            case "/reward/lucky_draw":
                return luckyDraw(s, form);
            default:
                return null;
        }
    }

    /** The denominations; the newcomer one shows as withdrawn ("-2") once taken. */
    private static JsonArray denominations(BackendServer s) {
        JsonArray list = s.state.getAsJsonArray("denominations").deepCopy();
        for (JsonElement e : list) {
            JsonObject d = e.getAsJsonObject();
            if ("tx_type_newer".equals(BackendServer.str(d, "tx_type")) && s.state.get("newer_withdrawn").getAsBoolean()) {
                d.addProperty("status", "-2");
            }
        }
        return list;
    }

    private static Object withdraw(BackendServer s, Map<String, String> form) {
        if (!s.loggedIn()) {
            return fail(-401, "请先登录");
        }
        double amount = Double.parseDouble(form.getOrDefault("amount", "0"));
        double balance = s.user().get("balance").getAsDouble();
        if (amount <= 0 || amount > balance + 1e-9) {
            return fail(-1, "余额不足");
        }
        s.addBalance(-amount);
        if (amount <= 0.3 + 1e-9) {
            s.state.addProperty("newer_withdrawn", true);
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
        JsonArray records = new JsonArray();
        records.add(obj("title", "微信提现", "desc", "提现到微信零钱", "withdraw_num", String.valueOf(money(amount)),
                "withdraw_time", time, "status", 0, "tip", ""));
        records.addAll(s.state.getAsJsonArray("records"));
        s.state.add("records", records);
        return ok(obj("cash_num", String.valueOf(money(amount)), "title", "提现成功", "content", "预计1-3个工作日到账", "next_level", "5"));
    }

    private static Object exchange(BackendServer s, Map<String, String> form) {
        if (!s.loggedIn()) {
            return fail(-401, "请先登录");
        }
        long amount = Long.parseLong(form.getOrDefault("amount", "0"));
        long coins = s.user().get("coins").getAsLong();
        if (amount <= 0 || amount > coins) {
            return fail(-1, "金币不足");
        }
        s.addCoins(-amount);
        s.addBalance(amount / s.user().get("exchange_rate").getAsDouble());
        return ok(obj("balance", s.user().get("balance")));
    }

    private static Object luckyDraw(BackendServer s, Map<String, String> form) {
        if (!s.loggedIn()) {
            return fail(-401, "请先登录");
        }
        JsonArray prizes = s.state.getAsJsonArray("lucky_draw_prizes");
        int draws = s.state.get("lucky_draws").getAsInt();
        s.state.addProperty("lucky_draws", draws + 1);
        int index = new Random(s.state.get("seed").getAsLong() + draws).nextInt(prizes.size());
        JsonObject prize = prizes.get(index).getAsJsonObject();
        String type = BackendServer.str(prize, "type");
        String reward = BackendServer.str(prize, "amount");
        if ("cash".equals(type)) {
            s.addBalance(Double.parseDouble(reward));
        } else {
            s.addCoins(Long.parseLong(reward));
        }
        int level = Integer.parseInt(form.getOrDefault("level", "1"));
        return ok(obj("rotary_index", index + 1, "next_level", level + 1, "tx_type", type, "reward", reward));
    }
}
