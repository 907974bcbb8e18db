/*
 * One shared instance wraps AdManager. prepare initialises the ad networks on an activity and
 * starts one feed-ad load at a time, keeping its first result for getFeedAd. showAd loads a reward
 * video for a numeric slot id, shows it on the current activity and turns the SDK's events into
 * AdCallback calls, with AdAvailability.showing set while the attempt runs. Draw ads are fetched
 * anew on each call and passed straight to the caller's listener.
 */
package app.answer;

import android.app.Activity;
import android.content.Context;

import com.lannevel.union.sdk.AdManager;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.util.List;

/**
 * The app's ads: reward videos on four slots, the feed ad of the reward dialog and the feed's
 * draw ads, all through the union layer.
 */
public class PreloadManager {
    /**
     * Slot ids are numbers; the get...AdId methods hand them out as strings and showAd parses them
     * back with Long.parseLong, so a non-numeric id throws NumberFormatException before any load.
     */
    static final long REWARD_SLOT = 1001;
    static final long ERROR_SLOT = 1002;
    static final long PRIMARY_REWARD_SLOT = 1003;
    static final long SECONDARY_REWARD_SLOT = 1004;
    static final long FEED_SLOT = 2001;
    static final long DRAW_SLOT = 3001;
    private static final PreloadManager INSTANCE = new PreloadManager();
    /**
     * Stays null until a load returns at least one ad.
     */
    private UnionFeedAd feedAd;
    /**
     * Blocks a second load while one is in flight; both success and error clear it, so a later
     * prepare can try again.
     */
    private boolean feedLoading;

    /**
     * What a reward video tells its caller: shown, then onReward(slot, watched to the end with the
     * reward granted), then closed; or an error.
     */
    public abstract static class AdCallback {
        public abstract void onReward(String slotId, boolean complete);

        public void onAdShown(String slotId) { }

        public void onAdClosed(String slotId) { }

        public void onAdError(String slotId) { }
    }

    public static PreloadManager getInstance() {
        return INSTANCE;
    }

    public static String getRewardAdId() { return String.valueOf(REWARD_SLOT); }

    public static String getErrorAdId() { return String.valueOf(ERROR_SLOT); }

    public static String getPrimaryRewardAdId() { return String.valueOf(PRIMARY_REWARD_SLOT); }

    public static String getSecondaryRewardAdId() { return String.valueOf(SECONDARY_REWARD_SLOT); }

    /** Sets up the video networks on the page's activity and loads the dialog's feed ad. */
    public void prepare(Context context) {
        if (context instanceof Activity) {
            AdManager.get().initNetworks((Activity) context);
        }
        // Skipped while an ad is held or loading; after an empty result feedAd is null again, so
        // the next prepare reloads.
        if (feedAd == null && !feedLoading) {
            feedLoading = true;
            AdManager.get().loadFeedAd(FEED_SLOT, false, "reward_dialog", new UnionFeedAd.UnionFeedAdListener() {
                @Override
                public void onError(int code, String msg) {
                    feedLoading = false;
                    Logger.error("PreloadManager", "feed ad " + code + " " + msg);
                }

                @Override
                public void onLoad(List<UnionFeedAd> ads) {
                    feedLoading = false;
                    feedAd = ads.isEmpty() ? null : ads.get(0);
                }
            });
        }
    }

    public UnionFeedAd getFeedAd() {
        return feedAd;
    }

    /** Draw video ads for the video feed. */
    public void loadDrawAds(UnionFeedAd.UnionFeedAdListener listener) {
        AdManager.get().loadFeedAd(DRAW_SLOT, true, "video_feed", listener);
    }

    /** Loads and shows a reward video of the slot; ref is not used. */
    public void showAd(final AdCallback callback, final String slotId, Object ref) {
        // Set before loading and cleared on the load error, video error and close paths.
        AdAvailability.showing = true;
        AdManager.get().loadRewardVideoAd(Long.parseLong(slotId), "app", new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                AdAvailability.showing = false;
                Logger.error("PreloadManager", "reward ad " + code + " " + msg);
                callback.onAdError(slotId);
            }

            @Override
            public void onLoad(UnionRewardVideoAd ad) {
                ad.setAdInteractionListener(new UnionRewardVideoAd.RewardAdInteractionListener() {
                    // Per-ad state filled by onRewardVerify and onVideoComplete and read only when
                    // the ad closes.
                    private boolean rewarded;
                    private boolean complete;

                    @Override
                    public void onAdShow() {
                        callback.onAdShown(slotId);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                    }

                    @Override
                    public void onRewardVerify(boolean verify, int amount, String name) {
                        rewarded = verify;
                    }

                    @Override
                    public void onVideoComplete() {
                        complete = true;
                    }

                    @Override
                    public void onAdClose() {
                        AdAvailability.showing = false;
                        // onReward comes before onAdClosed, with complete true only when the
                        // reward was verified and the video ran to its end; a verified reward on a
                        // video that did not finish gives false.
                        callback.onReward(slotId, rewarded && complete);
                        callback.onAdClosed(slotId);
                    }

                    @Override
                    public void onVideoError() {
                        AdAvailability.showing = false;
                        callback.onAdError(slotId);
                    }
                });
                // Shown on whatever activity UnionActivityUtils reports as current, not on a
                // context from the caller.
                ad.showRewardVideoAd(UnionActivityUtils.getInstance().getCurrentActivity());
            }
        });
    }
}
