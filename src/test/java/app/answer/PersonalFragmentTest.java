/*
 * Hosts the wallet tab for an account seeded with one yuan and 5000 coins, then drives it through
 * withdrawals and their refusals, a reload with fewer denominations, the reward countdowns, the
 * guide button, an offline start and the lucky-draw wheel. Reloads are forced by posting
 * PersonRefreshMessageEvent on the default EventBus. server.state is edited in place between
 * steps, so the next load returns the changed data. Every test starts from the page that
 * walletWithOneYuan has already waited for.
 */
package app.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonObject;
import com.guess.video.AppTest;
import com.lannevel.box.R;
import com.torraria.video.home.me.entity.WithdrawItemData;
import com.torraria.video.home.me.setting.PersonalSettingsActivity;
import com.torraria.video.home.me.withdraw.CashingRecordActivity;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.message.MessageEvent;
import com.lannevel.box.message.PersonRefreshMessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The wallet tab: balance, denominations, withdrawing, its checks, the records and the lucky draw. */
public class PersonalFragmentTest extends AppTest {
    private Activity activity;

    @Before
    public void walletWithOneYuan() {
        // The balance and coins are written before login, so the account the page loads already
        // holds them.
        JsonObject user = server.state.getAsJsonObject("user");
        user.addProperty("balance", 1.0);
        user.addProperty("coins", 5000);
        login();
        activity = host(new PersonalFragment());
        // The wait covers both the balance and the 5元 denomination, so the grid is filled before
        // any test taps it.
        waitFor("the wallet", () -> screenTexts(activity).contains("1.0元") && screenTexts(activity).contains("5元"));
    }

    /**
     * Selects the grid item at the given position, passing that position as both index and id,
     * then taps the withdraw button. The selection must come first because the button withdraws
     * the selected denomination. The child must already be laid out, or getChildAt returns null.
     */
    private void withdraw(int position) {
        GridView grid = activity.findViewById(R.id.grid_cashing);
        grid.performItemClick(grid.getChildAt(position), position, position);
        activity.findViewById(R.id.btn_cashing).performClick();
    }

    @Test
    public void withdrawingTakesFromTheBalanceAndIsRecorded() {
        // 1.0 minus the 0.3 at position 0 leaves 0.7. The denomination at position 2 is above
        // that, so the second withdrawal is refused for lack of balance.
        assertTrue(screenTexts(activity).containsAll(java.util.List.of("0.3元", "1元", "5000")));
        withdraw(0);
        waitFor("the new balance", () -> screenTexts(activity).contains("0.7元"));
        withdraw(2);
        // The toast is checked without waiting, so the refusal must be shown synchronously by the
        // tap, with no request involved.
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());

        // The record list opens as its own activity and must list the 0.3元 just taken.
        activity.findViewById(R.id.txt_cashing_record).performClick();
        Intent records = shadowOf(activity).getNextStartedActivity();
        assertEquals(CashingRecordActivity.class.getName(), records.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(CashingRecordActivity.class, records).setup().get();
        waitFor("the record", () -> screenTexts(list).contains("0.3元"));
    }

    @Test
    public void withdrawChecksStopWithTheirReasons() {
        // After a withdrawal the denominations reload and the first one comes back with status -2.
        // A tap on it must then be refused with the withdrawn message.
        withdraw(0);
        GridView grid = activity.findViewById(R.id.grid_cashing);
        waitFor("the withdrawal and the reloaded denominations", () -> screenTexts(activity).contains("0.7元")
                && "-2".equals(((WithdrawItemData) grid.getItemAtPosition(0)).getStatus()));
        withdraw(0);
        waitFor("the withdrawn mark", () -> "已提现".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // Giving the second denomination a reject_desc and posting a refresh reloads the page. Its
        // toast must then be that reason.
        server.state.getAsJsonArray("denominations").get(1).getAsJsonObject().addProperty("reject_desc", "连续登录3天可提");
        EventBus.getDefault().post(new PersonRefreshMessageEvent(0));
        // The tap is repeated inside the wait because the reload arrives asynchronously, and a tap
        // before it still meets the old state.
        waitFor("the reject reason on the page", () -> {
            withdraw(1);
            return "连续登录3天可提".equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
        });
        // Logging out from settings finishes that screen and must reset the wallet to zeros. A
        // withdrawal tap after that opens the dialog holding ib_wx_login_btn.
        activity.findViewById(R.id.btn_personal_setting).performClick();
        Activity settings = Robolectric.buildActivity(PersonalSettingsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.tv_logout).performClick();
        assertTrue(settings.isFinishing());
        assertTrue(screenTexts(activity).containsAll(java.util.List.of("0.0元", "0")));
        assertFalse(screenTexts(activity).contains("0.7元"));
        withdraw(1);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.ib_wx_login_btn) != null);
    }

    /**
     * The third item is selected and then the list shrinks to two. The page must keep its content
     * and not show its empty view, and the withdraw button must take the first denomination, 0.3元,
     * leaving 0.7元.
     */
    @Test
    public void aReloadWithFewerDenominationsKeepsThePageAndSelectsTheFirst() {
        GridView grid = activity.findViewById(R.id.grid_cashing);
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        server.state.getAsJsonArray("denominations").remove(2);
        EventBus.getDefault().post(new PersonRefreshMessageEvent(0));
        waitFor("two denominations", () -> grid.getCount() == 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_content).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_net_empty).getVisibility());
        activity.findViewById(R.id.btn_cashing).performClick();
        waitFor("the withdrawal of the first", () -> screenTexts(activity).contains("0.7元"));
    }

    @Test
    public void countdownsGoOnFromTheTimeLeftWhenTheListIsRedrawn() {
        RecyclerView rewards = activity.findViewById(R.id.reward_recyclerview);
        // Sixty seconds pass on the main looper before the adapter rebinds. The rebound row must
        // show progress of at least 59, continuing from the time left instead of restarting from
        // zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        rewards.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ProgressBar bar = rewards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.task_progress);
        assertTrue("elapsed " + bar.getProgress(), bar.getProgress() >= 59);
    }

    /** Counts the tab switches that are asked for. */
    public static class TabSwitches {
        /**
         * Arrival order is kept, so a repeated switch shows up as a second entry.
         */
        final List<String> tabs = new ArrayList<>();

        /**
         * Keeps the value of each MessageEvent whose code is 2. Events with other codes are
         * ignored.
         */
        @Subscribe
        public void onTab(MessageEvent event) {
            if (event.code == 2) {
                tabs.add(event.value);
            }
        }
    }

    /**
     * The subscriber is registered before the guide event and unregistered before the assert, so
     * it cannot leak into other tests. The list must hold key_answer_page exactly once, so a
     * doubled post fails.
     */
    @Test
    public void theWithdrawGuidesButtonGoesToAnsweringOnce() {
        TabSwitches switches = new TabSwitches();
        EventBus.getDefault().register(switches);
        PersonRefreshMessageEvent guide = new PersonRefreshMessageEvent(1);
        guide.vaule = "0.3";
        EventBus.getDefault().post(guide);
        // The guide's button is looked up until it exists, because the guide appears only after
        // the event is handled.
        waitFor("the guide", () -> activity.findViewById(R.id.tv_answer_right_btn) != null);
        activity.findViewById(R.id.tv_answer_right_btn).performClick();
        EventBus.getDefault().unregister(switches);
        assertEquals(List.of("key_answer_page"), switches.tabs);
    }

    @Test
    public void aPageMadeVisibleBeforeItsViewWaitsForItOffline() {
        // Clearing the active network makes the new fragment start with no connection.
        shadowOf((android.net.ConnectivityManager) activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        org.robolectric.android.controller.ActivityController<androidx.appcompat.app.AppCompatActivity> screen =
                Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).create();
        PersonalFragment page = new PersonalFragment();
        // The fragment is added after create, and it is marked visible before its host has
        // started. Once the host resumes, the page must still have built its view.
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.setUserVisibleHint(true);
        screen.start().resume().visible();
        assertTrue(page.getView() != null);
        // The extra activity is torn down so that its fragment does not outlive the test.
        screen.pause().stop().destroy();
    }

    @Test
    public void luckyDrawSpinsToTheServersPrize() {
        // The first reward row opens the lucky-draw dialog, and its prize list must load before
        // the spin.
        RecyclerView rewards = activity.findViewById(R.id.reward_recyclerview);
        rewards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ib_task_btn).performClick();
        Dialog lottery = ShadowDialog.getLatestDialog();
        waitFor("the prizes", () -> texts(lottery.getWindow().getDecorView()).contains("0.3元"));
        // The balance and coins are read before the spin so that the gain can be worked out
        // afterwards.
        double balance = AccountManager.getInstance().getBalance();
        long coins = AccountManager.getInstance().getCoins();
        lottery.findViewById(R.id.lottery_start).performClick();
        waitFor("the prize dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.withdraw_money_title1) != null);
        String prize = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.withdraw_money_title1)).getText().toString();
        // The first number in the prize text is the amount won, for example 0.3 from a cash prize.
        Matcher amount = Pattern.compile("\\d+(\\.\\d+)?").matcher(prize);
        assertTrue(amount.find());
        JsonObject user = server.state.getAsJsonObject("user");
        // For a prize whose text contains 现金, the server balance minus the earlier balance must
        // equal that number. Otherwise the coin difference must, within 1e-6.
        double won = prize.contains("现金") ? user.get("balance").getAsDouble() - balance : user.get("coins").getAsLong() - coins;
        assertEquals(Double.parseDouble(amount.group()), won, 1e-6);
    }
}
