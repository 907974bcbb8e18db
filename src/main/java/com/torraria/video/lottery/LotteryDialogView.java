package com.torraria.video.lottery;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.TextView;

import com.lannevel.box.R;

import java.util.List;

/**
 * The lucky-draw wheel: a 3x3 grid whose eight outer cells hold the prizes clockwise from the top
 * left (cells 0, 1, 2, 5, 8, 7, 6, 3) and whose centre starts the draw. A draw runs the light
 * round the ring twice and stops on the prize the server drew.
 */
public class LotteryDialogView extends GridLayout {
    /** Grid cell of each ring index, clockwise. */
    static final int[] RING = {0, 1, 2, 5, 8, 7, 6, 3};
    private static final int STEP_MS = 60;
    private static final int LAPS = 2;

    public interface OnLotteryFinishCallBack {
        void onLotteryFinish();
    }

    public interface OnLuckyClickListener {
        void onClick(boolean isCanTouch);
    }

    private final TextView[] cells = new TextView[9];
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean drawing;
    private int luckNum;
    private int lit = -1;
    private OnLotteryFinishCallBack finishCallBack;
    private OnLuckyClickListener luckyClickListener;

    public LotteryDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
        setRowCount(3);
        for (int i = 0; i < 9; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.DKGRAY);
            cell.setBackgroundResource(R.drawable.lottery_wheel_cell);
            LayoutParams lp = new LayoutParams(GridLayout.spec(i / 3, 1f), GridLayout.spec(i % 3, 1f));
            lp.width = 0;
            lp.height = 0;
            lp.setMargins(6, 6, 6, 6);
            addView(cell, lp);
            cells[i] = cell;
        }
        cells[4].setId(R.id.lottery_start);
        cells[4].setBackgroundResource(R.drawable.lottery_wheel_start);
        cells[4].setTextColor(Color.WHITE);
        cells[4].setText("抽奖");
        cells[4].setOnClickListener(v -> {
            if (!drawing && luckyClickListener != null) {
                luckyClickListener.onClick(true);
            }
        });
    }

    /** True while a draw runs (or when drawing is over): the centre takes no taps. */
    public void setDraw(boolean drawing) {
        this.drawing = drawing;
    }

    public void setOnLotteryFinishCallBack(OnLotteryFinishCallBack callBack) {
        this.finishCallBack = callBack;
    }

    public void setOnLuckyClickLinster(OnLuckyClickListener listener) {
        this.luckyClickListener = listener;
    }

    /** The ring index (0 to 7) the next draw stops on. */
    public void setmLuckNum(int luckNum) {
        this.luckNum = luckNum;
    }

    /** The nine cells in grid order, the centre (index 4) left as the start button. */
    public void setLuckConfs(List<LotteryInfoEntity> confs) {
        for (int i = 0; i < confs.size() && i < 9; i++) {
            if (i != 4) {
                cells[i].setText(confs.get(i).getMsg1());
            }
        }
    }

    public void startLottery() {
        final int total = LAPS * RING.length + luckNum;
        for (int step = 0; step <= total; step++) {
            final int s = step;
            handler.postDelayed(() -> {
                light(s % RING.length);
                if (s == total && finishCallBack != null) {
                    finishCallBack.onLotteryFinish();
                }
            }, (long) step * STEP_MS);
        }
    }

    /** Time is up: the centre says so. */
    public void finishCountDown() {
        cells[4].setText("已结束");
    }

    private void light(int ringIndex) {
        if (lit >= 0) {
            cells[RING[lit]].setBackgroundResource(R.drawable.lottery_wheel_cell);
        }
        lit = ringIndex;
        cells[RING[ringIndex]].setBackgroundResource(R.drawable.lottery_wheel_selected);
    }
}
