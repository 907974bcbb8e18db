/*
 * Robolectric tests that open DialogHelper's dialogs on a bare activity with a logged-in account.
 * They read the dialogs' texts, click their buttons and advance the main looper. The listener
 * appends each callback's name to calls, so the tests can check which callbacks fired and in what
 * order. After the exchange and withdrawal requests, balances are checked on AccountManager and,
 * for withdrawal, also in the server's JSON state.
 */
package app.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.guess.video.AppTest;
import com.lannevel.box.R;
import com.torraria.video.home.answer.entity.AnswerEntity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The dialogs: answer results, rewards, coins to cash and withdrawals, with the account of the backend stand-in. */
public class DialogHelperTest extends AppTest {
    private Activity activity;
    /**
     * Filled by the listener in callback order. It starts empty in each test, since JUnit creates
     * a new instance for every test method.
     */
    private final List<String> calls = new ArrayList<>();
    private final DialogHelper.AnswerListener listener = new DialogHelper.AnswerListener() {
        @Override public void onDismissed() { calls.add("dismissed"); }
        @Override public void onRewardClick() { calls.add("reward"); }
        @Override public void onClose() { calls.add("close"); }
        @Override public void onRewardFailed() { calls.add("rewardFailed"); }
    };

    /**
     * Runs before every test, so each one starts with a fresh activity and a logged-in account.
     */
    @Before
    public void loggedIn() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        login();
    }

    /**
     * Builds an AnswerEntity from inline JSON with Gson, so each test writes only the keys it
     * needs.
     */
    static AnswerEntity entity(String json) {
        return new Gson().fromJson(json, AnswerEntity.class);
    }

    /**
     * Throws if the dialog has no view with that id, or if the view is not a TextView.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void rightAnswerShowsTheTotalAndItsNextButtonWaitsThreeSeconds() {
        DialogHelper.showAnswerResultDialog(activity, entity("{\"is_right\":1,\"reward\":50,\"dialog_info\":{\"dialogType\":1,"
                + "\"strMessageInfo\":\"恭喜获得50金币\",\"reward_type\":\"coin\",\"force_video\":0,\"pBtnsInfo\":{\"descs\":\"下一题\"}}}"), 0, listener);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The right-answer dialog shows a total of 1.73元 for this account. The wrong-answer dialog
        // below must show the same total.
        assertTrue(text(dialog, R.id.tv_total_money).contains("1.73元"));
        dialog.findViewById(R.id.tv_get_reward).performClick();
        // The first tap comes right after the dialog opens and must be ignored, so no callback is
        // recorded.
        assertTrue(calls.isEmpty());
        // Four seconds is past the three-second wait, so the button now takes taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        dialog.findViewById(R.id.tv_get_reward).performClick();
        // The next button of a right answer reports close and nothing else.
        assertEquals(List.of("close"), calls);

        // is_right 0 with dialogType 2 opens the wrong-answer dialog on the same listener. calls
        // still holds close from the first dialog.
        DialogHelper.showAnswerResultDialog(activity, entity("{\"is_right\":0,\"dialog_info\":{\"dialogType\":2,"
                + "\"strMessageInfo\":\"看视频复活\",\"pBtnsInfo\":{\"descs\":\"下一题\"}}}"), 0, listener);
        Dialog wrong = ShadowDialog.getLatestDialog();
        assertTrue(text(wrong, R.id.tv_total_money).contains("1.73元"));
        wrong.findViewById(R.id.ib_watch_ad).performClick();
        // Only the last entry is checked, because close from the earlier dialog is still in the
        // list.
        assertEquals("dismissed", calls.get(calls.size() - 1));
    }

    @Test
    public void rewardTextsNameCoinsOrCash() {
        DialogHelper.showTaskRewardDialog(activity, entity("{\"reward\":300.7,\"dialog_info\":{\"reward_type\":\"coin\"}}"), DialogHelper.taskDialogTag);
        // 300.7 coins show as +300, so the fraction is dropped rather than rounded up.
        assertEquals("+300金币", text(ShadowDialog.getLatestDialog(), R.id.desc));
        DialogHelper.showTaskRewardDialog(activity, entity("{\"reward\":0.3,\"dialog_info\":{\"reward_type\":\"cash\"}}"), DialogHelper.redPackDialogTag);
        // 0.3 in cash shows with two decimals, as +0.30元.
        assertEquals("+0.30元", text(ShadowDialog.getLatestDialog(), R.id.desc));
        // A button that came without its type falls back to the error ad instead of failing the tap.
        DialogHelper.showTaskRewardDialog(activity, entity("{\"reward\":50,\"dialog_info\":{\"reward_type\":\"coin\",\"pBtnsInfo\":{\"descs\":\"领取\"}}}"), DialogHelper.taskDialogTag);
        ShadowDialog.getLatestDialog().findViewById(R.id.go_wallet).performClick();
        // The dialog has closed after the click; an exception during the click would have failed
        // the test before this check.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withdrawAnswerDialogReportsItsCloseOnce() {
        // dialogType 3 opens the withdraw variant, which closes through its right button.
        DialogHelper.showAnswerResultDialog(activity, entity("{\"is_right\":1,\"reward\":50,\"dialog_info\":{\"dialogType\":3,"
                + "\"strTitleInfo\":\"去提现\",\"strMessageInfo\":\"可以提现了\"}}"), 0, listener);
        ShadowDialog.getLatestDialog().findViewById(R.id.right).performClick();
        // idle runs work already posted, so any second callback posted by the click would reach
        // calls before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one entry: close is not reported here, and dismissed is not reported twice.
        assertEquals(List.of("dismissed"), calls);
    }

    @Test
    public void coinsTurnIntoCashAtTheExchangeRate() {
        // The returned dialog's right button starts the exchange. waitFor then polls until the
        // response updates the balance.
        DialogHelper.showBalanceGoCashDialog(activity).findViewById(R.id.right).performClick();
        // Compared within 1e-6, since the balance is a double.
        waitFor("the exchange", () -> Math.abs(AccountManager.getInstance().getBalance() - 1.73) < 1e-6);
        // After the exchange the account must hold 456 coins.
        assertEquals(456, AccountManager.getInstance().getCoins());
        assertEquals(activity.getString(R.string.flash_coin_exchange_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withdrawalTakesFromTheBalanceUnlessItIsShort() {
        // 5 is more than the balance, so only the shortfall toast is expected.
        DialogHelper.showWithdraw1SuccessDialog(activity, "5", 0, null).findViewById(R.id.confirm).performClick();
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        DialogHelper.showWithdraw1SuccessDialog(activity, "0.3", 0, null).findViewById(R.id.confirm).performClick();
        // After withdrawing 0.3, 0.2 remains, so the account held 0.5 before.
        waitFor("the withdrawal", () -> Math.abs(AccountManager.getInstance().getBalance() - 0.2) < 1e-6);
        // The server's own state must match the client's, which shows the request reached the
        // server.
        assertEquals(0.2, server.state.getAsJsonObject("user").get("balance").getAsDouble(), 1e-6);
        // Once the withdrawal succeeds, the latest dialog shows the success text.
        assertEquals("提现成功", text(ShadowDialog.getLatestDialog(), R.id.content));
    }
}
