/*
 * Binds a list of VideoAdEntity entries to full-height rows of two kinds, ad rows and video rows,
 * picked by each entry's type. Ad rows host the ad object's own view, set the progress maximum and
 * reward hint text, and preload the following video through the application proxy. Video rows wire
 * the like, follow and share controls to OnVideoActionListener, set up the player with the first
 * video URL, may start playback, and load a thumbnail, avatar, nickname and title. The
 * requestRefresh and setForceRebind flags make the next video-row bind refresh only the like or
 * follow control. setAutoPlayEnabled is cleared by the next bind that starts playback.
 */
package app.answer;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZVideoPlayer;

import com.airbnb.lottie.LottieAnimationView;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.lannevel.box.customview.CircleImageView;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.torraria.video.home.HomeActivity;
import com.torraria.video.home.video.SmallVideoPlayer;
import com.torraria.video.home.video.bean.SmallVideoEntity;
import com.torraria.video.home.video.bean.VideoAdEntity;

import java.util.List;

/**
 * 视频列表适配器，支持视频和视频广告两种条目。
 */
public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** 上下文，用于布局填充与资源获取 */
    private Context context;
    /** 数据集合，包含视频或广告实体 */
    private List<VideoAdEntity> videoList;
    /**
     * Receives like, follow and share clicks; each click handler checks it for null first.
     */
    private OnVideoActionListener actionListener;
    /**
     * Called by the finish layout on ad rows and, outside HomeActivity, on video rows.
     */
    private OnAdClickListener adListener;

    /**
     * Playback starts whenever this position is bound; it is not cleared, so rebinding the same
     * position starts it again.
     */
    private int autoPlayPosition;
    /**
     * Consumed by the next video-row bind at any position, which then rebinds only the like
     * control; it wins over forceRebind when both are set.
     */
    private boolean resetPending = false;
    private boolean forceRebind;
    /**
     * One-shot: the first video bind that reaches the playback check starts playback at whatever
     * position it is and clears this flag.
     */
    private boolean autoPlayEnabled;

    /**
     * Records the position of the most recently bound ad row.
     */
    private int currentPosition;
    private boolean footerHidden = false;

    /**
     * @param context     上下文，用于布局填充与资源获取
     * @param list        初始数据
     */
    public VideoListAdapter(Context context, List<VideoAdEntity> list) {
        // The list is kept by reference, so the adapter reads the caller's list as it changes;
        // getItemCount and binding both treat null as empty.
        this.context = context;
        videoList = list;
    }

    /**
     * 设置完成图标点击监听器。
     */
    public void setAdListener(OnAdClickListener listener) {
        adListener = listener;
    }

    /**
     * 设置视频互动监听器，处理点赞/关注/分享等逻辑。
     */
    public void setActionListener(OnVideoActionListener listener) {
        actionListener = listener;
    }

    /**
     * 指定自动播放索引。
     */
    public void setAutoPlayPosition(int position) {
        autoPlayPosition = position;
    }

    /**
     * 标记下一次绑定只刷新点赞相关内容。
     */
    public void requestRefresh() {
        resetPending = true;
    }

    /**
     * 强制下一次绑定只刷新关注相关内容。
     */
    public void setForceRebind(boolean force) {
        forceRebind = force;
    }

    /**
     * 允许下一次绑定的视频自动播放。
     */
    public void setAutoPlayEnabled(boolean enabled) {
        autoPlayEnabled = enabled;
    }

    public void setFooterHidden(boolean hidden) {
        footerHidden = hidden;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type comes from getItemViewType. Only SHORT_VIDEO_AD_TYPE gets the ad layout;
        // every other value, including 0 for a null entry, gets a VideoViewHolder.
        View view = LayoutInflater.from(context).inflate(R.layout.small_video_item_layout, parent, false);
        if (viewType == VideoAdEntity.SHORT_VIDEO_AD_TYPE) {
            //是视频广告
            View adView = LayoutInflater.from(context).inflate(R.layout.small_video_ad_item_layout, parent, false);
            return new AdViewHolder(adView);
        } else {
            return new VideoViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Logger.log("SmallVideoActivity", "进入方法 2参数" + position);
        // Any exception while binding is logged and swallowed, leaving the holder with whatever
        // was set before the failure.
        try {
            if (this.videoList == null || this.videoList.size() == 0) {
                return;
            }
            VideoAdEntity item = this.videoList.get(position);
            // Dispatch reads the entry's type again, matching the holder class getItemViewType
            // chose; a mismatch fails the cast and lands in the catch.
            if (item.type == VideoAdEntity.SHORT_VIDEO_AD_TYPE) {
                //说明是广告项
                bindAdHolder(holder, position);
            } else {
                bindVideoHolder(holder, position);
            }
        } catch (Exception error) {
            Logger.error("ListVideoAdapter", "ListVideoAdapter error:" + error.getMessage());
        }
    }


    /**
     * 绑定广告条目，加载联盟广告视图并预加载下一条视频。
     */
    private void bindAdHolder(RecyclerView.ViewHolder holder, int position) {
        AdViewHolder adViewHolder = (AdViewHolder) holder;
        this.currentPosition = position;
        UnionDrawVideoAd ad = videoList.get(position).ads;
        // An ad entry without an ad object returns before any view is touched.
        if (ad == null) {
            return;
        }
        // 设置广告信息
        bindAdView(adViewHolder, ad);


        try {
            // 预缓存后续视频
            if (videoList != null) {
                // When the ad is the last entry, get(position + 1) throws and the catch skips the
                // preload. An entry with no smallVideoEntity is skipped too; otherwise its first
                // URL goes through the application proxy before preloading.
                VideoAdEntity videoAdEntity = videoList.get(position + 1);
                if (videoAdEntity.smallVideoEntity != null) {
                    String proxyUrl = BaseApplication.getProxy().getProxyUrl(videoAdEntity.smallVideoEntity.getVideo_url().get(0));
                    VideoPreloader.getInstance().preloadUrl(proxyUrl);
                }
            }
        } catch (Exception e) {

        }


        adViewHolder.finishLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) {
                    adListener.onAdClick();
                }
            }
        });
    }


    private void bindAdView(final AdViewHolder adViewHolder, UnionDrawVideoAd ads) {
        Logger.log("ListVideoAdapter", "setTTAdData ads.getVideoDuration()=" + ads.getVideoDuration());
        adViewHolder.videoLayout.setVisibility(View.VISIBLE);
        // Clearing first leaves only the current ad's view in a recycled holder.
        adViewHolder.videoLayout.removeAllViews();
        adViewHolder.videoLayout.addView(ads.getDrawView());

        // The duration is scaled by 1000 and truncated, so 15.5 becomes a progress maximum of
        // 15500.
        int videoDuration = (int) (ads.getVideoDuration() * 1000.0);
        adViewHolder.progressBar.setMax(videoDuration);
        setupAdTimer(adViewHolder);
        adViewHolder.videoAdActionView.setSelected(true);
    }

    /**
     * Both the ad tag and the timer hint carry the same reward text with 500 as the amount.
     */
    private void setupAdTimer(AdViewHolder adViewHolder) {
        adViewHolder.timerCoinIcon.setVisibility(View.GONE);
        adViewHolder.timerCoinIcon.setVisibility(View.VISIBLE);
        adViewHolder.timerHintRoot.setBackgroundResource(R.drawable.small_video_ad_timer_hint_bg_re);
        // This color applies to the whole hint; the span below paints only the leading phrase
        // white.
        adViewHolder.timerHintView.setTextColor(Color.parseColor("#FFE669"));
        String str = "看完视频最高可获得" + "500" + "金币";
        adViewHolder.adTagView.setText(str);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("看完视频最高可获得");
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing over text appended at its end, so
        // the amount appended next keeps the text color set above.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), 0, "看完视频最高可获得".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append("500" + "金币");
        adViewHolder.timerHintView.setText(spannableStringBuilder);
    }


    @Override
    public int getItemViewType(int position) {
        Log.d("ListVideoAdapter", "getItemViewType--" + position);
        // A null list or null entry reports 0, which onCreateViewHolder builds as a video row.
        return (videoList == null || videoList.get(position) == null) ? 0 : videoList.get(position).type;
    }

    private void bindVideoHolder(RecyclerView.ViewHolder holder, int position) {
        SmallVideoEntity smallVideoEntity = videoList.get(position).smallVideoEntity;
        VideoViewHolder videoViewHolder = (VideoViewHolder) holder;

        // There are three bind modes: a pending refresh rebinds only the like control, a forced
        // rebind only the follow control, and otherwise the whole row is bound. Each flag is
        // cleared by the bind that uses it.
        if (resetPending) {
            resetPending = false;
            //刷新
            bindLikeButton(position, smallVideoEntity, videoViewHolder);
        } else if (forceRebind) {
            //刷新
            forceRebind = false;
            bindFollowButton(position, smallVideoEntity, videoViewHolder);
        } else {

            //刷新
            bindLikeButton(position, smallVideoEntity, videoViewHolder);
            bindFollowButton(position, smallVideoEntity, videoViewHolder);
            bindShareButton(position, smallVideoEntity, videoViewHolder);

            resetVideoHolder(videoViewHolder);

            //设置高度
            videoViewHolder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

            //设置用户信息区域的边距
            handleMargin(videoViewHolder.layoutUserInfo);

            if (smallVideoEntity != null) {

                // The player, thumbnail and user info are set only for an entry with at least one
                // URL, and the first URL is the one played.
                if (smallVideoEntity.getVideo_url() != null && smallVideoEntity.getVideo_url().size() > 0) {

                    // The finish layout is hidden while the current activity is HomeActivity, and
                    // shown with an adListener callback anywhere else.
                    if (UserSession.getInstance().getCurrentActivity() instanceof HomeActivity) {
                        videoViewHolder.finishLayout.setVisibility(View.GONE);
                    } else {
                        videoViewHolder.finishLayout.setVisibility(View.VISIBLE);
                        videoViewHolder.finishLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (adListener != null) {
                                    adListener.onAdClick();
                                }
                            }
                        });
                    }

                    // The entity is handed to the player before setUp gives it the URL.
                    videoViewHolder.player.setDataSourceEntity(smallVideoEntity);
                    //设置视频地址，并给视频截图
                    videoViewHolder.player.setUp(smallVideoEntity.getVideo_url().get(0), 0);

                    // With autoPlayPosition 3, binding position 3 plays. With autoPlayEnabled set,
                    // the next bind plays whatever its position is, and the flag is cleared here.
                    if (position == autoPlayPosition||autoPlayEnabled) {//命中自动播放条件时播放
                        autoPlayEnabled=false;
                        // When NetworkUtils.isWifi is false and WIFI_TIP_DIALOG_SHOWED is not set,
                        // the player's dialog is shown first; startVideo runs either way.
                        if (!NetworkUtils.isWifi(context) && !JZVideoPlayer.WIFI_TIP_DIALOG_SHOWED) {
                            videoViewHolder.player.showWifiDialog();
                        }
                        videoViewHolder.player.startVideo();
                    }

                    if (smallVideoEntity.getVideo_info() == null) {
                        // Without size information, a frame is grabbed straight from the first
                        // video URL.
                        ImageLoader.loadVideoFrame(videoViewHolder.player.thumbImageView.getContext(), smallVideoEntity.getVideo_url().get(0), videoViewHolder.player.thumbImageView, 1L);
                    } else {
                        int videoW = smallVideoEntity.getVideo_info().getWidth();
                        // A zero width or height also falls back to a grabbed frame, which keeps
                        // fitVideoThumb from dividing by zero.
                        if (smallVideoEntity.getVideo_info().getHeight() == 0 || videoW == 0) {
                            ImageLoader.loadVideoFrame(videoViewHolder.player.thumbImageView.getContext(), smallVideoEntity.getVideo_url().get(0), videoViewHolder.player.thumbImageView, 1L);
                        } else {
                            //提供视频的宽高，判断是横屏还是竖屏
                            this.fitVideoThumb(videoViewHolder.player.thumbImageView, smallVideoEntity);
                        }

                    }


                    //设置头像，昵称，描述
                    if (!TextUtils.isEmpty(smallVideoEntity.getHead())) {
                        ImageLoader.load(videoViewHolder.avatarView, smallVideoEntity.getHead(), R.drawable.default_head);
                    }

                    // The nickname is shown with a leading @, so a nick of abc reads @abc.
                    videoViewHolder.nickNameView.setText("@" + smallVideoEntity.getNick());
                    videoViewHolder.descView.setText(smallVideoEntity.getTitle());

                }

            }

        }
    }

    /**
     * Replaces the user-info block's layout params with fresh ones on each bind: full width,
     * wrapped height, and pinned to the parent's bottom with margins from dimension resources. The
     * logged flag does not change them.
     */
    private void handleMargin(LinearLayout ll_user_info) {
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.leftMargin = context.getResources().getDimensionPixelOffset(R.dimen.video_user_margin);
        Logger.log("videoSize", "handleMargin isVideoHeightBig=" + HomeActivity.isVideoHeightBig);
        rlp.bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.video_user_margin_bottom);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ll_user_info.setLayoutParams(rlp);
    }

    private void fitVideoThumb(ImageView thumbImageView, SmallVideoEntity smallVideoEntity) {
        if (smallVideoEntity == null) {
            return;
        }


        int videoWidth = smallVideoEntity.getVideo_info().getWidth();
        int videoHeight = smallVideoEntity.getVideo_info().getHeight();
        int screenHeight = DensityUtils.getScreenHeight(this.context);
        int screenWidth = DensityUtils.getScreenWidth(this.context);
        int thumbWidth = screenWidth;
        int thumbHeight = screenHeight;

        // On a 1080 by 1920 screen, a 1920 by 1080 video fits the width: 1080 wide and 1080 * 1080
        // / 1920 = 607 high after integer division.
        if (videoWidth >= screenWidth) {
            //以宽为标准拉升至全屏宽

            thumbWidth = screenWidth;
            thumbHeight = videoHeight * screenWidth / videoWidth;

        } else if (videoHeight >= screenHeight) {
            //宽不够，以高为标准拉升至全屏高

            thumbHeight = screenHeight;
            // A 600 by 2400 video on that screen fits the height: 1920 high and 600 * 1920 / 2400
            // = 480 wide.
            thumbWidth = videoWidth * screenHeight / videoHeight;

        } else {
            //都不够，以宽为标准拉升至全屏宽

            thumbWidth = screenWidth;
            // A 720 by 1280 video, smaller in both directions, is scaled to the width: 1080 wide
            // and 1280 * 1080 / 720 = 1920 high.
            thumbHeight = videoHeight * screenWidth / videoWidth;
        }
        // The thumbnail is centered in its RelativeLayout parent and shows the cover image rather
        // than a video frame.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(thumbWidth, thumbHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        thumbImageView.setLayoutParams(params);
        ImageLoader.load(thumbImageView, smallVideoEntity.getCover_img());
    }

    /**
     * 绑定关注按钮状态，已关注时隐藏关注按钮。
     */
    private void bindFollowButton(final int position, final SmallVideoEntity smallVideoEntity, VideoViewHolder videoViewHolder) {
        // The your-attention view is hidden in both branches. A followed author also hides the
        // follow icon, and only the visible icon gets a click handler reporting the position and
        // entity.
        if (smallVideoEntity.isIs_follow()) {
            videoViewHolder.followIcon.setVisibility(View.GONE);
            videoViewHolder.yourAttentionView.setVisibility(View.GONE);

        } else {
            videoViewHolder.followIcon.setVisibility(View.VISIBLE);

            videoViewHolder.yourAttentionView.setVisibility(View.GONE);
            videoViewHolder.followIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onFollowClicked(position, smallVideoEntity);
                    }
                }
            });
        }
    }

    /**
     * 绑定分享按钮并触发回调。
     */
    private void bindShareButton(final int position, final SmallVideoEntity smallVideoEntity, final VideoViewHolder videoViewHolder) {
        Logger.log("bobge", "smallVideoEntity.isCan_share() = " + smallVideoEntity.isCan_share());
        if (smallVideoEntity.isCan_share()) {
            videoViewHolder.layoutShare.setVisibility(View.VISIBLE);

            int shareCount = smallVideoEntity.getShare_count();
            StringBuilder shareCountSb = new StringBuilder();
            // Counts below 10000 show as they are. Larger ones show tens of thousands with one
            // truncated decimal and a W, so 12345 shows 1.2W and 19999 shows 1.9W.
            if (shareCount < 10000) {
                shareCountSb.append(shareCount);
            } else {
                shareCountSb.append(shareCount / 10000).append(".").append(shareCount % 10000 / 1000).append("W");
            }

            videoViewHolder.shareCountView.setText(shareCountSb);
            videoViewHolder.layoutShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When AccountManager reports no login, the login dialog is shown instead of
                    // the share callback.
                    if (!AccountManager.getInstance().isLoggedIn()) {
                        DialogHelper.showWxLoginDialog(context);
                    } else if (actionListener != null) {
                        actionListener.onShareClicked(position, smallVideoEntity);
                    }
                }
            });
        } else {
            videoViewHolder.layoutShare.setVisibility(View.GONE);
        }
    }


    /**
     * 直接刷新点赞按钮的选中状态。
     */
    private void setLikeState(VideoViewHolder viewHolder, boolean isLike) {
        // Jumps the animation to its last frame (progress 1) or first frame (progress 0) without
        // playing it, with the matching static icon as background.
        if (viewHolder != null && viewHolder.likeAnimation != null) {

            if (isLike) {
                viewHolder.likeAnimation.setProgress(1);
                viewHolder.likeAnimation.setBackgroundResource(R.drawable.ic_like);
            } else {
                viewHolder.likeAnimation.setProgress(0);
                viewHolder.likeAnimation.setBackgroundResource(R.drawable.ic_like_not);
            }
        }
    }

    /**
     * 使用Lottie动画表现点赞/取消点赞的状态切换。
     */
    public void setLikeAnimated(VideoViewHolder viewHolder, boolean isLike) {

        // When AccountManager reports no login there is no animation, though bindLikeButton's
        // click still reports onLikeClicked.
        if (!AccountManager.getInstance().isLoggedIn()) {
            return;
        }
        if (viewHolder != null && viewHolder.likeAnimation != null) {


            if (isLike) {
                viewHolder.likeAnimation.playAnimation();
                // The static background is removed so only the playing animation shows.
                viewHolder.likeAnimation.setBackgroundDrawable(null);
            } else {
                viewHolder.likeAnimation.cancelAnimation();
                viewHolder.likeAnimation.setProgress(0);
                viewHolder.likeAnimation.setBackgroundResource(R.drawable.ic_like_not);
            }


        }
    }

    /**
     * 绑定点赞按钮及统计数字。
     */
    public void bindLikeButton(final int position, final SmallVideoEntity smallVideoEntity, final VideoViewHolder videoViewHolder) {
        Logger.log("bobge", "smallVideoEntity.isCan_like() = " + smallVideoEntity.isCan_like());
        // When liking is allowed, the control shows the entity's current state and count;
        // otherwise the whole like layout is hidden.
        if (smallVideoEntity.isCan_like()) {
            videoViewHolder.layoutLike.setVisibility(View.VISIBLE);

            setLikeState(videoViewHolder, smallVideoEntity.isIs_like());
            videoViewHolder.layoutLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The animation targets the opposite of the entity's state at click time, read
                    // before the listener is told.
                    setLikeAnimated(videoViewHolder, !smallVideoEntity.isIs_like());
                    if (actionListener != null) {
                        actionListener.onLikeClicked(position, smallVideoEntity);
                    }
                }
            });
            Logger.log("bobge", "smallVideoEntity.getLike_count() = " + smallVideoEntity.getLike_count());
            int likeCount = smallVideoEntity.getLike_count();
            StringBuilder likeCountSb = new StringBuilder();
            // This uses the same format as the share count: 9999 shows as it is, 25000 shows 2.5W.
            if (likeCount < 10000) {
                likeCountSb.append(likeCount);
            } else {
                likeCountSb.append(likeCount / 10000).append(".").append(likeCount % 10000 / 1000).append("W");
            }
            videoViewHolder.likeCountView.setText(likeCountSb.toString());
        } else {
            videoViewHolder.layoutLike.setVisibility(View.GONE);
        }
    }


    private void resetVideoHolder(VideoViewHolder videoViewHolder) {
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return this.videoList == null ? 0 : this.videoList.size();
    }


    /**
     * 点赞/关注/分享回调接口。
     */
    public interface OnVideoActionListener {
        void onLikeClicked(int position, SmallVideoEntity model);

        void onFollowClicked(int position, SmallVideoEntity model);

        void onShareClicked(int position, SmallVideoEntity model);
    }

    public interface OnAdClickListener {
        void onAdClick();
    }


    /**
     * 视频条目ViewHolder，包含视频播放器、互动按钮以及奖励提示等。
     */
    public final class VideoViewHolder extends RecyclerView.ViewHolder {
        public TextView shareCountView;
        public LinearLayout layoutShare;
        public LinearLayout layoutInvite;
        public LinearLayout layoutUserInfo;
        public SmallVideoPlayer player;
        public CircleImageView avatarView;
        public TextView nickNameView;
        public TextView descView;
        public LinearLayout finishLayout;
        public RelativeLayout rewardLayout;
        public TextView rewardTitleView;
        public TextView rewardDescView;
        public ImageView rewardCloseIcon;
        public ImageView rewardAnimation;

        public LottieAnimationView likeAnimation;
        public TextView likeCountView;
        public LinearLayout layoutLike;
        public ImageView followIcon;
        public TextView yourAttentionView;
        public ImageView addIcon;

        /**
         * 绑定列表视频条目布局中的视图引用，便于快速访问。
         */
        public VideoViewHolder(View root) {
            // Looks up every child view once, so binding reads fields instead of searching the
            // tree.
            super(root);
            shareCountView = root.findViewById(R.id.tv_share_count);
            layoutShare = root.findViewById(R.id.layout_share);
            layoutInvite = root.findViewById(R.id.layout_invite);
            layoutUserInfo = root.findViewById(R.id.layout_user_info);
            player = root.findViewById(R.id.small_video);
            avatarView = root.findViewById(R.id.iv_head_icon);
            nickNameView = root.findViewById(R.id.user_nick_name);
            descView = root.findViewById(R.id.tv_desc);
            finishLayout = root.findViewById(R.id.icon_finish_layout);
            likeAnimation = root.findViewById(R.id.iv_like);
            // The like animation is loaded from an asset JSON file, with its images looked up in
            // the images/ asset folder.
            likeAnimation.setImageAssetsFolder("images/");
            likeAnimation.setAnimation("video_like_animal.json");
            likeCountView = root.findViewById(R.id.tv_like_count);
            layoutLike = root.findViewById(R.id.layout_like);
            followIcon = root.findViewById(R.id.tv_attention);
            yourAttentionView = root.findViewById(R.id.tv_your_attention);
            addIcon = root.findViewById(R.id.iv_add);

            rewardLayout = root.findViewById(R.id.rl_reward_small);
            rewardTitleView = root.findViewById(R.id.tv_reward_title);
            rewardDescView = root.findViewById(R.id.tv_reward_desc);
            rewardCloseIcon = root.findViewById(R.id.iv_reward_close);
            rewardAnimation = root.findViewById(R.id.iv_reward_animation);
        }
    }

    public final class AdViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout containerAd;
        public FrameLayout videoLayout;
        public ImageView thumbImage;
        public CircleImageView avatarView;
        public TextView nickNameView;
        public TextView descView;
        public LinearLayout finishLayout;
        public TextView actionButton;
        public RelativeLayout adRoot;
        public ProgressBar progressBar;
        public TextView adTagView;
        public LinearLayout adDetailLayout;
        public RelativeLayout adDetailCard;
        public ImageView appIcon;
        public TextView appNameView;
        public TextView appDescView;
        public TextView videoAdActionView;
        public ImageView closeIcon;
        public LinearLayout timerRoot;
        public TextView timerView;
        public TextView timerHintView;
        public ImageView timerCoinIcon;
        public LinearLayout timerHintRoot;

        /**
         * 绑定广告容器布局中的关键视图，建立快速引用。
         */
        public AdViewHolder(View root) {
            super(root);
            containerAd = root.findViewById(R.id.layout_container_ad);
            videoLayout = root.findViewById(R.id.video_layout);
            thumbImage = root.findViewById(R.id.img_thumb);
            avatarView = root.findViewById(R.id.iv_head_icon);
            nickNameView = root.findViewById(R.id.user_nick_name);
            descView = root.findViewById(R.id.tv_desc);
            finishLayout = root.findViewById(R.id.icon_finish_layout);
            actionButton = root.findViewById(R.id.btn_video_ad_action);
            adRoot = root.findViewById(R.id.rl_ad_root);
            progressBar = root.findViewById(R.id.pb_ad);
            adTagView = root.findViewById(R.id.tv_ad);
            adDetailLayout = root.findViewById(R.id.ll_ad_detail);
            adDetailCard = root.findViewById(R.id.rl_ad_detail_card);
            appIcon = root.findViewById(R.id.iv_app_icon);
            appNameView = root.findViewById(R.id.tv_app_name);
            appDescView = root.findViewById(R.id.tv_app_desc);
            videoAdActionView = root.findViewById(R.id.tv_video_ad_action);
            closeIcon = root.findViewById(R.id.iv_close);
            timerRoot = root.findViewById(R.id.ll_ad_timer_root);
            timerView = root.findViewById(R.id.tv_timer);
            timerHintView = root.findViewById(R.id.tv_timer_hint);
            timerCoinIcon = root.findViewById(R.id.iv_timer_coin);
            timerHintRoot = root.findViewById(R.id.ll_timer_root);
        }
    }
}
