/*
 * Hosts the task tab after login and claims rewards from its lists: the open sign-in slot in the
 * daily list, and the first level task before and after its level is reached. Rewards are read
 * from the desc view of the latest dialog, and refusals are read from the latest toast.
 */
package app.answer;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.guess.video.AppTest;
import com.lannevel.box.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The task tab: the rows the backend stand-in holds, claiming the open sign-in slot and a reached level task. */
public class TaskPageTest extends AppTest {
    private Activity activity;

    @Before
    public void loggedInTaskPage() {
        login();
        activity = host(new TaskPage());
        // The wait covers both lists: the level task text and the 12:00 sign-in slot.
        waitFor("the tasks", () -> screenTexts(activity).contains("答对1题") && screenTexts(activity).contains("12:00"));
    }

    /**
     * Clicks a view inside the row at an adapter position. The row must already be bound, or the
     * lookup returns null.
     */
    private void tap(int listId, int row, int viewId) {
        RecyclerView list = activity.findViewById(listId);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(viewId).performClick();
    }

    private static String rewardText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.desc)).getText().toString();
    }

    @Test
    public void signInClaimsTheOpenSlotOnce() {
        tap(R.id.recycler_daily_task, 0, R.id.iv_get_reward);
        waitFor("the reward", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.desc) != null);
        assertEquals("+30金币", rewardText());
        // The server's coin total must land on this exact value after the 30-coin claim.
        assertEquals(123486, server.state.getAsJsonObject("user").get("coins").getAsLong());
        RecyclerView slots = ((RecyclerView) activity.findViewById(R.id.recycler_daily_task))
                .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sign_recycler);
        // A second tap on slot 1 must be refused as already claimed. The tap repeats until the
        // refreshed slot says so.
        waitFor("the claimed slot", () -> {
            slots.findViewHolderForAdapterPosition(1).itemView.performClick();
            return "该时段奖励已领取".equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
        });
    }

    @Test
    public void levelTaskIsClaimedOnceItsLevelIsReached() {
        tap(R.id.recycler_level_task, 0, R.id.ib_task_btn);
        // With no right answers yet, the task is one question short and refuses with this toast.
        assertEquals("还差1道题即可领取奖励", ShadowToast.getTextOfLatestToast());
        // Setting right_answers to 1 and refreshing the account brings the task's level within
        // reach.
        server.state.addProperty("right_answers", 1);
        AccountManager.getInstance().refreshUserInfo();
        waitFor("the reached level", () -> screenTexts(activity).contains("1"));
        // The tap repeats until the refreshed row opens the reward dialog.
        waitFor("the reward", () -> {
            tap(R.id.recycler_level_task, 0, R.id.ib_task_btn);
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.desc) != null;
        });
        assertEquals("+100金币", rewardText());
    }
}
