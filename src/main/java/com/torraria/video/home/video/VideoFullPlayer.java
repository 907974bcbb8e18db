/*
 * Extends the JiaoZi standard player to loop playback, refuse to start unless a shared visibility
 * flag is set, and swap the stock controls for one start overlay. The tap handlers set up in init
 * and the host hooks onHostPause and onHostResume follow one flow: in state 3 or -1 they pause and
 * show the overlay. Otherwise they hide it, show a mobile-data toast for remote sources, then
 * resume from state 5 or start afresh. startVideo prepares screen mode 2 itself instead of
 * delegating. The static flags are shared by every instance.
 */
package com.torraria.video.home.video;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.torraria.video.home.video.bean.SmallVideoEntity;

import app.answer.EventTracker;
import app.answer.AppConfig;
import app.answer.UserSession;
import cn.jzvd.JZMediaManager;
import cn.jzvd.JZUtils;
import app.answer.ImageLoader;
import app.answer.Logger;
import app.answer.NetworkUtils;
import app.answer.StringUtil;

import java.util.HashMap;
import java.util.Objects;

public class VideoFullPlayer extends JZVideoPlayerStandard {

    public SmallVideoEntity dataSourceEntity;
    private RelativeLayout touchHelpLayout;
    public LinearLayout startLayout;
    private String imgUrl;
    /**
     * Counts completed plays, growing by one on each automatic completion and never reset here.
     */
    public int autoCompletionCount = 0;
    /**
     * Static guard that lets only one data-usage toast show across all instances until something
     * clears it.
     */
    public static boolean wifiDialogShowing = false;
    /**
     * Static gate checked by startVideo: while false, every start request on every instance is
     * ignored.
     */
    public static boolean isVideoVisible = false;

    public VideoFullPlayer(Context context) {
        super(context);
    }

    public VideoFullPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAutoCompletion() {
        Logger.log("JiaoZiVideoPlayer", "onAutoCompletion: currentScreen " + currentScreen + imgUrl + "mImgUrl");

        // Hides the thumbnail so it does not cover the video between loops.
        thumbImageView.setVisibility(View.GONE);
        autoCompletionCount++;
        // 循环播放
        if (currentScreen == 3) {
            onStateAutoComplete();
            setUp((String) getCurrentUrl(), 2);
        } else {
            super.onAutoCompletion();
            setUp((String) getCurrentUrl(), 0);
        }
        startVideo();
    }

    @Override
    public void onCompletion() {
        super.onCompletion();

    }

    @Override
    public void init(Context context) {
        super.init(context);
        try {
            // Points this player at the shared media manager's interface so it drives the same
            // engine that JZMediaManager calls use.
            setMediaInterface(JZMediaManager.instance().jzMediaInterface);
            touchHelpLayout = findViewById(R.id.rl_touch_help);
            startLayout = findViewById(R.id.ll_start);
            thumbImageView = findViewById(R.id.thumb);
            // Makes the thumbnail fill the player.
            thumbImageView.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT
            ));

            touchHelpLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps do nothing while offline, so playback is not paused or started without
                    // a network.
                    if (!NetworkUtils.isConnected(getContext())) {
                        return;
                    }
                    if (isPlayingOrPaused()) {
                        startLayout.setVisibility(View.VISIBLE);
                        try {
                            JZVideoPlayer.goOnPlayOnPause();
                        } catch (Exception e) {
                            Logger.error("JiaoZiVideoPlayer", "JZVideoPlayer.goOnPlayOnPause() error:" + e.getMessage());
                        }
                    }
                }
            });
            startLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkUtils.isConnected(getContext())) {
                        return;
                    }
                    if (isPlayingOrPaused()) {
                        startLayout.setVisibility(View.VISIBLE);
                        try {
                            JZVideoPlayer.goOnPlayOnPause();
                        } catch (Exception e) {
                            Logger.error("JiaoZiVideoPlayer", "JZVideoPlayer.goOnPlayOnPause() error:" + e.getMessage());
                        }
                        // Returns after pausing so the tap does not fall through to the
                        // resume-or-start step below.
                        return;
                    } else {
                        startLayout.setVisibility(View.GONE);
                        // The data-usage warning is skipped for local sources, those whose URL
                        // starts with "file" or "/". It also needs Wi-Fi to be off and the
                        // library's once-per-session flag to be unset.
                        if (!(JZUtils.getCurrentFromDataSource(dataSourceObjects, currentUrlMapIndex).toString().startsWith("file")
                                || JZUtils.getCurrentFromDataSource(dataSourceObjects, currentUrlMapIndex).toString().startsWith("/"))
                                && !JZUtils.isWifiConnected(getContext()) && !WIFI_TIP_DIALOG_SHOWED) {
                            showWifiDialog();
                        }

                    }
                    // State 5 is resumed in place, keeping the position. Any other state restarts
                    // through startVideo, which still honours isVideoVisible.
                    if (currentState == 5) {
                        try {
                            JZVideoPlayer.goOnPlayOnResume();
                        } catch (Exception e) {
                            Logger.error("JiaoZiVideoPlayer", "JZVideoPlayer.goOnPlayOnPause() error:" + e.getMessage());
                        }
                    } else {
                        startVideo();
                    }


                }
            });
        } catch (Exception e) {
            Logger.log("JiaoZiVideoPlayer", "init error:" + e.getMessage());
        }
    }

    /**
     * Called by the host when it pauses. It mirrors a tap on the touch layer, and also does
     * nothing while offline.
     */
    public void onHostPause() {
        Logger.log("JiaoZiVideoPlayer", "onPause");
        if (!NetworkUtils.isConnected(getContext())) {
            return;
        }
        if (isPlayingOrPaused()) {
            startLayout.setVisibility(View.VISIBLE);
            try {
                JZVideoPlayer.goOnPlayOnPause();
            } catch (Exception e) {
                Logger.error("JiaoZiVideoPlayer", "JZVideoPlayer.goOnPlayOnPause() error:" + e.getMessage());
            }
        }
    }

    /**
     * Called by the host when it resumes. Unlike the start overlay's click, it has no network
     * check, so it always hides the overlay and tries to resume or start.
     */
    public void onHostResume() {
        Logger.log("JiaoZiVideoPlayer", "onReStart currentState " + currentState);
        startLayout.setVisibility(View.GONE);
        if (!(JZUtils.getCurrentFromDataSource(dataSourceObjects, currentUrlMapIndex).toString().startsWith("file")
                || JZUtils.getCurrentFromDataSource(dataSourceObjects, currentUrlMapIndex).toString().startsWith("/"))
                && !JZUtils.isWifiConnected(getContext()) && !WIFI_TIP_DIALOG_SHOWED) {
            showWifiDialog();
        }

        if (currentState == 5) {
            try {
                JZVideoPlayer.goOnPlayOnResume();
            } catch (Exception e) {
                Logger.error(e);
            }
        } else {
            startVideo();
        }

    }

    @Override
    public void startVideo() {
        try {
            Logger.log("JiaoZiVideoPlayer", "startVideo isVideoVisible " + isVideoVisible + " currentScreen ");
            if (!isVideoVisible) {
                return;
            }
            if (currentScreen == 2) {
                initTextureView();
                addTextureView();
                AudioManager mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                mAudioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                JZUtils.scanForActivity(getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                JZMediaManager.setDataSource(dataSourceObjects);
                JZMediaManager.setCurrentDataSource(JZUtils.getCurrentFromDataSource(dataSourceObjects, currentUrlMapIndex));
                JZMediaManager.instance().positionInList = positionInList;
                onStatePreparing();
                startLayout.setVisibility(View.VISIBLE);
            } else {
                super.startVideo();
                startLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Failures are logged and also tracked as a "u_player_error" event carrying the
            // exception message.
            Logger.error("JiaoZiVideoPlayer", "startVideo error:" + e.getMessage());
            HashMap<String, String> eventInfo = new HashMap<String, String>();
            eventInfo.put("what", "startVideo");
            eventInfo.put("extra", e.getMessage());
            EventTracker.track("u_player_error", eventInfo);
        }
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
        // Null or empty URLs leave the current thumbnail as it is.
        if (StringUtil.isNotEmpty(this.imgUrl)) {
            ImageLoader.load(thumbImageView, this.imgUrl);
        }
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        // Mutes the player unless the BGM flag is "d"
        if (Objects.equals("com.guess.video", "com.suppose.gourmet") ||
                Objects.equals("com.guess.video", "com.draw.guess")) {
            Logger.log("BGMFlag", AppConfig.bgmFlag);
            if (!Objects.equals(AppConfig.bgmFlag, "d")) {
                JZMediaManager.instance().jzMediaInterface.setVolume(0.0F, 0.0F);
            }
        }

    }

    @Override
    public void onVideoSizeChanged() {
        try {
            Logger.log("videoSize", "onVideoSizeChanged");
            if (JZMediaManager.textureView != null) {
                // A rotation of 0 is left untouched, so only rotated sources change the texture
                // view.
                if (videoRotation != 0) {
                    JZMediaManager.textureView.setRotation(videoRotation);
                }
                int videoWidth = JZMediaManager.instance().currentVideoWidth;
                int videoHeight = JZMediaManager.instance().currentVideoHeight;
                int screenHeight = getHeight();
                int screenWidth = getWidth();
                Logger.log("videoSize", "onVideoSizeChanged screenHeight" + screenHeight);
                // Sizes the texture to the player's own width and height, so the video is
                // stretched to the view bounds.
                JZMediaManager.textureView.setVideoSize(screenWidth, screenHeight);
            }

        } catch (Exception e) {
            Logger.error("JiaoZiVideoPlayer", "onVideoSizeChanged error:" + e.getMessage());
        }
    }

    private boolean isPlayingOrPaused() {
        Logger.log("bobge", "currentState:" + currentState);
        // Returns true for state 3 or -1; every pause path relies on this check.
        return (currentState == 3 || currentState == -1);
    }

    @Override
    public void onStatePreparingChangingUrl(int urlMapIndex, long seekToInAdvance) {
        super.onStatePreparingChangingUrl(urlMapIndex, seekToInAdvance);
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
        // The error is logged only when the state after the superclass handling is not 7.
        if (currentState != 7)
            Logger.error("JiaoZiVideoPlayer", "SmallVideoPlayer Error:" + what + " extra:" + extra);
    }


    @Override
    public int getLayoutId() {
        return R.layout.jz_redanswer_video_layout;
    }

    @Override
    public void showWifiDialog() {
        try {
            if (!JZUtils.isWifiConnected(getContext()) && !WIFI_TIP_DIALOG_SHOWED) {
                if (wifiDialogShowing) {
                    return;
                }
                // Set before showing the toast, so a second call on any instance returns early.
                wifiDialogShowing = true;
                Toast toast = new Toast(BaseApplication.getContext());
                View view = LayoutInflater.from(UserSession.getInstance().getCurrentActivity()).inflate(R.layout.video_net_tips, null);
                TextView tvDesc = view.findViewById(R.id.tv_desc);
                tvDesc.setText("当前非wifi环境，请注意流量消耗");
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setView(view);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }
        } catch (Exception e) {
            Logger.log("JiaoZiVideoPlayer", "showWifiDialog error:" + e.getMessage());
        }
    }

    public void setDataSourceEntity(SmallVideoEntity dataSourceEntity) {
        this.dataSourceEntity = dataSourceEntity;
    }

    @Override
    public void startWindowTiny() {
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();

        // Hides the start overlay once playback begins, including after the mode-2 path in
        // startVideo showed it.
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
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro,
                                        int thumbImg, int bottomPro, int retryLayout) {
        super.setAllControlsVisiblity(topCon, bottomCon, startBtn, loadingPro, thumbImg, bottomPro, retryLayout);
        // 不显示进度条，此处只隐藏进度条
        bottomProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void setBufferProgress(int bufferProgress) {
        // 不更新进度条值
        bottomProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onInfo(int what, int extra) {
        Logger.log("JiaoZiVideoPlayer", "onInfo what - " + what + " extra - " + extra);
    }
}
