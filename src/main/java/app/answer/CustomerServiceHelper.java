/*
 * Opens the customer service page (AppConfig.questionSuggestUrl) on the activity UserSession
 * reports as current, passing the caller's source as "from" and a fixed title.
 */
package app.answer;

import android.content.Intent;

import com.lannevel.box.x5Webview.X5WebViewActivity;

/** Customer service: its web page, opened on the front activity. */
public class CustomerServiceHelper {
    public static final String DEFAULT_SOURCE = "p_user";

    public static void openChat(final String source) {
        // The page opens over whichever activity is current at call time, not over the caller's
        // own.
        X5WebViewActivity.startWebViewActivity(UserSession.getInstance().getCurrentActivity(),
                AppConfig.questionSuggestUrl, new X5WebViewActivity.IntentConfigurer() {
                    @Override
                    public void configure(Intent intent) {
                        intent.putExtra("from", source);
                        intent.putExtra("title", "联系客服");
                    }
                });
    }
}
