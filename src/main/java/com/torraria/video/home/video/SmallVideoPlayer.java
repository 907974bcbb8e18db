/*
 * Customizes the JiaoZi JZVideoPlayerStandard view for the small-video layout. A start overlay
 * (ll_start) and a full-size touch layer (rl_touch_help) pause and resume playback. startVideo
 * does nothing until the static videoVisible flag is true. In screen mode 2 it prepares the
 * texture view, audio focus and JZMediaManager directly rather than through the base start path.
 * onAutoCompletion rebinds the same URL and starts again so clips loop, and onVideoSizeChanged
 * fits the video to the view and posts a MessageEvent on the EventBus each time it resizes.
 */
package com.torraria.video.home.video;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.lannevel.box.message.MessageEvent;
import com.torraria.video.home.HomeActivity;
import com.torraria.video.home.video.bean.SmallVideoEntity;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZUtils;
import org.greenrobot.eventbus.EventBus;
import app.answer.UserSession;
import app.answer.EventTracker;
import app.answer.Logger;
import app.answer.NetworkUtils;

import java.util.HashMap;

public class SmallVideoPlayer extends JZVideoPlayerStandard {
    /**
     * Play/pause overlay: it stays visible while paused or while preparing in screen mode 2, and
     * onStatePlaying hides it.
     */
    public LinearLayout startLayout;
    private RelativeLayout touchHelpLayout;
    /**
     * Incremented once per onAutoCompletion, so it counts how many times the clip has finished and
     * been restarted.
     */
    public int autoCompletionCount = 0;
    /**
     * Static and shared by every SmallVideoPlayer in the process, so the mobile-data toast appears
     * at most once. It is separate from AnswerVideoPlayer's flag of the same name.
     */
    public static boolean wifiTipShown = false;
    public SmallVideoEntity dataSourceEntity;
    /**
     * Static gate that startVideo checks first. Until outside code sets it to true, no instance
     * starts playback, including the loop restart after completion.
     */
    public static boolean videoVisible = false;

    public SmallVideoPlayer(Context context) {
        super(context);
    }

    public SmallVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loops the clip. In screen mode 2 it sets the completed state itself and rebinds the same URL
     * in mode 2. Otherwise the base completion runs and the URL is rebound in mode 0. startVideo
     * then replays it if videoVisible allows.
     */
    @Override
    public void onAutoCompletion() {
        thumbImageView.setVisibility(GONE);
        autoCompletionCount++;
        if (currentScreen == 2) {
            onStateAutoComplete();
            setUp((String) getCurrentUrl(), 2);
        } else {
            super.onAutoCompletion();
            setUp((String) getCurrentUrl(), 0);
        }
        startVideo();
    }

    @Override
    public void init(Context context) {
        // super.init inflates the layout from getLayoutId and binds thumbImageView, so it must
        // come before the lookups below.
        super.init(context);
        // An exception here is only logged and init returns normally, which leaves the listeners
        // unset.
        try {
            touchHelpLayout = findViewById(R.id.rl_touch_help);
            startLayout = findViewById(R.id.ll_start);
            thumbImageView.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // A tap on the touch layer only pauses: it is ignored while offline, and nothing
            // happens unless isPlayingState is true.
            touchHelpLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!NetworkUtils.isConnected(getContext())) {
                        return;
                    }
                    if (isPlayingState()) {
                        startLayout.setVisibility(View.VISIBLE);
                        try {
                            goOnPlayOnPause();
                        } catch (Exception e) {
                            Logger.error("JiaoZiVideoPlayer", "JZVideoPlayer.goOnPlayOnPause() error:" + e.getMessage());
                        }
                    }
                }
            });
            // The start overlay toggles playback. While playing, a tap pauses and the overlay
            // stays visible. Otherwise the overlay hides, the mobile-data warning may show, and a
            // paused video resumes or a new start is requested.
            startLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!NetworkUtils.isConnected(getContext())) {
                        return;
                    }
                    if (isPlayingState()) {
                        startLayout.setVisibility(View.VISIBLE);
                        try {
                            goOnPlayOnPause();
                        } catch (Exception e) {
                            Logger.error("JiaoZiVideoPlayer", "JZVideoPlayer.goOnPlayOnPause() error:" + e.getMessage());
                        }
                    } else {
                        startLayout.setVisibility(View.GONE);
                        // Sources whose text starts with "file" or "/" count as local and never
                        // trigger the warning. Being on Wi-Fi or having the library's shared flag
                        // set also skips it.
                        if (!JZUtils.getCurrentFromDataSource(dataSourceObjects, currentUrlMapIndex).toString().startsWith("file")
                                && !JZUtils.getCurrentFromDataSource(dataSourceObjects, currentUrlMapIndex).toString().startsWith("/")
                                && !JZUtils.isWifiConnected(getContext()) && !JZVideoPlayer.WIFI_TIP_DIALOG_SHOWED) {
                            showWifiDialog();
                        }
                        // Only a paused video resumes in place; every other state is routed
                        // through startVideo and its videoVisible gate.
                        if (currentState == CURRENT_STATE_PAUSE) {
                            goOnPlayOnResume();
                        } else {
                            startVideo();
                        }
                    }
                }
            });
        } catch (Exception e) {
            Logger.log("JiaoZiVideoPlayer", "init error:" + e.getMessage());
        }
    }

    /**
     * The base init inflates this layout, and init looks up rl_touch_help and ll_start in it.
     */
    @Override
    public int getLayoutId() {
        return R.layout.jz_small_video_layout;
    }


    @Override
    public void startVideo() {
        try {
            Logger.log("bobge", "startVideo");
            Logger.log("PreLoadVideo", "" + getCurrentUrl());
            // A start request while hidden is dropped, with no state or overlay change.
            if (!videoVisible) {
                return;
            }
            if (currentScreen == 2) {
                initTextureView();
                addTextureView();
                // Requests transient focus on the music stream through the inherited listener and
                // keeps the activity's screen on during playback.
                AudioManager mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                mAudioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                JZUtils.scanForActivity(getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                JZMediaManager.setDataSource(dataSourceObjects);
                JZMediaManager.setCurrentDataSource(JZUtils.getCurrentFromDataSource(dataSourceObjects, currentUrlMapIndex));
                JZMediaManager.instance().positionInList = positionInList;
                // Enters the preparing state and keeps the overlay shown until onStatePlaying
                // hides it.
                onStatePreparing();
                startLayout.setVisibility(View.VISIBLE);
            } else {
                // Other screen modes use the library's own start path and hide the overlay at
                // once.
                super.startVideo();
                startLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Failures are logged and reported as a u_player_error event, with what=startVideo and
            // the exception message as extra; nothing is rethrown.
            Logger.error("JiaoZiVideoPlayer", "startVideo error:" + e.getMessage());
            HashMap<String, String> attr = new HashMap<String, String>();
            attr.put("what", "startVideo");
            attr.put("extra", e.getMessage());
            EventTracker.trackEvent("u_player_error", attr);
        }

    }

    /**
     * Empty override: buffer updates are ignored and never reach the base class.
     */
    @Override
    public void setBufferProgress(int bufferProgress) {
    }

    /**
     * Empty override, so requests for a tiny floating window do nothing.
     */
    @Override
    public void startWindowTiny() {
    }

    @Override
    public void onVideoSizeChanged() {
        try {
            Logger.log("videoSize", "onVideoSizeChanged");
            // Only sizes once the shared texture view exists, and applies any non-zero stream
            // rotation first.
            if (JZMediaManager.textureView != null) {
                if (videoRotation != 0) {
                    JZMediaManager.textureView.setRotation(videoRotation);
                }
                int videoWidth = JZMediaManager.instance().currentVideoWidth;
                int videoHeight = JZMediaManager.instance().currentVideoHeight;
                int screenHeight = getHeight();
                int screenWidth = getWidth();
                Logger.log("videoSize", "onVideoSizeChanged screenHeight" + screenHeight);
                Logger.log("videoSize", "onVideoSizeChanged screenWidth" + screenWidth);
                int playWidth = screenWidth;
                int playHeight = screenHeight;
                // A video at least as wide as the view fits the view width. For example, 1920x1080
                // in a 1080x1920 view gives 1080x607 after integer truncation of 607.5.
                if (videoWidth >= screenWidth) {
                    playHeight = videoHeight * screenWidth / videoWidth;
                    playWidth = screenWidth;
                } else if (videoHeight >= screenHeight) {
                    playWidth = videoWidth * screenHeight / videoHeight;
                    playHeight = screenHeight;
                } else {
                    playHeight = videoHeight * screenWidth / videoWidth;
                    playWidth = screenWidth;
                }
                Logger.log("videoSize", "onVideoSizeChanged playWidth" + playWidth);
                Logger.log("videoSize", "onVideoSizeChanged playHeight" + playHeight);
                // Posts 0 when HomeActivity.isVideoHeightBig is true and 1 otherwise, before the
                // new size is applied.
                EventBus.getDefault().post(new MessageEvent(HomeActivity.isVideoHeightBig ? 0 : 1));
                JZMediaManager.textureView.setVideoSize(playWidth, playHeight);
            }
        } catch (Exception e) {
            // A zero video dimension that reaches a division throws ArithmeticException here, and
            // the previous size stays in place.
            Logger.error("JiaoZiVideoPlayer", "onVideoSizeChanged error:" + e.getMessage());
        }

    }

    /**
     * Counts CURRENT_STATE_PLAYING and state -1 as playing; the pause paths act only in these
     * states.
     */
    private boolean isPlayingState() {
        Logger.log("bobge", "currentState:" + currentState);
        return (currentState == CURRENT_STATE_PLAYING
                || currentState == -1);

    }

    /**
     * Only logs info events; the base handling is skipped.
     */
    @Override
    public void onInfo(int what, int extra) {
        Logger.log("JiaoZiVideoPlayer", "onInfo what - " + what + " extra - " + extra);
    }


    @Override
    public void onStatePreparingChangingUrl(int urlMapIndex, long seekToInAdvance) {
        super.onStatePreparingChangingUrl(urlMapIndex, seekToInAdvance);
    }

    /**
     * The base handling runs first. The extra log is written only when the state afterwards is not
     * CURRENT_STATE_ERROR.
     */
    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
        if (currentState != CURRENT_STATE_ERROR) {
            Logger.error("JiaoZiVideoPlayer", "SmallVideoPlayer Error:" + what + " extra:" + extra);
        }
    }


    /**
     * Replaces the library's Wi-Fi dialog with a centered short toast, inflated from
     * video_net_tips with the current activity, that warns about mobile data use. It returns early
     * on Wi-Fi, when the library flag is set, or when this class's static flag is set. The flag is
     * set before the toast is built, so a failure still blocks later attempts.
     */
    @Override
    public void showWifiDialog() {
        try {
            if (JZUtils.isWifiConnected(getContext()) || WIFI_TIP_DIALOG_SHOWED) {
                return;
            }
            if (wifiTipShown) {
                return;
            }
            wifiTipShown = true;
            Toast toast = new Toast(BaseApplication.getContext());
            LayoutInflater inflate = LayoutInflater.from(UserSession.getInstance().getCurrentActivity());
            View view = inflate.inflate(R.layout.video_net_tips, null);
            TextView tvDesc = view.findViewById(R.id.tv_desc);
            tvDesc.setText("当前非wifi环境，请注意流量消耗");
            // 设置Toast的位置
            toast.setGravity(Gravity.CENTER, 0, 0);
            // 让Toast显示为我们自定义的样子
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT);
            // 显示Toast
            toast.show();
        } catch (Exception e) {
            Logger.log("JiaoZiVideoPlayer", "showWifiDialog error:" + e.getMessage());
        }
    }

    public void setDataSourceEntity(SmallVideoEntity entity) {
        this.dataSourceEntity = entity;
    }

    /**
     * Hides the start overlay whenever playback actually starts.
     */
    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        startLayout.setVisibility(View.GONE);
    }

    @Override
    public void onStateError() {
        super.onStateError();
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
    }


    /**
     * Forces the bottom progress bar visible after every visibility update from the base class.
     */
    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro, int thumbImg, int bottomPro, int retryLayout) {
        super.setAllControlsVisiblity(topCon, bottomCon, startBtn, loadingPro, thumbImg, bottomPro, retryLayout);
        bottomProgressBar.setVisibility(VISIBLE);
    }


}
