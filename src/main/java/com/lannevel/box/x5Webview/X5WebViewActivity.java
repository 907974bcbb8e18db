/*
 * Shows one web page under a title bar. startWebViewActivity builds the launch intent with the
 * url, lets the caller add further extras, and starts it. onCreate then reads those extras back to
 * set the title text, its color and the page to load.
 */
package com.lannevel.box.x5Webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lannevel.box.R;

/** A web page with a title bar. Extras: "url", "title", "from", "key_title_color_black". */
public class X5WebViewActivity extends Activity {

    public interface IntentConfigurer {
        void configure(Intent intent);
    }

    public static void startWebViewActivity(Context context, String url, IntentConfigurer configurer) {
        Intent intent = new Intent(context, X5WebViewActivity.class);
        intent.putExtra("url", url);
        // With a null configurer only the url extra is set, so the title is empty and its color
        // stays as the layout gives it.
        if (configurer != null) {
            configurer.configure(intent);
        }
        // Starting an activity from a context that is not an activity, such as the application,
        // needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        TextView title = findViewById(R.id.tv_title);
        title.setText(getIntent().getStringExtra("title"));
        if (getIntent().getBooleanExtra("key_title_color_black", false)) {
            title.setTextColor(Color.BLACK);
        }
        // Back closes the page rather than stepping back through the web history.
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
