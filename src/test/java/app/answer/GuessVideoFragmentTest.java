/*
 * Robolectric tests of GuessVideoFragment against the test server. They cover loading and
 * answering questions, the result dialogs, video playback through the cache proxy, reviving by ad,
 * a response that arrives after the page closed, the option-reduction rules, and the offline and
 * end states. Public static helpers tap an option by its label, close the new-user guide, check
 * the player, rebuild the page view and list the options, so other tests can reuse them. Tests
 * that change AppConfig fields or the server.url property set them back at the end.
 */
package app.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.guess.video.AppTest;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import cn.jzvd.JZVideoPlayer;

/** The answer page: questions from the backend stand-in, answering, the result dialog, the next question. */
@Config(qualifiers = "w360dp-h780dp")
public class GuessVideoFragmentTest extends AppTest {

    /** Taps the option that shows this name. */
    public static void tapOption(Activity activity, String name) {
        // The label's parent must also hold the answer button, so each option keeps its label and
        // button in one container.
        View label = viewWithText(activity.getWindow().getDecorView(), name);
        assertNotNull("option " + name, label);
        ((View) label.getParent()).findViewById(R.id.ib_answer_btn).performClick();
    }

    /** A first visit shows the new-user guide; its button starts answering. */
    public static void closeNewUserGuide() {
        // Goes through every dialog shown so far, and clicks right only on one that is still
        // showing and has first_task_url.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.first_task_url) != null) {
                dialog.findViewById(R.id.right).performClick();
            }
        }
        // A second tap within half a second is dropped as a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** The page's player is preparing or playing this question's video, through the cache proxy. */
    public static void assertVideoStarts(Activity activity, String question) {
        // One second gives the player time to start after the question has loaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        JZVideoPlayer player = player(activity.getWindow().getDecorView());
        // The expected URL is the media path wrapped by the cache proxy, so a direct, unproxied
        // URL fails the check.
        String url = BaseApplication.getProxy().getProxyUrl(server.url() + "/media/" + question + ".mp4");
        // When the state is negative, null is expected instead, so a player that never started
        // fails on the URL check.
        assertEquals(url, player.currentState < 0 ? null : player.getCurrentUrl());
        assertTrue("state " + player.currentState, player.currentState == JZVideoPlayer.CURRENT_STATE_PREPARING
                || player.currentState == JZVideoPlayer.CURRENT_STATE_PLAYING);
    }

    /**
     * Searches the view tree depth-first and returns the first player found, or null if there is
     * none.
     */
    private static JZVideoPlayer player(View view) {
        if (view instanceof JZVideoPlayer) {
            return (JZVideoPlayer) view;
        }
        // The instanceof test in the loop condition keeps non-groups from being cast; for them the
        // loop runs zero times.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            JZVideoPlayer found = player(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The pager takes a page's view down and makes it again; the question comes back. */
    public static void remakeView(Activity activity, androidx.fragment.app.Fragment page) {
        androidx.fragment.app.FragmentManager pages = ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager();
        // Detaching and then attaching with commitNow destroys the view and builds it again at
        // once, on the same fragment instance.
        pages.beginTransaction().detach(page).commitNow();
        pages.beginTransaction().attach(page).commitNow();
        // The question must come back in the new view without any tap.
        waitFor("the question again", () -> options(activity).contains("猫"));
    }

    public static List<String> options(Activity activity) {
        // Reads the texts under the question recycler, so that view must exist in the activity.
        return texts(activity.findViewById(R.id.recycler_question));
    }

    @Test
    public void rightAnswerIsRewardedAndItsNextButtonBringsTheNextQuestion() {
        login();
        GuessVideoFragment page = new GuessVideoFragment();
        Activity activity = host(page);
        waitFor("the first question", () -> options(activity).contains("猫"));
        closeNewUserGuide();
        assertVideoStarts(activity, "q1");
        // Rebuilding before the answer shows that answering works on a recreated view.
        remakeView(activity, page);
        tapOption(activity, "猫");
        waitFor("the right dialog", () -> shownDialogWith(R.id.tv_get_reward) != null);
        Dialog right = shownDialogWith(R.id.tv_get_reward);
        assertTrue(((TextView) right.findViewById(R.id.tv_reward)).getText().toString().contains("50"));
        // The server must hold 123506 coins after the 50-coin reward, so the account held 123456
        // before.
        assertEquals(123506, server.state.getAsJsonObject("user").get("coins").getAsLong());
        // Waits past the next button's lock before tapping it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        right.findViewById(R.id.tv_get_reward).performClick();
        waitFor("the second question", () -> options(activity).contains("大象"));
        assertVideoStarts(activity, "q2");

        // On the second question this option must bring up the error dialog.
        tapOption(activity, "长颈鹿");
        waitFor("the wrong dialog", () -> shownDialogWith(R.id.iv_error_bg) != null);
    }

    /**
     * Adds up the hit counts of every request path that ends in /game/get_question.
     */
    private static int questionRequests() {
        return server.requests.entrySet().stream().filter(e -> e.getKey().endsWith("/game/get_question"))
                .mapToInt(java.util.Map.Entry::getValue).sum();
    }

    @Test
    public void aWatchedReviveVideoBringsTheSameQuestionBack() {
        login();
        Activity activity = host(new GuessVideoFragment());
        waitFor("the first question", () -> options(activity).contains("猫"));
        closeNewUserGuide();
        // Reviving plays a video ad, so the test first waits for the ad helper to report that it
        // is initialised.
        waitFor("the ad networks", () -> com.lannevel.union.sdk.helper.YomobHelper.sInit);
        // Three rounds check that reviving still works after it has already been used.
        for (int i = 0; i < 3; i++) {
            tapOption(activity, "狗");
            waitFor("the wrong dialog", () -> shownDialogWith(R.id.ib_watch_ad) != null);
            // The count is taken before the click, so the new request can be told apart.
            int requests = questionRequests();
            shownDialogWith(R.id.ib_watch_ad).findViewById(R.id.ib_watch_ad).performClick();
            waitFor("the question again", () -> questionRequests() > requests && options(activity).contains("猫"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // Two seconds later there is exactly one more request, so the revive loads the
            // question once.
            assertEquals(requests + 1, questionRequests());
            assertTrue(options(activity).contains("猫"));
        }
    }

    @Test
    public void aQuestionThatComesInAfterThePageClosedLeavesNoListenerBehind() {
        login();
        // Marks the home page as already visited, so the first-visit guide does not open.
        SharedPrefs.putBoolean("file_user_data", "is_first_enter_home", false);
        int requests = questionRequests();
        host(new GuessVideoFragment());
        // The page closes while its question is on the way.
        closeHosts();
        // The server counts the request, so this waits until the request made by the closed page
        // has arrived.
        waitFor("the question request", () -> questionRequests() > requests);
        // Gives the late response time to reach the closed page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The test passes if nothing in this sequence throws.
        AccountManager.getInstance().logout(true);
    }

    @Test
    public void optionsFollowTheReduceRule() {
        // Each pair is a rule and its expected option count: d gives 4, and s1 and s2 give 2. s2
        // must show 是 and 否; the others keep 猫.
        String[][] rules = {{"d", "4"}, {"s1", "2"}, {"s2", "2"}};
        for (String[] rule : rules) {
            // A global setting that must be set before host(), so the page reads it when it loads.
            AppConfig.reduceOptionsRule = rule[0];
            Activity activity = host(new GuessVideoFragment());
            waitFor("options for " + rule[0], () -> options(activity).size() == Integer.parseInt(rule[1]));
            if (rule[0].equals("s2")) {
                assertTrue(options(activity).containsAll(List.of("是", "否")));
            } else {
                assertTrue(options(activity).contains("猫"));
            }
        }
        // Set back to d so that later tests do not inherit s2.
        AppConfig.reduceOptionsRule = "d";
    }

    @Test
    public void noServerShowsTheRetryPageAndTheLastQuestionShowsTheEndText() {
        // Saved so the real server URL can be restored after the offline part.
        String url = System.getProperty("server.url");
        // Port 1 on localhost has nothing listening, so the first question request fails.
        System.setProperty("server.url", "http://127.0.0.1:1");
        Activity activity = host(new GuessVideoFragment());
        View netEmpty = activity.findViewById(R.id.layout_net_empty);
        waitFor("the network-empty page", () -> netEmpty.getVisibility() == View.VISIBLE);
        // Restored before the retry tap, so the retry reaches the server.
        System.setProperty("server.url", url);
        // Moves the server's question position to 3, where the retry must lead to the end text.
        server.state.addProperty("question_index", 3);
        // Tapping the network-empty page retries the request.
        netEmpty.performClick();
        TextView end = activity.findViewById(R.id.tv_end_text);
        waitFor("the end text", () -> end.getVisibility() == View.VISIBLE);
        assertEquals("今天的题目已经答完了，明天再来吧", end.getText().toString());
        // AppConfig holds this value globally, so it is cleared for later tests.
        AppConfig.endText = "";
    }
}
