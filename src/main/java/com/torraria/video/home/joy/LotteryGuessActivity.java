/*
 * Runs the number-guess screen. The chip lists hold 20 reds and 10 blues, and the adapters' click
 * handlers keep at most five reds and one blue chosen; each change rebuilds the preview row from
 * guessOf. Submitting checks the guess and the login, posts the numbers joined by commas,
 * broadcasts update_home and reloads. loadInfo fetches the rules, the user's rows, the drawn
 * numbers, the prize and the status, and showStatus then switches which parts show. The intent's
 * status is shown first, so the screen has a state before the reply arrives.
 */
package com.torraria.video.home.joy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannevel.box.R;
import com.torraria.video.home.joy.entry.LotteryGuessChooseEnter;
import com.torraria.video.home.joy.entry.LotteryGuessRulesEntry;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.answer.AccountManager;
import app.answer.DialogHelper;
import app.answer.DrawYourAdapter;
import app.answer.GuessChooseAdapter;
import app.answer.GuessNumberAdapter;
import app.answer.GuessRulesAdapter;
import app.answer.ResponseCallBack;
import app.answer.ToastUtils;

/**
 * The number guess: status 0 lets the user pick five red numbers (1-20) and one blue (1-10, sent
 * as 99 followed by the number) and send them; status 1 shows the guess until the draw; status 2
 * shows the drawn numbers, the guessed ones that match them, and the prize. The prize table is
 * always shown.
 */
public class LotteryGuessActivity extends Activity {
    /**
     * Also the column count of both choice grids: 20 reds make four rows of five and 10 blues make
     * two.
     */
    static final int RED_COUNT = 5;
    private final List<LotteryGuessChooseEnter> reds = new ArrayList<>();
    private final List<LotteryGuessChooseEnter> blues = new ArrayList<>();
    private final List<Integer> drawNumbers = new ArrayList<>();
    private final List<Integer> chosen = new ArrayList<>();
    private final List<List<Integer>> yourRows = new ArrayList<>();
    private final List<LotteryGuessRulesEntry.DataBean.LuckyGuessRulesBean> rules = new ArrayList<>();
    private GuessChooseAdapter redAdapter;
    private GuessChooseAdapter blueAdapter;
    private GuessNumberAdapter drawAdapter;
    private GuessNumberAdapter chosenAdapter;
    private DrawYourAdapter yourAdapter;
    private GuessRulesAdapter rulesAdapter;
    private TextView statusText;
    private TextView prizeText;
    private View chooseLayout;

    /**
     * The status extra sets only the first display; the reply to loadInfo replaces it.
     */
    public static void startLotteryGuessActivity(Context context, int status) {
        Intent intent = new Intent(context, LotteryGuessActivity.class);
        intent.putExtra("status", status);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery_guess);
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        statusText = findViewById(R.id.tv_guess_status);
        prizeText = findViewById(R.id.tv_prize);
        chooseLayout = findViewById(R.id.layout_choose);
        // Chip labels are the numbers as strings; guessOf parses them back to ints.
        for (int i = 1; i <= 20; i++) {
            reds.add(new LotteryGuessChooseEnter(String.valueOf(i)));
        }
        for (int i = 1; i <= 10; i++) {
            blues.add(new LotteryGuessChooseEnter(String.valueOf(i)));
        }
        redAdapter = new GuessChooseAdapter(this, reds, true, true);
        blueAdapter = new GuessChooseAdapter(this, blues, false, true);
        redAdapter.setClickable(true);
        blueAdapter.setClickable(true);
        redAdapter.setOnChooseListener((position, item) -> {
            // Only a new choice is capped: with five reds chosen, a click on a chosen red still
            // unchooses it.
            if (!item.isChoose() && countChosen(reds) >= RED_COUNT) {
                ToastUtils.show(this, "最多选择" + RED_COUNT + "个红球", Toast.LENGTH_SHORT);
                return;
            }
            redAdapter.setChooseAt(position, !item.isChoose());
            updateChosen();
        });
        blueAdapter.setOnChooseListener((position, item) -> {
            // Read before the loop below clears every blue, this one included. A click on the
            // chosen blue therefore leaves none chosen, and a click on another moves the choice to
            // it.
            boolean choose = !item.isChoose();
            for (int i = 0; i < blues.size(); i++) {
                blues.get(i).setChoose(false);
            }
            blueAdapter.setChooseAt(position, choose);
            updateChosen();
        });
        drawAdapter = new GuessNumberAdapter(this, drawNumbers);
        chosenAdapter = new GuessNumberAdapter(this, chosen);
        yourAdapter = new DrawYourAdapter(this, yourRows);
        rulesAdapter = new GuessRulesAdapter(this, rules);
        setup(R.id.rv_red_choose, redAdapter, new GridLayoutManager(this, RED_COUNT));
        setup(R.id.rv_blue_choose, blueAdapter, new GridLayoutManager(this, RED_COUNT));
        setup(R.id.rv_draw_numbers, drawAdapter, new GridLayoutManager(this, 6));
        setup(R.id.rv_selected, chosenAdapter, new GridLayoutManager(this, 6));
        setup(R.id.rv_your, yourAdapter, new LinearLayoutManager(this));
        setup(R.id.rv_rules, rulesAdapter, new LinearLayoutManager(this));
        findViewById(R.id.btn_submit_guess).setOnClickListener(v -> submit());
        showStatus(getIntent().getIntExtra("status", 0));
        loadInfo();
    }

    private void setup(int id, RecyclerView.Adapter adapter, RecyclerView.LayoutManager manager) {
        RecyclerView list = findViewById(id);
        list.setLayoutManager(manager);
        list.setAdapter(adapter);
    }

    private static int countChosen(List<LotteryGuessChooseEnter> items) {
        int n = 0;
        for (LotteryGuessChooseEnter item : items) {
            if (item.isChoose()) {
                n++;
            }
        }
        return n;
    }

    /** The full guess (five reds in order, then the blue as 99n), or an empty list while incomplete. */
    static List<Integer> guessOf(List<LotteryGuessChooseEnter> reds, List<LotteryGuessChooseEnter> blues) {
        // Reds are gathered in list order, then sorted.
        List<Integer> guess = new ArrayList<>();
        for (LotteryGuessChooseEnter red : reds) {
            if (red.isChoose()) {
                guess.add(Integer.parseInt(red.getChoose()));
            }
        }
        Collections.sort(guess);
        // Each blue becomes "99" followed by its label, parsed: blue 4 gives 994 and blue 10 gives
        // 9910.
        for (LotteryGuessChooseEnter blue : blues) {
            if (blue.isChoose()) {
                guess.add(Integer.parseInt("99" + blue.getChoose()));
            }
        }
        // Five reds plus one blue make six entries. With fewer of either the list is empty, so the
        // preview clears and submit refuses.
        return guess.size() == RED_COUNT + 1 ? guess : new ArrayList<>();
    }

    private void updateChosen() {
        chosenAdapter.setNumbers(guessOf(reds, blues));
    }

    private void submit() {
        List<Integer> guess = guessOf(reds, blues);
        // Checked before the login, so an incomplete pick never opens the login dialog.
        if (guess.isEmpty()) {
            ToastUtils.show(this, "请选择" + RED_COUNT + "个红球和1个蓝球", Toast.LENGTH_SHORT);
            return;
        }
        if (!AccountManager.getInstance().isLoggedIn()) {
            DialogHelper.showWxLoginDialog(this);
            return;
        }
        // The guess is sent comma-joined, for example 3,7,12,15,20,994 for reds 3, 7, 12, 15, 20
        // and blue 4.
        RetrofitHttpManager.post("http://api.lottery.example/lottery/submit_guess")
                .params("numbers", android.text.TextUtils.join(",", guess))
                .execute(new ResponseCallBack() {
                    @Override
                    protected void onData(JSONObject data) {
                        ToastUtils.show(LotteryGuessActivity.this, "竞猜成功，等待开奖", Toast.LENGTH_SHORT);
                        // Listeners for update_home receive page "guess", and loadInfo then
                        // fetches the new status, which hides the picker.
                        LocalBroadcastManager.getInstance(LotteryGuessActivity.this)
                                .sendBroadcast(new Intent("update_home").putExtra("page", "guess"));
                        loadInfo();
                    }

                    @Override
                    protected void onRefused(int code, String message) {
                        // A refusal only shows the server's message; the chosen chips stay as they
                        // are.
                        ToastUtils.show(LotteryGuessActivity.this, message, Toast.LENGTH_SHORT);
                    }
                });
    }

    private void loadInfo() {
        RetrofitHttpManager.post("http://api.lottery.example/lottery/guess_info").execute(new ResponseCallBack() {
            @Override
            protected void onData(JSONObject info) throws Exception {
                Gson gson = new Gson();
                // The rules list is cleared and refilled in place because the rules adapter was
                // built on this same list object.
                rules.clear();
                rules.addAll(gson.fromJson(info.getJSONArray("lucky_guess_rules").toString(),
                        new TypeToken<List<LotteryGuessRulesEntry.DataBean.LuckyGuessRulesBean>>() {
                        }.getType()));
                rulesAdapter.notifyDataSetChanged();
                List<List<Integer>> rows = gson.fromJson(info.getJSONArray("your_numbers").toString(),
                        new TypeToken<List<List<Integer>>>() {
                        }.getType());
                yourRows.clear();
                yourRows.addAll(rows);
                List<Integer> drawn = gson.fromJson(info.getJSONArray("draw_numbers").toString(),
                        new TypeToken<List<Integer>>() {
                        }.getType());
                drawAdapter.setNumbers(drawn);
                yourAdapter.setYourNumbers(drawn);
                // optString gives an empty string when the prize is missing.
                prizeText.setText(info.optString("prize"));
                // optInt gives 0 when the status is missing, which shows the picker again.
                showStatus(info.optInt("status"));
            }
        });
    }

    private void showStatus(int status) {
        // Only 0 shows the picker and only 2 shows the prize; any status other than 0 or 1 gets
        // the drawn text.
        chooseLayout.setVisibility(status == 0 ? View.VISIBLE : View.GONE);
        prizeText.setVisibility(status == 2 ? View.VISIBLE : View.GONE);
        statusText.setText(status == 0 ? "选择5个红球和1个蓝球" : status == 1 ? "已竞猜，等待开奖" : "已开奖");
    }
}
