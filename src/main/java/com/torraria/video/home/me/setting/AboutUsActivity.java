/*
 * Shows the app name with AppConfig's version name after " v" in one text view, and closes when
 * the back image is tapped.
 */
package com.torraria.video.home.me.setting;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.lannevel.box.R;

import app.answer.AppConfig;

/** About us: the app's name and version. */
public class AboutUsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.app_name) + " v" + AppConfig.versionName);
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
    }
}
