package com.lannevel.union.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lannevel.union.sdk.backup.BackupListener;
import com.lannevel.union.sdk.helper.GDTHelper;
import com.lannevel.union.sdk.helper.YomobHelper;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * The union layer's entry: each ad slot has a waterfall of networks (assets/union_ad_config.json).
 * A request goes to the first network of its slot; a network that has no ad hands it to the next.
 */
public class AdManager {
    private static final AdManager INSTANCE = new AdManager();
    private final Map<Long, List<UnionAdSlot>> waterfalls = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static AdManager get() {
        return INSTANCE;
    }

    public void init(Application application) {
        application.registerActivityLifecycleCallbacks(UnionActivityUtils.getInstance());
        try (InputStream in = application.getAssets().open("union_ad_config.json")) {
            loadConfig(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (Exception e) {
            throw new IllegalStateException("union_ad_config.json", e);
        }
    }

    /** Takes the slots of an ad config; a slot named again replaces its waterfall. */
    public void loadConfig(String json) throws Exception {
        JSONObject config = new JSONObject(json);
        JSONObject appIds = config.getJSONObject("app_ids");
        JSONArray slots = config.getJSONArray("slots");
        for (int i = 0; i < slots.length(); i++) {
            JSONObject slot = slots.getJSONObject(i);
            long slotId = slot.getLong("slot_id");
            JSONArray fall = slot.getJSONArray("waterfall");
            List<UnionAdSlot> list = new ArrayList<>();
            for (int j = 0; j < fall.length(); j++) {
                JSONObject placement = fall.getJSONObject(j);
                list.add(new UnionAdSlot(slotId, appIds.optString(placement.optString("source")), placement, j));
            }
            waterfalls.put(slotId, list);
        }
    }

    /** Sets up the video networks once an activity is there to host them. */
    public void initNetworks(Activity activity) {
        YomobHelper.initSdk(activity, false);
        preLoadWfVideoAd(0L, Collections.emptyList());
    }

    private List<UnionAdSlot> waterfall(long slotId) {
        List<UnionAdSlot> fall = waterfalls.get(slotId);
        return fall == null ? Collections.emptyList() : fall;
    }

    /** A reward video for the slot, from the first network of its waterfall that has one. */
    public void loadRewardVideoAd(long slotId, String origin, UnionRewardVideoAd.UnionRewardVideoAdListener listener) {
        fetchReward(waterfall(slotId), 0, origin, listener);
    }

    private void fetchReward(final List<UnionAdSlot> fall, final int index, final String origin,
                             final UnionRewardVideoAd.UnionRewardVideoAdListener listener) {
        if (index >= fall.size()) {
            listener.onError(60001, "no ad network for this slot");
            return;
        }
        UnionAdSlot slot = fall.get(index);
        BackupListener backup = next(fall, index, () -> fetchReward(fall, index + 1, origin, listener));
        if ("gdt".equals(slot.getSource())) {
            GDTHelper.fetchRewardAd(slot, listener, backup, origin, false);
        } else {
            YomobHelper.fetchRewardAd(slot, slot.getSource(), listener, backup, origin);
        }
    }

    /** Feed ads for the slot: GDT template ads, or native ads when drawn by the app itself. */
    public void loadFeedAd(long slotId, boolean nativeAd, String origin, UnionFeedAd.UnionFeedAdListener listener) {
        fetchFeed(waterfall(slotId), 0, nativeAd, origin, listener);
    }

    private void fetchFeed(final List<UnionAdSlot> fall, final int index, final boolean nativeAd, final String origin,
                           final UnionFeedAd.UnionFeedAdListener listener) {
        if (index >= fall.size()) {
            listener.onError(60001, "no ad network for this slot");
            return;
        }
        UnionAdSlot slot = fall.get(index);
        BackupListener backup = next(fall, index, () -> fetchFeed(fall, index + 1, nativeAd, origin, listener));
        if (nativeAd) {
            GDTHelper.fetchFeedAd(slot, listener, backup, origin);
        } else {
            GDTHelper.fetchExpressFeedAd(slot, listener, backup, origin);
        }
    }

    /** The backup of a waterfall step: null for the last step, whose network reports its own error. */
    private static BackupListener next(List<UnionAdSlot> fall, int index, final Runnable tryNext) {
        if (index + 1 >= fall.size()) {
            return null;
        }
        return new BackupListener() {
            @Override
            public void onBackup(String backupSource, String failedSource) {
                tryNext.run();
            }

            @Override
            public void onBackupList(String failedSource) {
                tryNext.run();
            }

            @Override
            public boolean isCallError() {
                return false;
            }
        };
    }

    /** After the delay, the video networks preload their next ads. */
    public void preLoadWfVideoAd(long delayMillis, List<Long> slotIds) {
        main.postDelayed(YomobHelper::preloadAd, delayMillis);
    }
}
