/*
 * A settings screen. In onCreate it shows the nickname, and the account id prefixed with "id:",
 * both read once from the AccountManager singleton. It then gives each row its click action. The
 * two document rows open the in-app web view through openPage, and the about row starts
 * AboutUsActivity. Logout clears the account first and then finishes this screen.
 */
package com.torraria.video.home.me.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lannevel.box.R;
import com.lannevel.box.x5Webview.X5WebViewActivity;

import app.answer.AccountManager;
import app.answer.AppUrls;

/** Settings: the account, the agreement and privacy pages, about us, and logging out. */
public class PersonalSettingsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_settings);
        ((TextView) findViewById(R.id.txt_user_nick_name)).setText(AccountManager.getInstance().getNickName());
        ((TextView) findViewById(R.id.txt_user_id)).setText("id:" + AccountManager.getInstance().getAccountId());
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        findViewById(R.id.item_customer_service).setOnClickListener(v -> openPage(AppUrls.getUserAgreementUrl(), "用户协议"));
        findViewById(R.id.item_customer_rules).setOnClickListener(v -> openPage(AppUrls.getPrivacyPolicyUrl(), "隐私政策"));
        findViewById(R.id.item_about_us).setOnClickListener(v -> startActivity(new Intent(this, AboutUsActivity.class)));
        findViewById(R.id.tv_logout).setOnClickListener(v -> {
            // The account is logged out before finish, so the screen closes only after the account
            // state is cleared.
            AccountManager.getInstance().logout(true);
            finish();
        });
    }

    /**
     * Opens url in X5WebViewActivity. The lambda adds extras to the intent that the call builds:
     * the source tag p_setting, the page title and the black-title flag.
     */
    private void openPage(String url, String title) {
        X5WebViewActivity.startWebViewActivity(this, url, intent -> {
            intent.putExtra("from", "p_setting");
            intent.putExtra("title", title);
            intent.putExtra("key_title_color_black", true);
        });
    }
}
