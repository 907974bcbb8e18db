/*
 * Opens the search screen with a keyword passed in its intent and checks the result list, then
 * follows one result into the video player and closes it. It then edits the search box to see the
 * history and the suggestions, and searches for a word with no match. Last, it points the server
 * URL at a closed local port and checks that the loading spinner appears and then stops after the
 * failed request.
 */
package com.lannevel.box.category.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.guess.video.AppTest;
import com.lannevel.box.R;
import com.lannevel.box.category.VideoCategoryActcity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** Video search: results, history, suggestions while typing, no result, and watching a result. */
public class SearchFoodActivityTest extends AppTest {

    @Test
    public void searchListsTheMatchingVideosAndOpensOneOfThem() {
        Activity search = Robolectric.buildActivity(SearchFoodActivity.class,
                new Intent().putExtra("search_keyword", "猫咪")).setup().get();
        RecyclerView results = search.findViewById(R.id.lv_search_food_list);
        waitFor("two results", () -> results.getAdapter() != null && results.getAdapter().getItemCount() == 2);
        assertTrue(screenTexts(search).containsAll(List.of("可爱的猫咪", "猫咪睡觉")));
        assertFalse(screenTexts(search).contains("小狗追球"));

        // The second result, at position 1, is tapped; the wait below checks that the player opens
        // scrolled to that same position.
        results.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent watch = shadowOf(search).getNextStartedActivity();
        assertEquals(VideoCategoryActcity.class.getName(), watch.getComponent().getClassName());
        Activity video = Robolectric.buildActivity(VideoCategoryActcity.class, watch).setup().get();
        RecyclerView pages = video.findViewById(R.id.small_video_recycler);
        waitFor("the chosen video", () -> ((androidx.recyclerview.widget.LinearLayoutManager) pages.getLayoutManager())
                .findFirstVisibleItemPosition() == 1);
        assertTrue(screenTexts(video).contains("猫咪睡觉"));
        video.findViewById(R.id.icon_finish_layout).performClick();
        assertTrue(video.isFinishing());

        EditText input = search.findViewById(R.id.et_search_key);
        // An empty box shows the history, which by now holds the first keyword; a single character
        // then brings up suggestions, of which the full keyword is expected to be one.
        input.setText("");
        waitFor("the history", () -> screenTexts(search).contains("猫咪"));
        input.setText("猫");
        waitFor("the suggestion", () -> texts(search.findViewById(R.id.lv_search_key_list)).contains("猫咪"));

        input.setText("zzz");
        search.findViewById(R.id.tv_search_conform).performClick();
        waitFor("the empty view", () -> search.findViewById(R.id.layout_search_empty).getVisibility() == View.VISIBLE);

        // A search that the server does not answer stops the spinner.
        String url = System.getProperty("server.url");
        // Port 1 on the local host is expected to refuse connections, so the next search fails
        // quickly; the property is put back once the spinner has stopped.
        System.setProperty("server.url", "http://127.0.0.1:1");
        input.setText("猫咪");
        search.findViewById(R.id.tv_search_conform).performClick();
        // The spinner shows straight after the tap, before any answer could have arrived.
        assertEquals(View.VISIBLE, search.findViewById(R.id.pb_loading).getVisibility());
        waitFor("the spinner to stop", () -> search.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
        System.setProperty("server.url", url);
    }
}
