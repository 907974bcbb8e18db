/*
 * Drives the lottery tab inside a host activity and checks what it shows: the due scratch cards
 * and the guide overlay, the error view and its reload after a failed load, and a full number
 * guess. The guess opens the guess screen, submits five red chips and one blue chip, waits for the
 * countdown on the home page, and then reads the drawn prize. Each step waits on screen texts
 * through waitFor instead of sleeping, so a check passes only once the asynchronous loads have
 * landed.
 */
package app.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.guess.video.AppTest;
import com.lannevel.box.R;
import com.torraria.video.home.joy.LotteryGuessActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** The lottery tab: the scratch cards that are due, and a number guess through its draw. */
public class LotteryHomeFragmentTest extends AppTest {

    @Test
    public void homeListsTheDueCardsUnderTheTitleRow() {
        Activity activity = host(new LotteryHomeFragment());
        // The card title is the sign that the list has loaded. The texts are read again below
        // because the snapshot taken while waiting is not kept.
        waitFor("the cards", () -> screenTexts(activity).contains("幸运刮刮卡"));
        List<String> texts = screenTexts(activity);
        assertTrue(texts.containsAll(List.of("下一批刮刮卡 1:00:00", "每小时刷新一批刮刮卡", "金币刮刮卡", "最高可得100元")));
        // No tomorrow-card row may appear while cards are due.
        assertFalse(texts.contains("明日刮刮卡"));
        // view_back is the guide overlay: it shows on first display, and one tap hides it.
        View guide = activity.findViewById(R.id.view_back);
        assertEquals(View.VISIBLE, guide.getVisibility());
        guide.performClick();
        assertEquals(View.GONE, guide.getVisibility());
    }

    @Test
    public void aFailedLoadShowsTheErrorViewAndItsTapReloads() {
        // The working address is saved first so that the reload below can reach the server again.
        String url = System.getProperty("server.url");
        // Port 1 on loopback refuses connections, so the first load fails and the error view
        // appears.
        System.setProperty("server.url", "http://127.0.0.1:1");
        Activity activity = host(new LotteryHomeFragment());
        View error = activity.findViewById(R.id.base_error);
        waitFor("the error view", error::isShown);
        // The address is restored before the tap, so the reload that the tap starts uses the
        // working address.
        System.setProperty("server.url", url);
        error.performClick();
        // Right after the tap the loading view must be showing, before the reload finishes.
        assertTrue(activity.findViewById(R.id.base_loading).isShown());
        waitFor("the cards", () -> screenTexts(activity).contains("幸运刮刮卡"));
        assertFalse(error.isShown());
        assertFalse(activity.findViewById(R.id.base_loading).isShown());
    }

    /**
     * Taps the img_choose view inside the chip at one adapter position, then waits until the list
     * has no pending layout so that the next chip's holder is bound before it is looked up. The
     * position must already be laid out, or findViewHolderForAdapterPosition returns null.
     */
    private static void tapChip(Activity guess, int listId, int position) {
        RecyclerView chips = guess.findViewById(listId);
        chips.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.img_choose).performClick();
        waitFor("the chip", () -> !chips.isLayoutRequested());
    }

    @Test
    public void guessIsSentCountedDownAndDrawn() {
        // The guess needs a logged-in account.
        login();
        Activity home = host(new LotteryHomeFragment());
        waitFor("the home page", () -> screenTexts(home).contains("幸运刮刮卡"));
        home.findViewById(R.id.lottery_button).performClick();
        // Under Robolectric the button only records the start request, so the recorded intent is
        // replayed into a real LotteryGuessActivity.
        Intent open = shadowOf(home).getNextStartedActivity();
        Activity guess = Robolectric.buildActivity(LotteryGuessActivity.class, open).setup().get();
        waitFor("the prize table", () -> screenTexts(guess).contains("猜中数字个数"));
        // Red positions 0 to 4 and then blue position 3 make up the six numbers that the server
        // records below.
        for (int red = 0; red < 5; red++) {
            tapChip(guess, R.id.rv_red_choose, red);
        }
        tapChip(guess, R.id.rv_blue_choose, 3);
        guess.findViewById(R.id.btn_submit_guess).performClick();
        waitFor("the pending draw", () -> screenTexts(guess).contains("已竞猜，等待开奖"));
        JsonObject lottery = server.state.getAsJsonObject("lottery");
        // The recorded guess is the five red numbers followed by the blue one. The expected JSON
        // text fixes which numbers those chip positions map to.
        assertEquals("[1,2,3,4,5,994]", lottery.get("guess").toString());
        TextView countdown = home.findViewById(R.id.tv_time);
        // The home activity, still alive behind the guess screen, must pick up the pending draw
        // and show a countdown whose text begins with 0.
        waitFor("the countdown on the home page", () -> countdown.getVisibility() == View.VISIBLE
                && countdown.getText().toString().startsWith("0"));

        // draw_at is set to 0 so that the guess screen opened next finds the draw already made.
        lottery.addProperty("draw_at", 0);
        // A fresh guess screen is opened with status 1 in its intent, and it must show the drawn
        // state.
        Activity result = Robolectric.buildActivity(LotteryGuessActivity.class, new Intent().putExtra("status", 1)).setup().get();
        waitFor("the draw", () -> screenTexts(result).contains("已开奖"));
        // The prize shown must be the one stored in the server's lottery state.
        assertTrue(screenTexts(result).contains(lottery.get("prize").getAsString()));
    }
}
