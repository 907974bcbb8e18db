/*
 * Customizes the JiaoZi JZVideoPlayerStandard view for the answer-video layout. A start overlay
 * (ll_start) and a full-size touch layer (rl_touch_help) pause and resume playback, and
 * pauseByUser and restart offer the same actions to outside callers. Playback begins only through
 * startVideo, which does nothing while the static videoVisible flag is false. In screen mode 3,
 * startVideo prepares the texture view and JZMediaManager directly instead of using the base start
 * path. When a clip ends, onAutoCompletion rebinds the same URL and starts again, so clips loop,
 * and a static flag limits the mobile-data toast to one showing per process.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.torraria.video.home.video.bean.SmallVideoEntity;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZUtils;
import app.answer.UserSession;
import app.answer.EventTracker;
import app.answer.AppConfig;
import app.answer.ImageLoader;
import app.answer.Logger;
import app.answer.NetworkUtils;
import app.answer.StringUtil;

import java.util.HashMap;
import java.util.Objects;

public class AnswerVideoPlayer extends JZVideoPlayerStandard {
    /**
     * Play/pause overlay: it stays visible while paused or while preparing in screen mode 3, and
     * onStatePlaying hides it.
     */
    public LinearLayout startLayout;
    private RelativeLayout touchHelpLayout;
    private String imgUrl;
    /**
     * Incremented once per onAutoCompletion, so it counts how many times the clip has finished and
     * been restarted.
     */
    public int autoCompletionCount = 0;
    /**
     * Static, so every AnswerVideoPlayer in the process shares it: once showWifiDialog sets it, no
     * instance shows the mobile-data toast again.
     */
    public static boolean wifiTipShown = false;
    public SmallVideoEntity dataSourceEntity;
    /**
     * Static gate that startVideo checks first. While it is false, startVideo returns without
     * playing, and this includes the replay after auto-completion. Outside code must set it to
     * true before anything plays.
     */
    public static boolean videoVisible = false;

    public AnswerVideoPlayer(Context context) {
        super(context);
    }

    public AnswerVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Hides the thumbnail and loops the clip. In screen mode 3 it marks the state complete itself
     * and rebinds the same URL in mode 3. Otherwise the base completion handling runs and the URL
     * is rebound in mode 0. startVideo then plays it again, subject to videoVisible.
     */
    @Override
    public void onAutoCompletion() {
        Logger.log("JiaoZiVideoPlayer", "onAutoCompletion: currentScreen " + currentScreen + imgUrl + "mImgUrl");
        thumbImageView.setVisibility(GONE);
        autoCompletionCount++;
        if (currentScreen == 3) {
            onStateAutoComplete();
            setUp((String) getCurrentUrl(), 3);
        } else {
            super.onAutoCompletion();
            setUp((String) getCurrentUrl(), 0);
        }
        startVideo();
    }

    /**
     * 当视频播放结束时被执行
     */
    @Override
    public void onCompletion() {
        super.onCompletion();
    }

    @Override
    public void init(Context context) {
        // super.init inflates the layout from getLayoutId, so it must run before the findViewById
        // lookups below.
        super.init(context);
        // Any exception in the lookups is only logged and init returns normally, which leaves the
        // click listeners unset.
        try {
            // Reuses the media interface the shared JZMediaManager already holds.
            setMediaInterface(JZMediaManager.instance().jzMediaInterface);
            touchHelpLayout = findViewById(R.id.rl_touch_help);
            startLayout = findViewById(R.id.ll_start);
            thumbImageView = findViewById(R.id.thumb);
            thumbImageView.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // A tap on the touch layer can only pause. It is ignored while offline, and nothing
            // happens unless isPlayingState is true.
            touchHelpLayout.setOnClickListener(new OnClickListener() {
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
            startLayout.setOnClickListener(new OnClickListener() {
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
                        // The warning applies only to remote sources: a current source whose text
                        // starts with "file" or "/" skips it. Being on Wi-Fi or having the
                        // library's shared flag set also skips it.
                        if (!JZUtils.getCurrentFromDataSource(dataSourceObjects, currentUrlMapIndex).toString().startsWith("file")
                                && !JZUtils.getCurrentFromDataSource(dataSourceObjects, currentUrlMapIndex).toString().startsWith("/")
                                && !JZUtils.isWifiConnected(getContext()) && !JZVideoPlayer.WIFI_TIP_DIALOG_SHOWED) {
                            showWifiDialog();
                        }
                        // A paused video resumes in place; any other state goes through startVideo
                        // and its videoVisible gate.
                        if (currentState == CURRENT_STATE_PAUSE) {
                            try {
                                goOnPlayOnResume();
                            } catch (Exception e) {
                                Logger.error("JiaoZiVideoPlayer", "JZVideoPlayer.goOnPlayOnPause() error:" + e.getMessage());
                            }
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
     * Lets callers outside the view do what a tap on the touch layer does. It does nothing while
     * offline or when isPlayingState is false.
     */
    public void pauseByUser() {
        Logger.log("JiaoZiVideoPlayer", "onPause");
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

    /**
     * Resumes playback without the network check that the click handlers apply. It hides the
     * overlay, shows the mobile-data toast if needed, then resumes a paused video or calls
     * startVideo.
     */
    public void restart() {
        Logger.log("JiaoZiVideoPlayer", "onReStart currentState " + currentState);
        startLayout.setVisibility(View.GONE);
        if (!JZUtils.getCurrentFromDataSource(dataSourceObjects, currentUrlMapIndex).toString().startsWith("file")
                && !JZUtils.getCurrentFromDataSource(dataSourceObjects, currentUrlMapIndex).toString().startsWith("/")
                && !JZUtils.isWifiConnected(getContext()) && !JZVideoPlayer.WIFI_TIP_DIALOG_SHOWED) {
            showWifiDialog();
        }
        if (currentState == CURRENT_STATE_PAUSE) {
            try {
                goOnPlayOnResume();
            } catch (Exception e) {
                Logger.error(e);
            }
        } else {
            startVideo();
        }
    }

    /**
     * Empty override, so requests to shrink into a tiny floating window do nothing.
     */
    @Override
    public void startWindowTiny() {
    }

    /**
     * The base init inflates this layout, and init expects it to contain rl_touch_help, ll_start
     * and thumb.
     */
    @Override
    public int getLayoutId() {
        return R.layout.jz_redanswer_video_layout;
    }

    @Override
    public void startVideo() {
        try {
            Logger.log("JiaoZiVideoPlayer", "startVideo isVideoVisible " + videoVisible + " currentScreen ");
            // Returning here leaves the state and the overlay unchanged, so a start request made
            // while hidden is simply dropped.
            if (!videoVisible) {
                return;
            }
            // Order matters here. The texture view must be created and attached before the source,
            // URL and list position are published to JZMediaManager.
            if (currentScreen == 3) {
                initTextureView();
                addTextureView();
                // Requests transient focus on the music stream through the inherited listener, and
                // keeps the activity's screen on.
                AudioManager mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                mAudioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                JZUtils.scanForActivity(getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                JZMediaManager.setDataSource(dataSourceObjects);
                JZMediaManager.setCurrentDataSource(JZUtils.getCurrentFromDataSource(dataSourceObjects, currentUrlMapIndex));
                JZMediaManager.instance().positionInList = positionInList;
                // Enters the preparing state and leaves the start overlay visible until
                // onStatePlaying hides it.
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
     * Ignores the buffer value and hides the bottom progress bar each time an update arrives.
     */
    @Override
    public void setBufferProgress(int bufferProgress) {
        bottomProgressBar.setVisibility(GONE);
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
        // An empty URL is stored but leaves the current thumbnail untouched.
        if (StringUtil.isNotEmpty(this.imgUrl)) {
            ImageLoader.load(thumbImageView, this.imgUrl);
        }
    }


    @Override
    public void onVideoSizeChanged() {
        try {
            Logger.log("videoSize", "onVideoSizeChanged");
            // Runs only once the shared texture view exists. A non-zero stream rotation is applied
            // before sizing.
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
                // A video at least as wide as the view is scaled to the view width. For example,
                // 1920x1080 in a 1080x1920 view gives 1080x607 (1080*1080/1920 = 607.5, truncated
                // by integer division).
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
                JZMediaManager.textureView.setVideoSize(playWidth, playHeight);
            }
        } catch (Exception e) {
            // A zero video width or height that reaches a division throws ArithmeticException,
            // which lands here and leaves the previous size in place.
            Logger.error("JiaoZiVideoPlayer", "onVideoSizeChanged error:" + e.getMessage());
        }

    }

    /**
     * Counts CURRENT_STATE_PLAYING and state -1 as playing. The pause paths act only in these
     * states.
     */
    private boolean isPlayingState() {
        Logger.log("bobge", "currentState:" + currentState);
        return (currentState == CURRENT_STATE_PLAYING
                || currentState == -1);

    }

    /**
     * Only logs the info event; the base handling is not called.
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
     * The base handling runs first. The extra error log is written only when the state afterwards
     * is not CURRENT_STATE_ERROR.
     */
    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
        if (currentState != CURRENT_STATE_ERROR) {
            Logger.error("JiaoZiVideoPlayer", "SmallVideoPlayer Error:" + what + " extra:" + extra);
        }
    }


    /**
     * Replaces the library's Wi-Fi dialog with a short centered toast, built from video_net_tips,
     * that warns about mobile data use. It returns early on Wi-Fi, when the library's shared flag
     * is set, or when this class's static flag is already set. The flag is set before the toast is
     * built, so a failure while building it still blocks later attempts.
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
            // The layout is inflated from the activity that UserSession reports as current, while
            // the toast itself is built with the application context.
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
     * Hides the start overlay whenever playback actually starts, including after the screen-mode-3
     * preparing path.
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


    @Override
    public void onPrepared() {
        super.onPrepared();
        if (Objects.equals("com.guess.video", "com.suppose.gourmet") || Objects.equals("com.guess.video", "com.draw.guess")) {
            Logger.log("BGMFlag", AppConfig.bgmFlag);
            if (!Objects.equals(AppConfig.bgmFlag, "d")) {
                JZMediaManager.instance().jzMediaInterface.setVolume(0f, 0f);
            }
        }
    }

    /**
     * Keeps the bottom progress bar hidden after every visibility update from the base class.
     */
    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro, int thumbImg, int bottomPro, int retryLayout) {
        super.setAllControlsVisiblity(topCon, bottomCon, startBtn, loadingPro, thumbImg, bottomPro, retryLayout);
        bottomProgressBar.setVisibility(View.GONE);
    }
}
