/*
 * Checks reward videos in two ways: through PreloadManager, recording the order of its callbacks
 * for slot 1001, and by loading a fixed waterfall config straight into AdManager, where each slot
 * has two networks listed in order. Before each test, the ad networks are set up on a plain
 * activity, and the test waits until the Yomob helper reports that it has started.
 */
package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.guess.video.AppTest;
import com.lannevel.union.sdk.helper.YomobHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import app.answer.PreloadManager;

/** Reward videos through PreloadManager, the union layer, the two helpers and their SDK stand-ins. */
public class AdManagerTest extends AppTest {
    /**
     * Callbacks append here in arrival order; JUnit makes a new test instance for each test
     * method, so each test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void frontActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager.get().initNetworks(activity);
        waitFor("Yomob to start", () -> YomobHelper.sInit);
    }

    @Test
    public void rewardVideoIsShownRewardedAndClosedInOrder() {
        PreloadManager.getInstance().showAd(new PreloadManager.AdCallback() {
            @Override
            public void onAdShown(String slotId) {
                events.add("shown " + slotId);
            }

            @Override
            public void onReward(String slotId, boolean complete) {
                events.add("reward " + slotId + " " + complete);
            }

            @Override
            public void onAdClosed(String slotId) {
                events.add("closed " + slotId);
            }
        }, PreloadManager.getRewardAdId(), null);
        // Only the close event is awaited; the exact-list check after it proves that the shown and
        // reward callbacks came first and came once each.
        waitFor("the video to close", () -> events.contains("closed 1001"));
        assertEquals(List.of("shown 1001", "reward 1001 true", "closed 1001"), events);
    }

    @Test
    public void theFirstNetworkWithAnAdServesTheSlot() throws Exception {
        // The expected results show that a slot loads when any of its entries has a unit id (slots
        // 1 to 3, wherever that entry sits) and errors when none does (slot 4).
        AdManager.get().loadConfig("{\"app_ids\":{\"gdt\":\"app\",\"ymb\":\"app\",\"upy\":\"app\"},\"slots\":["
                + "{\"slot_id\":1,\"waterfall\":[{\"source\":\"gdt\",\"unit_id\":\"g\"},{\"source\":\"ymb\",\"unit_id\":\"\"}]},"
                + "{\"slot_id\":2,\"waterfall\":[{\"source\":\"ymb\",\"unit_id\":\"\"},{\"source\":\"gdt\",\"unit_id\":\"g\"}]},"
                + "{\"slot_id\":3,\"waterfall\":[{\"source\":\"gdt\",\"unit_id\":\"\"},{\"source\":\"upy\",\"unit_id\":\"u\"}]},"
                + "{\"slot_id\":4,\"waterfall\":[{\"source\":\"gdt\",\"unit_id\":\"\"},{\"source\":\"ymb\",\"unit_id\":\"\"}]}]}");
        for (long slot = 1; slot <= 4; slot++) {
            // A final copy of the loop counter, so the anonymous listener can capture it.
            final long s = slot;
            AdManager.get().loadRewardVideoAd(slot, "test", new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                @Override
                public void onError(int code, String msg) {
                    events.add(s + " error");
                }

                @Override
                public void onLoad(UnionRewardVideoAd ad) {
                    events.add(s + " loaded");
                }
            });
            // Waiting until the list holds s entries loads the slots one at a time, so the list's
            // order is the slot order.
            waitFor("slot " + slot, () -> events.size() == s);
        }
        assertEquals(List.of("1 loaded", "2 loaded", "3 loaded", "4 error"), events);
    }
}
