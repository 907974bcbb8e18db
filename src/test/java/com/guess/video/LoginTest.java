/*
 * Drives the account page end to end against the local backend. It switches the backend's config
 * to review mode and launches the home screen, then checks the review tab titles and page classes.
 * It then logs in through the WeChat entry activity, opens the agreement page and logs out. Last,
 * it has the backend refuse a login. The test changes the backend's JSON state directly between
 * steps, so the order of the steps matters.
 */
package com.guess.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.guess.video.wxapi.WXEntryActivity;
import com.lannevel.box.R;
import com.lannevel.box.x5Webview.X5WebViewActivity;
import com.torraria.video.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.answer.AccountManager;
import app.answer.AppConfig;

/** Review mode coming in under the new-user guide, and its account page: WeChat login through the backend, the agreement page, logout, a refused login. */
public class LoginTest extends AppTest {

    /** Taps the account page's login text, then the dialog's WeChat button, and lets WeChat answer. */
    static void loginThroughWeChat(Activity home) {
        // The login text and the logout item share the id tv_logout; while logged out, a tap opens
        // the login dialog, which is fetched as the latest shown dialog.
        home.findViewById(R.id.tv_logout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ib_wx_login_btn).performClick();
        // Robolectric records the started activity instead of launching it, so the test builds
        // WXEntryActivity from that intent itself, standing in for WeChat calling back.
        Intent wx = shadowOf(home).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), wx.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, wx).setup();
    }

    @Test
    public void weChatLoginShowsTheUserAndLogoutForgetsIt() {
        // The application's own request has its answer first, so that only the next one is out.
        waitFor("the application's config", () -> AppConfig.userAgreementUrl.startsWith(server.url()));
        // The config is changed only after the application's first config answer has arrived, so
        // reviewing=1 reaches the app only through the explicit request below.
        server.state.getAsJsonObject("config").getAsJsonObject("config_data").addProperty("reviewing", 1);
        // A first launch: the home screen shows its question and the new-user guide before the answer.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.guess.video");
        Activity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        waitFor("the first question", () -> screenTexts(home).contains("视频里是什么？"));
        // Asks for the config again so that the review flag reaches the app; the wait below passes
        // only once the tab titles have changed to the review set.
        AppConfig.requestConfig();
        android.view.ViewGroup tabs = home.findViewById(R.id.tab_bar);
        waitFor("review mode", () -> texts(tabs).equals(List.of("答题", "视频", "任务", "我的")));
        app.answer.GuessVideoFragmentTest.closeNewUserGuide();
        app.answer.GuessVideoFragmentTest.assertVideoStarts(home, "q1");
        List<String> pages = new java.util.ArrayList<>();
        // Review mode is checked twice: by the titles above and by the simple class names of the
        // fragments the manager holds, in their listed order.
        for (androidx.fragment.app.Fragment page : ((HomeActivity) home).getSupportFragmentManager().getFragments()) {
            pages.add(page.getClass().getSimpleName());
        }
        assertEquals(List.of("GuessVideoFragment", "VideoTabFragment", "TaskPage", "AccountFragment"), pages);
        // The fourth tab is the account page, which shows its logged-out text before any login.
        tabs.getChildAt(3).performClick();
        assertTrue(screenTexts(home).contains("未登录"));

        loginThroughWeChat(home);
        // The id and the name shown come from the backend's user data, so waiting on the id proves
        // that the login answer arrived and the page refreshed.
        waitFor("the user", () -> screenTexts(home).contains("id:10086"));
        assertTrue(screenTexts(home).contains("小明"));

        home.findViewById(R.id.item_customer_service).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(X5WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The address is built from this backend's URL, so it matches only when the app's config
        // came from the local server.
        assertEquals(server.url() + "/pages/agreement", page.getStringExtra("url"));

        home.findViewById(R.id.tv_logout).performClick();
        assertTrue(screenTexts(home).contains("未登录"));

        // With refuse_login set in the backend state, the test expects the next login to fail,
        // show a toast starting with 登录失败, and leave the account logged out.
        server.state.addProperty("refuse_login", true);
        loginThroughWeChat(home);
        // String.valueOf turns a missing toast into the text null, so the condition stays false
        // instead of throwing until a toast appears.
        waitFor("the refusal", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("登录失败"));
        assertFalse(AccountManager.getInstance().isLoggedIn());
        assertTrue(screenTexts(home).contains("未登录"));
    }
}
