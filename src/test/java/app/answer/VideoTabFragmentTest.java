/*
 * Hosts the video tab and reaches into its child fragments to check the recommended feed, liking,
 * following an author and the followed feed. The child pages are found by exact class in the child
 * fragment manager and may appear only after login, so every step waits for them. server.state is
 * read to confirm that likes and follows reach the server.
 */
package app.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.guess.video.AppTest;
import com.lannevel.box.R;

import org.junit.Test;

import java.util.List;

import cn.jzvd.JZVideoPlayerManager;

/** Review mode's video tab: the recommended feed, liking, following and the followed feed. */
public class VideoTabFragmentTest extends AppTest {

    /**
     * Returns the child fragment whose class is exactly type, so subclasses do not match. Returns
     * null if no such fragment is attached yet.
     */
    private static <T extends Fragment> T page(VideoTabFragment tab, Class<T> type) {
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f.getClass() == type) {
                return type.cast(f);
            }
        }
        return null;
    }

    /**
     * Returns the holder at position 0 only when it is bound and holds a like count. Otherwise
     * returns null, which callers treat as not loaded.
     */
    private static RecyclerView.ViewHolder firstVideo(Fragment page) {
        RecyclerView list = page.getView().findViewById(R.id.small_video_recycler);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        return first != null && first.itemView.findViewById(R.id.tv_like_count) != null ? first : null;
    }

    @Test
    public void feedShowsTheVideosAndLikeCountsOnScreenAndOnTheServer() {
        VideoTabFragment tab = new VideoTabFragment();
        Activity activity = host(tab);
        // The feed is checked before login, and the child pages are waited for only after logging
        // in.
        waitFor("the first video", () -> screenTexts(activity).containsAll(java.util.List.of("可爱的猫咪", "@作者1")));
        login();
        waitFor("the followed and recommended pages", () -> page(tab, AttentionVideoFragment.class) != null
                && page(tab, RecommendVideoFragment.class) != null && page(tab, RecommendVideoFragment.class).getView() != null);
        RecommendVideoFragment recommend = page(tab, RecommendVideoFragment.class);
        waitFor("the recommended videos", () -> firstVideo(recommend) != null);
        TextView count = firstVideo(recommend).itemView.findViewById(R.id.tv_like_count);
        // The first video starts at 10 likes. One tap must show 11 on screen and store 11 on the
        // server.
        assertEquals("10", count.getText().toString());
        firstVideo(recommend).itemView.findViewById(R.id.layout_like).performClick();
        waitFor("the new count", () -> "11".equals(((TextView) firstVideo(recommend).itemView.findViewById(R.id.tv_like_count)).getText().toString()));
        JsonObject video = server.state.getAsJsonArray("videos").get(0).getAsJsonObject();
        // The server value is waited for separately because the screen may change before the
        // request lands.
        waitFor("the like on the server", () -> video.get("like_count").getAsInt() == 11);
    }

    @Test
    public void followedAuthorsVideosAreReachedByTheStripAndComingBackPlaysTheShownVideo() {
        login();
        VideoTabFragment tab = new VideoTabFragment();
        Activity activity = host(tab);
        waitFor("the pages", () -> page(tab, RecommendVideoFragment.class) != null && page(tab, RecommendVideoFragment.class).getView() != null
                && firstVideo(page(tab, RecommendVideoFragment.class)) != null);
        View strip = activity.findViewById(R.id.tabLayout);
        assertTrue(strip.isShown());
        // The strip must hold exactly two tabs, with the followed tab first.
        assertEquals(List.of("关注", "推荐"), texts(strip));
        RecyclerView.ViewHolder shown = firstVideo(page(tab, RecommendVideoFragment.class));
        // Following the shown video's author must add exactly one entry to followed.
        shown.itemView.findViewById(R.id.tv_attention).performClick();
        waitFor("the follow", () -> server.state.getAsJsonArray("followed").size() == 1);

        // Hiding and then showing the tab must make the shown video's player
        // JZVideoPlayerManager's current one again.
        tab.setUserVisibleHint(false);
        tab.setUserVisibleHint(true);
        // A fixed second of waiting lets the replies to the visibility change arrive, since there
        // is no screen text to wait on.
        long settled = System.currentTimeMillis() + 1000;
        waitFor("the answers to come back", () -> System.currentTimeMillis() > settled);
        assertSame(((VideoListAdapter.VideoViewHolder) shown).player, JZVideoPlayerManager.getCurrentJzvd());

        tap(viewWithText(strip, "关注"));
        AttentionVideoFragment attention = page(tab, AttentionVideoFragment.class);
        // Tapping 关注 must move the pager to item 0, the followed page, which must then list the
        // video of the author just followed.
        assertEquals(0, ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.vp_container)).getCurrentItem());
        waitFor("the followed feed", () -> texts(attention.getView()).contains("可爱的猫咪"));
        assertTrue(texts(attention.getView()).contains("@作者1"));
    }
}
