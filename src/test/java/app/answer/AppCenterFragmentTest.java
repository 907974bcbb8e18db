/*
 * Robolectric tests that host AppCenterFragment against the test server's JSON state and drive it
 * with AppTest helpers such as tap, waitFor and screenTexts. The first test edits the game data
 * before the fragment loads. It checks that only a card with a type opens the web view with its
 * page URL, then follows the recently used row into AppHistoryActivity and opens the same game
 * from there. The second test types one character into app search and checks the filtered results.
 */
package app.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.guess.video.AppTest;
import com.lannevel.box.R;
import com.lannevel.box.home.Search.SearchListActivity;
import com.lannevel.box.home.app.AppHistoryActivity;
import com.lannevel.box.x5Webview.X5WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.List;

/** The app and game center: categories, opening a game, the recently used row, app search. */
@Config(qualifiers = "w360dp-h1200dp")
public class AppCenterFragmentTest extends AppTest {

    @Test
    public void openingAGameRecordsItInTheRecentlyUsedRow() {
        // A rectangle and a square card whose entries came without a type do nothing on a tap.
        com.google.gson.JsonArray games = server.state.getAsJsonArray("app_categories").get(0).getAsJsonObject().getAsJsonArray("data");
        games.get(1).getAsJsonObject().remove("type");
        games.get(3).getAsJsonObject().remove("type");
        Activity activity = host(new AppCenterFragment());
        waitFor("the categories", () -> screenTexts(activity).containsAll(List.of("游戏中心", "热门游戏", "跑酷达人", "实用工具", "计算器")));
        tap(viewWithText(activity.getWindow().getDecorView(), "消消乐"));
        tap(viewWithText(activity.getWindow().getDecorView(), "钓鱼大师"));
        // Neither of the two taps above may start an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        tap(viewWithText(activity.getWindow().getDecorView(), "跑酷达人"));
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(X5WebViewActivity.class.getName(), open.getComponent().getClassName());
        // The web page URL is built from the test server's base URL plus the app's path.
        assertEquals(server.url() + "/pages/app2", open.getStringExtra("url"));
        // Two or more matches means the name shows both on its card and again in the new recently
        // used row.
        waitFor("the recently used row", () -> screenTexts(activity).contains("最近使用")
                && screenTexts(activity).stream().filter("跑酷达人"::equals).count() >= 2);

        ((android.view.View) viewWithText(activity.getWindow().getDecorView(), "最近使用").getParent()).findViewById(R.id.tv_more).performClick();
        // The more button is looked up under the parent of the row title. Its intent is passed on
        // to build AppHistoryActivity, so any extras it carries go with it.
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppHistoryActivity.class.getName(), more.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its list loads.
        Activity recent = Robolectric.buildActivity(AppHistoryActivity.class, more).setup().get();
        waitFor("the used app", () -> screenTexts(recent).contains("跑酷达人"));
        tap(viewWithText(recent.getWindow().getDecorView(), "跑酷达人"));
        assertEquals(server.url() + "/pages/app2", shadowOf(recent).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void searchListsTheAppsWhoseNameHoldsTheText() {
        // The type extra "app" makes SearchListActivity search apps.
        Activity search = Robolectric.buildActivity(SearchListActivity.class, new Intent().putExtra("type", "app")).setup().get();
        ((EditText) search.findViewById(R.id.et_search_key)).setText("棋");
        waitFor("the results", () -> screenTexts(search).containsAll(List.of("象棋", "围棋")));
        // Besides the two hits, no shown text may contain 赛车, so the results must be filtered by
        // the typed text.
        assertTrue(screenTexts(search).stream().noneMatch(t -> t.contains("赛车")));
    }
}
