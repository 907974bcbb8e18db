package com.torraria.video.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannevel.box.R;

import java.util.Locale;

import app.answer.AccountManager;

/**
 * The quiz pages' title bar: the user's coins and what they and the balance are worth. While a
 * result dialog is open the page holds the numbers (setCanUpdateCoin(false)).
 */
public class TitleView extends LinearLayout {
    private final TextView coinText;
    private final TextView moneyText;
    private boolean canUpdateCoin = true;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_title, this, true);
        coinText = findViewById(R.id.tv_title_coin);
        moneyText = findViewById(R.id.tv_title_money);
        updateTitle();
    }

    /** Shows the account's numbers now. */
    public void updateTitle() {
        AccountManager account = AccountManager.getInstance();
        coinText.setText(String.valueOf(account.getCoins()));
        moneyText.setText(String.format(Locale.US, "≈%.2f元", account.getCoins() / (float) account.exchangeRate + account.getBalance()));
    }

    /** Shows the account's numbers unless the page holds them. */
    public void refresh() {
        if (canUpdateCoin) {
            updateTitle();
        }
    }

    public void setCanUpdateCoin(boolean canUpdateCoin) {
        this.canUpdateCoin = canUpdateCoin;
        refresh();
    }
}
