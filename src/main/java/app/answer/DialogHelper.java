/*
 * Builds and shows the app's dialogs for judged answers, reward videos, withdrawals, login and
 * privacy consent, and coin exchange. showAnswerResultDialog routes a judged AnswerEntity by
 * review mode, correctness and dialog type to one private dialog builder, which reports the user's
 * choice back through AnswerListener. Rewarded videos go through PreloadManager.showAd, and a
 * completed view is reported with TaskRewardApi.reportAdReward. Several static fields are shared
 * between calls: the right and wrong dialogs share one countdown counter, and showRewardAdDialog
 * stores its dialog and Context so that refreshRewardDialog and refreshDoubleRewardDialog can
 * update that dialog later, but only while it is still showing. Some methods show their dialog
 * themselves, while others return it unshown, so the caller must call show().
 */
package app.answer;

import org.greenrobot.eventbus.EventBus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.lannevel.box.message.MessageEvent;
import com.lannevel.box.x5Webview.X5WebViewActivity;
import com.lannevel.union.sdk.UnionFeedAd;
import com.torraria.video.customview.DrawTitleView;
import com.torraria.video.customview.StrokeTextView;
import com.torraria.video.customview.TitleView;
import com.torraria.video.home.answer.entity.AnswerEntity;
import com.torraria.video.home.me.withdraw.WithdrawSuccessEntity;
import com.torraria.video.home.me.withdraw.WxWithdrawActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DialogHelper {

    /**
     * Context of the last showRewardAdDialog call, kept so the refresh methods can play the reward
     * sound without a Context argument. It may hold an Activity after that Activity has gone, and
     * a null value only skips the sound.
     */
    private static Context context;
    /**
     * Entity passed in by the last showTaskRewardDialog call. No method here clears it, so it
     * keeps its value until the next such call.
     */
    private static AnswerEntity answerEntity;
    /**
     * Screen width in pixels from the display metrics, set each time showRewardAdDialog runs.
     */
    private static int screenWidth;
    /**
     * Width used to size the reward dialog's images: screenWidth minus 20 px, e.g. 1080 gives
     * 1060.
     */
    private static int contentWidth;
    /**
     * Countdown shared by the right and wrong answer dialogs. Each of them resets it to 3 when it
     * opens, so if both were open at once they would count down the same value.
     */
    private static int countdownSeconds;
    /**
     * The one reward dialog from showRewardAdDialog. Each new call replaces it, and the refresh
     * methods and the task listeners act on whichever dialog it holds at that moment.
     */
    private static Dialog rewardDialog;
    /**
     * Tags that showRewardAdDialog compares with equals to pick the icon, the button look and the
     * label shown when the countdown ends. They are public and not final, so any code can change
     * which string matches.
     */
    public static String taskDialogTag = "taskDialog";
    public static String redPackDialogTag = "redPackDialog";
    public static String guaguaDialogTag = "guaguaDialog";
    public static String successDialogTag = "successDialog";
    public static String failDialogTag = "failDialog";
    /**
     * Entry point once an answer has been judged. questionStartTime is the time in ms from
     * System.currentTimeMillis. A null entity shows nothing and never calls the listener. While
     * AppConfig.reviewing is 1, only the plain right and wrong dialogs appear, with no tracking
     * and no sound.
     */
    public static void showAnswerResultDialog(final Context context, final AnswerEntity answerEntity, final long questionStartTime, final AnswerListener listener) {
        Logger.log("cyh", "showAnswerResultDialog ");
        if (answerEntity == null) {
            return;
        }

        if(AppConfig.reviewing == 1){
            if(answerEntity.getIs_right() == 1) {
                showAnswerMarketRightDialog(context, answerEntity, listener);
            }else {
                showAnswerMarketErrorDialog(context, answerEntity, listener);
            }
            return;
        }
        if (answerEntity.getIs_right() == 1) {
            // Starts a refresh of the account so that coins and balance are current after a right
            // answer.
            AccountManager.getInstance().refreshUserInfo();
            HashMap<String, String> rightParams = new HashMap<>();
            // This is the elapsed answer time in ms: a start time of 1000 and a current time of 4500 give
            // "3500".
            rightParams.put("answerTime", "" + (System.currentTimeMillis() - questionStartTime));
            rightParams.put("musicId", answerEntity.getMusic_id());
            EventTracker.track("b_show_dialog_right", rightParams);

            MusicPlayer.getInstance().playRawResource(context, R.raw.right);

            // The right-answer dialog is chosen by the server's dialog type: 3 opens the withdraw
            // prompt, 4 the withdraw guide, and any other value the standard reward dialog.
            // getDialog_info() must be non-null on this path.
            if (answerEntity.getDialog_info().getDialogType() == 3) {
               showAnswerWithdrawDialog(context, answerEntity, listener);
            } else if (answerEntity.getDialog_info().getDialogType() == 4) {
                showGuideWithdrawDialog(context, answerEntity, listener);
            } else {
                showAnswerRightDialog(context, answerEntity, listener);
            }
        } else {
            // The wrong-answer path does no type check here. showAnswerErrorDialog handles type 2
            // itself.
            HashMap<String, String> errorParams = new HashMap<>();
            errorParams.put("answerTime", "" + (System.currentTimeMillis() - questionStartTime));
            errorParams.put("musicId", answerEntity.getMusic_id());
            EventTracker.track("b_show_dialog_error", errorParams);

            MusicPlayer.getInstance().playRawResource(context, R.raw.error);

            showAnswerErrorDialog(context, answerEntity, listener);
        }


    }

    /**
     * Review-mode wrong answer: a plain dimmed dialog with a single button. It cannot be cancelled
     * by back or by an outside touch, so that button is the only way out, and its click dismisses
     * first and then calls onDismissed.
     */
    private static void showAnswerMarketErrorDialog(Context context, AnswerEntity answerEntity, final AnswerListener answerListener) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_answer_market_error_layout);
        // Removing the decor padding lets the layout fill the window edge to edge. dimAmount only
        // takes effect together with FLAG_DIM_BEHIND; 0.8 darkens the screen behind the dialog to
        // 80%.
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lay = dialog.getWindow().getAttributes();
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lay.dimAmount = 0.8f;
        dialog.getWindow().setAttributes(lay);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        final TextView answerRightButton = dialog.findViewById(R.id.right);
        answerRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (answerListener != null) {
                    answerListener.onDismissed();
                }
            }
        });

        dialog.show();


    }

    /**
     * Review-mode right answer. It works like the market error dialog but uses its own layout.
     */
    private static void showAnswerMarketRightDialog(Context context, AnswerEntity answerEntity, final AnswerListener answerListener) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_answer_market_right_layout);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lay = dialog.getWindow().getAttributes();
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lay.dimAmount = 0.8f;
        dialog.getWindow().setAttributes(lay);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        final TextView answerRightButton = dialog.findViewById(R.id.right);
        answerRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (answerListener != null) {
                    answerListener.onDismissed();
                }
            }
        });

        dialog.show();
    }

    /**
     * Dialog type 4: shows the server message with the reward amount highlighted and a second line
     * naming the next extract amount. Both buttons only dismiss, and the single dismiss listener
     * turns either one into one onDismissed call.
     */
    private static void showGuideWithdrawDialog(final Context context, final AnswerEntity answerEntity, final AnswerListener answerListener){
        Logger.log("DialogHelper","submitAnswer showGuideWithdrawDialog");
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.get_reward_cash);
        View right = dialog.findViewById(R.id.right);
        TextView content = dialog.findViewById(R.id.content);
        TextView content2 = dialog.findViewById(R.id.content_2);
        String str = answerEntity.getDialog_info().getStrMessageInfo();

        // If building the styled text throws for any reason, the plain server string is shown
        // instead, so the message still appears without highlighting.
        try {
            ArrayList<RichTextBuilder.SpanItem> spanItems = new ArrayList<>();
            // The highlighted span is the reward value as text, drawn at 20dp in #EC4D33.
            // RichTextBuilder finds this substring inside the message.
            spanItems.add(new RichTextBuilder.SpanItem(answerEntity.getReward()+"",
                    DensityUtils.dpToPx(context, 20),
                    Color.parseColor("#EC4D33"),
                    true));
            CharSequence charSequence = RichTextBuilder.build(context, str, spanItems);
            content.setText(charSequence);
        }catch (Exception e){
            content.setText(str);
        }

        // get_reward_text_2 is filled with getNext_extract() turned into text, and that same text
        // is then highlighted. The fallback below also applies here.
        String str2 = String.format(context.getResources().getString(R.string.get_reward_text_2), answerEntity.getNext_extract() + "");

            try {
                ArrayList<RichTextBuilder.SpanItem> spanItems = new ArrayList<>();
                spanItems.add(new RichTextBuilder.SpanItem(
                        answerEntity.getNext_extract()+"",
                        DensityUtils.dpToPx(context, 20),
                        Color.parseColor("#EC4D33"),
                        true));
                CharSequence charSequence = RichTextBuilder.build(context, str2, spanItems);
                content2.setText(charSequence);
            }catch (Exception e){
                content2.setText(str2);
            }

        dialog.findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (answerListener != null) {
                    answerListener.onDismissed();
                }
            }
        });

        dialog.show();
    }

    /**
     * Dialog type 3: shows the server title and message as plain text. The left button only closes
     * the dialog, and the right button also switches to the "key_my_page" screen through
     * TaskClickHandler.
     */
    private static void showAnswerWithdrawDialog(final Context context, final AnswerEntity answerEntity, final AnswerListener answerListener) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.answer_withdraw_dialog);
        TextView answerRightButton = dialog.findViewById(R.id.right);
        TextView dialog_title = dialog.findViewById(R.id.title);
        TextView dialog_content = dialog.findViewById(R.id.tv_desc);
        dialog_title.setText(answerEntity.getDialog_info().getStrTitleInfo());
        dialog_content.setText(answerEntity.getDialog_info().getStrMessageInfo());
        dialog.findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        answerRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dismiss listener below reports onDismissed, once for either button.
                dialog.dismiss();
                TaskClickHandler.navigate("key_my_page");
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (answerListener != null) {
                    answerListener.onDismissed();
                }
            }
        });

        dialog.show();
    }


    /**
     * Plays a rewarded video on the primary ad id after a toast that offers a doubled reward. A
     * skipped video shows a failure toast and calls onDismissed. A completed one calls
     * onRewardFailed and then reports the reward with the fields of getAd_reward_info(), which
     * must be non-null. Closing the ad calls onDismissed.
     */
    private static void forceRewardVideoPrimary(final AnswerEntity answerEntity, final AnswerListener answerListener) {
        Toast.makeText(BaseApplication.getContext(), "观看视频即可获得翻倍奖励", Toast.LENGTH_LONG).show();
        EventTracker.track("b_click_ad_reward_force",null);
        PreloadManager.getInstance().showAd(new PreloadManager.AdCallback() {
            @Override
            public void onAdShown(String slotId) {

            }

            @Override
            public void onReward(String slotId, boolean complete) {
                // complete is false when the user skipped the video, so no reward is reported on
                // that branch.
                if (!complete) {
                    ToastUtils.show(BaseApplication.getHostContext(), "跳过视频，获取奖励失败", Toast.LENGTH_LONG);

                    if (answerListener != null) {
                        answerListener.onDismissed();
                    }
                } else {
                    if (answerListener != null) {
                        answerListener.onRewardFailed();
                    }
                    // Reports task type, order number, level and question id from the entity, with
                    // no callback, so this method ignores the server's reply.
                    TaskRewardApi.reportAdReward(answerEntity.getAd_reward_info().getAd_type(),
                            answerEntity.getAd_reward_info().getTask_order_num(),
                            answerEntity.getAd_reward_info().getTask_level(),
                            answerEntity.getAd_reward_info().getQuestion_id(),
                            null);
                }
            }

            @Override
            public void onAdError(String slotId) {

            }

            // The ad layer calls this when the video closes, and it calls onDismissed whatever the
            // result of onReward was.
            @Override
            public void onAdClosed(String slotId) {
                if (answerListener != null) {
                    answerListener.onDismissed();
                }
            }
        }, PreloadManager.getPrimaryRewardAdId(), null);
    }

    /**
     * Same flow as forceRewardVideoPrimary, but it uses the secondary rewarded ad id. The dialog's
     * getForce_video() value 2 selects it.
     */
    private static void forceRewardVideoSecondary(final AnswerEntity answerEntity, final AnswerListener answerListener) {
        Toast.makeText(BaseApplication.getContext(), "观看视频即可获得翻倍奖励", Toast.LENGTH_LONG).show();
        EventTracker.track("b_click_ad_reward_force",null);
        PreloadManager.getInstance().showAd(new PreloadManager.AdCallback() {
            @Override
            public void onAdShown(String slotId) {

            }

            @Override
            public void onReward(String slotId, boolean complete) {
                if (!complete) {
                    ToastUtils.show(BaseApplication.getHostContext(), "跳过视频，获取奖励失败", Toast.LENGTH_LONG);

                    if (answerListener != null) {
                        answerListener.onDismissed();
                    }
                } else {
                    if (answerListener != null) {
                        answerListener.onRewardFailed();
                    }
                    TaskRewardApi.reportAdReward(answerEntity.getAd_reward_info().getAd_type(),
                            answerEntity.getAd_reward_info().getTask_order_num(),
                            answerEntity.getAd_reward_info().getTask_level(),
                            answerEntity.getAd_reward_info().getQuestion_id(),
                            null);
                }
            }

            @Override
            public void onAdError(String slotId) {

            }

            @Override
            public void onAdClosed(String slotId) {
                if (answerListener != null) {
                    answerListener.onDismissed();
                }
            }
        }, PreloadManager.getSecondaryRewardAdId(), null);
    }


    /**
     * 系统异常提示
     * @param context
     * @param strMessageInfo
     * @param answerListener
     */
    public static void showExceptionDialog(final Context context,String strMessageInfo, final AnswerListener answerListener){
        // The dialog shows a title and one button. It cannot be cancelled, so the listener hears
        // onDismissed only after that button is tapped.
        EventTracker.track("b_show_exception_dialog", null);
        MusicPlayer.getInstance().playRawResource(context, R.raw.error);

        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_answer_error_layout_2);

        TextView tv_strTitleInfo = dialog.findViewById(R.id.tv_strTitleInfo);
        // A null or empty message leaves the layout's default title text in place.
        if(!TextUtils.isEmpty(strMessageInfo)) {
            tv_strTitleInfo.setText(strMessageInfo);
        }

        final TextView answerRightButton = dialog.findViewById(R.id.ib_watch_ad);
        answerRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if(answerListener != null){
                    answerListener.onDismissed();
                }

            }
        });

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();

    }

    /**
     * Wrong-answer dialog in normal mode. It shows the user's total cash, the server message, a
     * "next" button gated by a 3-second countdown, and a second button that either moves on
     * (dialog type 2) or plays a revive video. The dialog cannot be cancelled, so one of these two
     * buttons must close it.
     */
    private static void showAnswerErrorDialog(final Context context, final AnswerEntity answerEntity, final AnswerListener answerListener) {
        Logger.log("cyh", "showAnswerErrorDialog ConfigFromServer.reward_toast_flag "+AppConfig.rewardToastFlag);
        EventTracker.track("b_fail_dialog_show", null);
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_answer_error_layout);
        View titleView = dialog.findViewById(R.id.title_view);
        // The layout may hold either of two title view types, and each is asked to refresh its
        // title. Any other view type is left as it is.
        if(titleView instanceof  TitleView){
            ((TitleView)titleView).updateTitle();
        }else if(titleView instanceof  DrawTitleView){
            ((DrawTitleView)titleView).updateTitle();
        }
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lay = dialog.getWindow().getAttributes();
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lay.dimAmount = 0.8f;
        dialog.getWindow().setAttributes(lay);

        ImageView iv_error_bg = dialog.findViewById(R.id.iv_error_bg);


        TextView tv_total_money = dialog.findViewById(R.id.tv_total_money);

        // Total shown = coins divided by 100000, rounded half-up to 2 decimals, plus the cash
        // balance. Example: 123456 coins become 1.23456 and round to 1.23; with a balance of 0.5
        // the label reads "1.73元".
        BigDecimal coinValue = new BigDecimal(AccountManager.getInstance().getCoins() / 100000f);
        double coinCash = coinValue.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        String formatStr = String.format("%.2f元",coinCash + AccountManager.getInstance().getBalance());
        tv_total_money.setText(formatStr);
        TextView next_reward_num = dialog.findViewById(R.id.next_reward_num);
        TextView nextMusicButton = dialog.findViewById(R.id.tv_next_music);
        TextView GiveUpButton = dialog.findViewById(R.id.ib_watch_ad);



        // Type 2 hides the countdown button and the reward line, and restyles the second button as
        // "next question". The timer below still starts but is not visible.
        if (answerEntity.getDialog_info().getDialogType() == 2) {
            nextMusicButton.setVisibility(View.GONE);
            next_reward_num.setVisibility(View.GONE);
            GiveUpButton.setBackgroundResource(R.drawable.next_question);
        }

        // The server message is shown with highlight colour #FAE559 applied by
        // RichTextBuilder.highlight.
        next_reward_num.setText(RichTextBuilder.highlight(answerEntity.getDialog_info().getStrMessageInfo(), "#FAE559"));


        countdownSeconds = 3;
        nextMusicButton.setText(String.format("%ds", countdownSeconds));

        // The duration is Integer.MAX_VALUE ms (about 24.8 days), so the timer only stops when the
        // dismiss listener cancels it. It ticks once a second.
        final CountDownTimer countDownTimer = new CountDownTimer(Integer.MAX_VALUE, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick shows the current value and then decrements it, so the label goes 3s,
                // 2s, 1s. At 0 it shows the button text from getPBtnsInfo().getDescs(), or "0s" if
                // that text is empty, and the counter drops to -1. Every later tick returns here
                // without changing anything.
                if (countdownSeconds < 0) {
                    return;
                }
                nextMusicButton.setText(String.format("%ds", countdownSeconds));
                if(countdownSeconds == 0 && !TextUtils.isEmpty(answerEntity.getDialog_info().getPBtnsInfo().getDescs())) nextMusicButton.setText(answerEntity.getDialog_info().getPBtnsInfo().getDescs());
                countdownSeconds--;
            }

            @Override
            public void onFinish() {

            }
        };

        countDownTimer.start();

        // Cancelling here stops the long-running timer from updating views after the dialog is
        // gone. Any animation on the background image is cleared as well.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }


                if (iv_error_bg != null) {
                    iv_error_bg.clearAnimation();
                }

            }
        });



        nextMusicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while the counter is above 0. They work once the tick that
                // showed "1s" has decremented it to 0.
                if (countdownSeconds > 0) {
                    return;
                }
                dialog.dismiss();

                if (answerListener != null) {
                    answerListener.onDismissed();
                }


            }
        });

        GiveUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before either path runs, so the listener's answer comes
                // only from the code below.
                dialog.dismiss();
                if(answerEntity.getDialog_info().getDialogType() ==2){
                    EventTracker.track("b_click_error_next", null);
                    if (answerListener != null) {
                        answerListener.onDismissed();
                    }
                }else {
                    EventTracker.track("b_click_ad_error", null);
                    // Plays the revive video on the default rewarded ad id. On this branch only
                    // onReward reports to the listener.
                    PreloadManager.getInstance().showAd(new PreloadManager.AdCallback() {
                        @Override
                        public void onAdShown(String slotId) {

                        }

                        @Override
                        public void onReward(String slotId, boolean complete) {
                            Logger.log("DialogHelper", "showAnswerErrorDialog onReward");
                            // A skipped video shows a failure toast and calls onDismissed. A
                            // completed video calls onRewardClick instead.
                            if (!complete) {
                                ToastUtils.show(BaseApplication.getHostContext(), "跳过视频,复活失败", Toast.LENGTH_LONG);

                                if (answerListener != null) {
                                    answerListener.onDismissed();
                                }
                            } else {
                                if (answerListener != null) {
                                    answerListener.onRewardClick();

                                }
                            }


                        }

                        @Override
                        public void onAdError(String slotId) {

                        }

                        @Override
                        public void onAdClosed(String slotId) {
                            // onReward has already reported the outcome: the same question or the next.
                        }
                    }, PreloadManager.getRewardAdId(), null);
                }

            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Right-answer dialog in normal mode. It shows the reward message, an animated background, the
     * total cash, a double-reward video button, and a "next" button gated by the same 3-second
     * countdown as the wrong-answer dialog. The dialog cannot be cancelled.
     */
    private static void showAnswerRightDialog(final Context context, final AnswerEntity answerEntity, final AnswerListener answerListener) {

        String str = answerEntity.getDialog_info().getStrMessageInfo();
        EventTracker.track("b_success_dialog_show", null);
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_answer_right_layout);
        View titleView = dialog.findViewById(R.id.title_view);
        if(titleView instanceof  TitleView){
            ((TitleView)titleView).updateTitle();
        }else if(titleView instanceof  DrawTitleView){
            ((DrawTitleView)titleView).updateTitle();
        }
        ImageView iv_rose_bg = dialog.findViewById(R.id.rose_bg);
        ImageView rewardCoin = dialog.findViewById(R.id.reward_coin);
        // The rotation is loaded from a resource and given a linear interpolator, so the
        // background turns at a constant speed.
        Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        if (operatingAnim != null) {
            iv_rose_bg.startAnimation(operatingAnim);
        } else {
            iv_rose_bg.setAnimation(operatingAnim);
            iv_rose_bg.startAnimation(operatingAnim);
        }
        LottieAnimationView lottie_coin = dialog.findViewById(R.id.lottie_coin);
        // A reward type of "cash" selects the cash Lottie assets and the cash drawable; any other
        // value selects the coin ones. getReward_type() must be non-null, because equals is called
        // on it.
        if (answerEntity.getDialog_info().getReward_type().equals("cash")) {

            lottie_coin.setImageAssetsFolder("images_cash_reward/");

            lottie_coin.setAnimation("data_cash_reward.json");
            rewardCoin.setBackgroundResource(R.drawable.reward_cash);
        } else {

            lottie_coin.setImageAssetsFolder("images_coin_reward/");

            lottie_coin.setAnimation("data_coin_reward.json");

            rewardCoin.setBackgroundResource(R.drawable.reward_coin);
        }


        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lay = dialog.getWindow().getAttributes();
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lay.dimAmount = 0.8f;
        dialog.getWindow().setAttributes(lay);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // The tip line is shown only when the server sends a non-empty title; otherwise it is GONE
        // and takes no space.
        TextView strTitle = dialog.findViewById(R.id.tv_tips);
        if(!TextUtils.isEmpty(answerEntity.getDialog_info().getStrTitleInfo())){
            strTitle.setText(answerEntity.getDialog_info().getStrTitleInfo());
            strTitle.setVisibility(View.VISIBLE);
        }else {
            strTitle.setVisibility(View.GONE);
        }
        StrokeTextView numberTextView = dialog.findViewById(R.id.tv_reward);
        if("com.draw.guess".equals("com.guess.video")){
            numberTextView.strokeView.setTextColor(context.getResources().getColor(R.color.black));
        }else  if("com.funny.emoji".equals("com.guess.video")){
            numberTextView.strokeView.setTextColor(context.getResources().getColor(R.color.black));
        }else {
            numberTextView.strokeView.setTextColor(context.getResources().getColor(R.color.white));
        }
        // The large stroked text shows the server's message string, not a number computed here.
        numberTextView.setText(str);

        final TextView answerRightButton = dialog.findViewById(R.id.tv_answer_right_btn);
        final TextView nextMusic = dialog.findViewById(R.id.tv_get_reward);
        final TextView tv_total_money = dialog.findViewById(R.id.tv_total_money);

        // Same total as in the wrong-answer dialog: coins / 100000 rounded to 2 places, plus
        // balance.
        BigDecimal coinValue = new BigDecimal(AccountManager.getInstance().getCoins() / 100000f);
        double coinCash = coinValue.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        String formatStr = String.format("%.2f元",coinCash + AccountManager.getInstance().getBalance());

        tv_total_money.setText(formatStr);
        // Resets the shared counter to 3. The timer and the click gate below follow the same 3, 2,
        // 1, 0 sequence traced in showAnswerErrorDialog.
        countdownSeconds = 3;
        nextMusic.setText(String.format("%ds", countdownSeconds));

        final CountDownTimer countDownTimer = new CountDownTimer(Integer.MAX_VALUE, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (countdownSeconds < 0) {
                    return;
                }
                nextMusic.setText(String.format("%ds", countdownSeconds));
                if(countdownSeconds == 0 && !TextUtils.isEmpty(answerEntity.getDialog_info().getPBtnsInfo().getDescs())) nextMusic.setText(answerEntity.getDialog_info().getPBtnsInfo().getDescs());
                countdownSeconds--;
            }

            @Override
            public void onFinish() {

            }
        };

        countDownTimer.start();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }


                if (iv_rose_bg != null) {
                    iv_rose_bg.clearAnimation();
                }

            }
        });


        // The double-reward button closes this dialog first and then plays a video on the default
        // rewarded ad id. When the ad shows, it is tracked with dialogType "oldDialog".
        answerRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                Toast.makeText(BaseApplication.getContext(), "观看视频即可获得翻倍奖励", Toast.LENGTH_LONG).show();
                EventTracker.track("b_click_ad_reward", null);
                PreloadManager.getInstance().showAd(new PreloadManager.AdCallback() {
                    @Override
                    public void onAdShown(String slotId) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("dialogType", "oldDialog");
                        EventTracker.track("b_show_video", map);
                    }

                    @Override
                    public void onReward(String slotId, boolean complete) {
                        // Here a skipped video calls onRewardFailed. A completed one calls
                        // onDismissed and reports the ad reward from getAd_reward_info().
                        // onAdClosed below then calls onDismissed as well.
                        if (!complete) {
                            ToastUtils.show(BaseApplication.getHostContext(), "跳过视频,获取翻倍奖励失败", Toast.LENGTH_LONG);

                            if (answerListener != null) {
                                answerListener.onRewardFailed();
                            }
                        } else {
                            if (answerListener != null) {
                                answerListener.onDismissed();
                            }
                            TaskRewardApi.reportAdReward(answerEntity.getAd_reward_info().getAd_type(), answerEntity.getAd_reward_info().getTask_order_num(),
                                    answerEntity.getAd_reward_info().getTask_level(), answerEntity.getAd_reward_info().getQuestion_id(), null);
                        }


                    }

                    @Override
                    public void onAdError(String slotId) {

                    }

                    @Override
                    public void onAdClosed(String slotId) {
                        if (answerListener != null) {
                            answerListener.onDismissed();
                        }
                    }
                }, PreloadManager.getRewardAdId(), null);

            }
        });

        // After the countdown, force_video 1 or 2 plays a forced video on the primary or secondary
        // ad id. Any other value just calls onClose.
        nextMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countdownSeconds > 0) {
                    return;
                }
                dialog.dismiss();
                if(answerEntity.getDialog_info().getForce_video() == 1) {
                    forceRewardVideoPrimary( answerEntity,  answerListener);
                }else if (answerEntity.getDialog_info().getForce_video() == 2) {
                    forceRewardVideoSecondary( answerEntity,  answerListener);
                }else {
                    if (answerListener != null) {
                        answerListener.onClose();
                    }
                }

            }
        });
        dialog.show();
    }


    /**
     * Builds the reward text and shows it in the shared reward dialog. Confirm and cancel both
     * dismiss rewardDialog. Confirm also passes the entity and tag to AnswerDialogHelper.
     */
    public static void showTaskRewardDialog(Context context, AnswerEntity answerEntity, String tag) {
        Logger.log("cyh", "showTaskRewardDialog  answerEntity " + answerEntity);
        // When ad_reward_info is present, its ad_type is attached to the show event; otherwise the
        // event is tracked with no parameters.
        if (answerEntity != null && answerEntity.getAd_reward_info() != null) {
            HashMap<String, String> marketMap = new HashMap<>();
            marketMap.put("ad_type", answerEntity.getAd_reward_info().getAd_type());
            EventTracker.track("b_show_task_dialog", marketMap);
        } else {
            EventTracker.track("b_show_task_dialog", null);
        }

        // The same reward is read both as an int coin count and as a double cash amount, and then
        // only the one that matches the reward type is kept.
        int coin_reward = (int) answerEntity.getReward();
        double cash_reward = answerEntity.getReward();

        String c = String.format("%.2f", cash_reward);

        // For "cash", the coin count is zeroed and the cash value is formatted to 2 places. For
        // any other type, the cash value is zeroed and its text is emptied.
        if ("cash".equals(answerEntity.getDialog_info().getReward_type())) {
            c = String.format("%.2f", cash_reward);
            coin_reward = 0;
        } else {
            c = "";
            cash_reward = 0;
        }

        String strInfo = "+" + coin_reward + "金币=" + c + "元现金";

        // Examples: a coin reward of 150.0 gives "+150金币"; a cash reward of 0.3 gives "+0.30元". A
        // cash reward of exactly 0 also ends up as "+0金币". The combined "coins = cash" form is
        // kept only if both values are non-zero.
        if (cash_reward == 0.0) {
            strInfo = "+" + coin_reward + "金币";
        } else if (coin_reward == 0) {
            strInfo = "+" + c + "元";
        }

        MusicPlayer.getInstance().playRawResource(context, R.raw.right);

        // showRewardAdDialog reads the entity from the static field, e.g. for the fail tag's
        // dialog type.
        DialogHelper.answerEntity = answerEntity;
        // The listener closes the shared rewardDialog. Confirm also hands the entity and tag to
        // AnswerDialogHelper.handleAnswerButton, while cancel does nothing more.
        showRewardAdDialog(context, strInfo, "", tag, new RewardListener() {
            @Override
            public void onConfirm() {
                if (rewardDialog != null) {
                    rewardDialog.dismiss();
                }
                AnswerDialogHelper.handleAnswerButton(answerEntity, tag);

            }

            @Override
            public void onCancel() {
                if (rewardDialog != null) {
                    rewardDialog.dismiss();
                }
            }
        });
    }

    /**
     * Shows the user's total cash (coins / 100000 rounded to 2 places, plus balance) inside the
     * get_reward_text_7 message, with the amount highlighted in #FA6400 at 16dp.
     */
    public static void showNewWithdrawGuideDialog(Context context) {
        EventTracker.track("b_show_new_withdraw_guide", null);
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.withdraw_guide_dialog);

        if("com.draw.guess".equals("com.guess.video")) {
            dialog.setCancelable(false);
        }

        ImageView right = dialog.findViewById(R.id.right);
        TextView content = dialog.findViewById(R.id.content);
        BigDecimal coins = new BigDecimal(AccountManager.getInstance().getCoins()/ 100000f);
        Double shouldReward = coins.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue()+AccountManager.getInstance().getBalance();

        String str = String.format(content.getResources().getString(R.string.get_reward_text_7), String.format("%.2f", shouldReward) + "");
        ArrayList<RichTextBuilder.SpanItem> spanItems = new ArrayList<>();
        spanItems.add(new RichTextBuilder.SpanItem(String.format("%.2f", shouldReward) + "",
                DensityUtils.dpToPx(context, 16),
                Color.parseColor("#FA6400"),
                true));
        CharSequence charSequence = RichTextBuilder.build(context, str, spanItems);
        content.setText(charSequence);



        dialog.findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Confirm closes the dialog and posts MessageEvent(2, "key_my_page") on the default
        // EventBus. The left button only closes the dialog.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                EventTracker.track("b_withdraw_guide_click", null);
                EventBus.getDefault().post(new MessageEvent(2, "key_my_page"));
            }
        });

        dialog.show();
    }

    public static void showNewUserGuideDialog(final Context context, DialogInterface.OnDismissListener onDismissListener) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        EventTracker.track("u_show_new_guid", null);
        dialog.setContentView(R.layout.guide_new_user_dialog2);
        ImageView close_bg = dialog.findViewById(R.id.first_task_url);
        // Loads the guide image from AppConfig.guideNewsImg, with guide_default_img as the
        // placeholder.
        ImageLoader.load(close_bg, AppConfig.guideNewsImg, R.drawable.guide_default_img);

        TextView task_guide = dialog.findViewById(R.id.tv_task_guide);
        if(!( "com.draw.guess".equals("com.guess.video")|| "com.funny.emoji".equals("com.guess.video"))) {
            task_guide.setText("答对"+AppConfig.firstTaskCount+"道题即可提现");
        }
        TextView right = dialog.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.track("u_click_new_guid", null);
                dialog.dismiss();
            }
        });

        // The caller's dismiss listener is forwarded. A null one is skipped, so passing null is
        // allowed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(onDismissListener != null){
                    onDismissListener.onDismiss(dialog);
                }
            }
        });

        // Cancelling is turned off right after show(). Once that runs, only the confirm button can
        // close the guide.
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    /**
     * Parses a server reply and shows a short custom toast with the description and the dialog
     * title. It does nothing if there is no live current Activity.
     */
    public static void showDailyRewardToast(String strServerJson) {


        try {
            JSONObject eventJson = new JSONObject(strServerJson);
            // The "data" object of the JSON is mapped onto AnswerEntity with Gson. A missing
            // "data" or malformed JSON throws, and the empty catch below then drops the toast.
            final AnswerEntity answerEntity = new Gson().fromJson(eventJson.optJSONObject("data").toString(), AnswerEntity.class);
            if (answerEntity == null) {
                return;
            }
            // The current Activity is needed to inflate the toast layout, so a missing, finishing
            // or destroyed one ends the call before anything is inflated.
            if (UserSession.getInstance().getCurrentActivity() == null ||
                    UserSession.getInstance().getCurrentActivity().isDestroyed() ||
                    UserSession.getInstance().getCurrentActivity().isFinishing()) {
                return;
            }

            Toast mToast = new Toast(BaseApplication.getContext());
            View layout = LayoutInflater.from(UserSession.getInstance().getCurrentActivity())
                    .inflate(R.layout.toast_ad_video_reward, null);
            TextView tvDesc = layout.findViewById(R.id.tv_desc);
            tvDesc.setText(answerEntity.getDesc());
            TextView tvRewardGold = layout.findViewById(R.id.tv_reward_gold);
            tvRewardGold.setText(answerEntity.getDialog_info().getStrTitleInfo());
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.setView(layout);
            mToast.setDuration(Toast.LENGTH_SHORT);
            mToast.show();
            EventTracker.track("click_daily_reward_dialog_video",new HashMap<String, String>());
        } catch (Exception e) {

        }

    }

    /**
     * Returns the dialog without showing it; the caller must call show(). OK opens the app's
     * permission settings and then closes the dialog, and Close only closes it.
     */
    public static Dialog showPermissionNeverAskDialog(final Context context, String content) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_permission_never_ask);
        dialog.setCancelable(false);
        TextView tv_permisstion_content = dialog.findViewById(R.id.tv_permisstion_content);
        TextView btn_close = dialog.findViewById(R.id.btn_close);
        TextView btn_ok = dialog.findViewById(R.id.btn_ok);
        // A null or empty content keeps the layout's default permission text.
        if (!TextUtils.isEmpty(content)) {
            tv_permisstion_content.setText(content);
        }
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionHelper.openPermissionSettings(context);
                dialog.dismiss();
            }
        });
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Returns the consent dialog unshown. OK tracks the click and closes it. Cancel tracks the
     * click and calls the listener but does not close the dialog, so closing it on cancel is up to
     * the listener.
     */
    public static Dialog showOpenInfoProtectedDialog(Context context, CancelListener listener) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_open_info_protected_layout);
        TextView btn_ok = dialog.findViewById(R.id.dialog_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> paramsMap = StatsParamsBuilder.build(null, null, null, null, null);
                EventTracker.track("b_click_enter", paramsMap);
                dialog.dismiss();
            }
        });
        TextView btn_cancel = dialog.findViewById(R.id.dialog_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> paramsMap = StatsParamsBuilder.build(null, null, null, null, null);
                EventTracker.track("b_click_cancel", paramsMap);
                if (listener != null) {
                    listener.onCancelClick();
                }

            }
        });
        TextView dialog_description3 = dialog.findViewById(R.id.dialog_description3);
        SpannableString descText = new SpannableString(context.getResources().getString(R.string.info_protected_desc3));
        SpannableString andText = new SpannableString(context.getResources().getString(R.string.and));
        SpannableString agreementText = new SpannableString(context.getResources().getString(R.string.info_protected_agreement_1));
        // The privacy-policy and user-agreement strings each become a tappable span drawn in
        // #FA6400 without an underline. A tap opens the matching URL in X5WebViewActivity with a
        // black title colour.
        agreementText.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#FA6400"));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                Logger.log("bobge", "close openPop");
                X5WebViewActivity.startWebViewActivity(context, AppUrls.getPrivacyPolicyUrl(), new X5WebViewActivity.IntentConfigurer() {
                    @Override
                    public void configure(Intent intent) {
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title", "隐私政策");
                        intent.putExtra("key_title_color_black",true);
                    }
                });


            }
        }, 0, agreementText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString userText = new SpannableString(context.getResources().getString(R.string.info_protected_user_1));
        userText.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#FA6400"));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                Logger.log("bobge", "close openPop");
                X5WebViewActivity.startWebViewActivity(context, AppUrls.getUserAgreementUrl(), new X5WebViewActivity.IntentConfigurer() {
                    @Override
                    public void configure(Intent intent) {
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title", "用户协议");
                        intent.putExtra("key_title_color_black",true);
                    }
                });

            }
        }, 0, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The pieces are appended in the order: description, privacy policy, "and", user
        // agreement.
        dialog_description3.append(descText);
        dialog_description3.append(agreementText);
        dialog_description3.append(andText);
        dialog_description3.append(userText);
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        dialog_description3.setMovementMethod(LinkMovementMethod.getInstance());
        // Returning true consumes the long press, so no further long-click handling runs on the
        // consent text.
        dialog_description3.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    /**
     * Shows a two-button dialog and returns it. An empty title or description hides that view.
     * Each button closes the dialog first and then calls its ButtonListener method; a null
     * ButtonListener is allowed.
     */
    public static Dialog showLeftRightButtonDialog(Context context, String title, String desc, String leftText, String rightText, int icon, DialogInterface.OnDismissListener dismissListener, final ButtonListener buttonListener) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_show_left_and_right_btn);
        TextView title_view = dialog.findViewById(R.id.content_text);
        TextView leftView = dialog.findViewById(R.id.btn_left);
        TextView rightView = dialog.findViewById(R.id.btn_right);

        if (TextUtils.isEmpty(title)) {
            title_view.setVisibility(View.GONE);
        } else {
            title_view.setVisibility(View.VISIBLE);
            title_view.setText(title);
        }

        leftView.setText(leftText);
        rightView.setText(rightText);

        TextView desc_view = dialog.findViewById(R.id.desc);
        if (TextUtils.isEmpty(desc)) {
            desc_view.setVisibility(View.GONE);
        } else {
            desc_view.setVisibility(View.VISIBLE);
            desc_view.setText(desc);
        }

        ImageView icon_view = dialog.findViewById(R.id.icon);
        // An icon of -1 or 0 means no icon, and the image view is removed from the layout.
        if (icon == -1 || icon == 0) {
            icon_view.setVisibility(View.GONE);
        } else {
            icon_view.setVisibility(View.VISIBLE);
            icon_view.setImageResource(icon);
        }

        // A null dismissListener leaves the dialog with no dismiss listener.
        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }

        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (buttonListener != null) {
                    buttonListener.onLeftClick();
                }
            }
        });
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (buttonListener != null) {
                    buttonListener.onRightClick();
                }
            }
        });

        dialog.show();
        return dialog;
    }

    /**
     * Offers to exchange the user's coins for cash. The amount is rounded down to a whole
     * thousand, and the cash it is worth is shown highlighted. Confirm posts the exchange and
     * shows the result with flashCoinExchange.
     */
    public static Dialog showBalanceGoCashDialog(final Context context) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);

        dialog.setContentView(R.layout.balance_go_cash_dialog);
        TextView right = dialog.findViewById(R.id.right);
        TextView content = dialog.findViewById(R.id.content);
        TextView content2 = dialog.findViewById(R.id.content_2);
        // Integer division drops the remainder: 12345 coins become 12000. With an exchangeRate of
        // 10000, 12000 gives 1.2, which is shown as "1.2" with no fixed decimals.
        long coins = (AccountManager.getInstance().getCoins()/ 1000) * 1000;
        double shouldReward = (double) coins/AccountManager.getInstance().exchangeRate;

        String str = String.format(content.getResources().getString(R.string.go_cash_text_1), shouldReward+"");
        String str2 = String.format(content.getResources().getString(R.string.go_cash_text_2), coins+"");

        String highlightText = shouldReward+"";

        ArrayList<RichTextBuilder.SpanItem> spanItems = new ArrayList<>();
        spanItems.add(new RichTextBuilder.SpanItem(highlightText,
                DensityUtils.dpToPx(context, 20),
                Color.parseColor("#FA6400"),
                true));
        CharSequence charSequence = RichTextBuilder.build(context, str, spanItems);
        content.setText(charSequence);
        content2.setText(str2);

        dialog.findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Sends the account id and the rounded coin amount. Only success leads to a toast,
                // through flashCoinExchange.
                RetrofitHttpManager.post("http://coins.example/behaviors/gold_coin_exchange")
                        .params("yid", AccountManager.getInstance().getAccountId())
                        .params("amount", coins + "").execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        flashCoinExchange(context, s);
                    }

                    // Network or API errors are ignored, so the user gets no message in that case.
                    @Override
                    public void onError(ApiException e) {

                    }
                });
            }
        });

        dialog.show();
        return dialog;
    }

    /**
     * Builds the login consent line: the description, a tappable privacy-policy link, "and", and a
     * tappable user-agreement link, each opening its page in X5WebViewActivity.
     */
    private static void setUserRulesText(final Context context, TextView tv_user_rules) {
        SpannableString descText = new SpannableString(context.getResources().getString(R.string.login_protected_desc));
        SpannableString andText = new SpannableString(context.getResources().getString(R.string.and));
        SpannableString agreementText = new SpannableString(context.getResources().getString(R.string.info_protected_agreement_1));
        agreementText.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#FA6400"));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                Logger.log("bobge", "close openPop");
                X5WebViewActivity.startWebViewActivity(context, AppUrls.getPrivacyPolicyUrl(), new X5WebViewActivity.IntentConfigurer() {
                    @Override
                    public void configure(Intent intent) {
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title", "隐私政策");
                        intent.putExtra("key_title_color_black",true);
                    }
                });
            }
        }, 0, agreementText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString userText = new SpannableString(context.getResources().getString(R.string.info_protected_user_1));
        userText.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // This is the same orange as #FA6400, written with an explicit full alpha.
                ds.setColor(Color.parseColor("#fffa6400"));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                Logger.log("bobge", "close openPop");
                X5WebViewActivity.startWebViewActivity(context, AppUrls.getUserAgreementUrl(), new X5WebViewActivity.IntentConfigurer() {
                    @Override
                    public void configure(Intent intent) {
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title", "用户协议");
                        intent.putExtra("key_title_color_black",true);
                    }
                });
            }
        }, 0, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        tv_user_rules.append(descText);
        tv_user_rules.append(agreementText);
        tv_user_rules.append(andText);
        tv_user_rules.append(userText);
        tv_user_rules.setMovementMethod(LinkMovementMethod.getInstance());
        tv_user_rules.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    /**
     * Shows the WeChat login dialog and returns it. Its button sends a WeChat SendAuth request for
     * the user-info scope.
     */
    public static Dialog showWxLoginDialog(final Context context) {
        EventTracker.track("login_dialog_show", null);
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.wx_login_dialog);
        // Under review mode the WeChat tip text is hidden.
        if(AppConfig.reviewing == 1) {
            dialog.findViewById(R.id.wx_tips).setVisibility(View.GONE);
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
        View button = dialog.findViewById(R.id.ib_wx_login_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                EventTracker.track("login_dialog_wx_click",null);
                Logger.log("WXTest", "dialog show");
                // The login source is stored in WxAuthState before the request is sent.
                WxAuthState.source = "login_weChat";
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                // The state string is "state" followed by the current time in ms, so each request
                // carries a new value.
                req.state = "state" + System.currentTimeMillis();
                WxApiClient wxClient = new WxApiClient(context);
                boolean success = wxClient.getApi().sendReq(req);

                // sendReq returns false when the request cannot be handed to WeChat, and a toast
                // then asks the user to check that WeChat is installed.
                if (!success) {
                    Toast.makeText(context, "打开微信失败，请检查微信是否安装！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        TextView tv_user_rules = dialog.findViewById(R.id.tv_user_rules);
        setUserRulesText(context, tv_user_rules);
        if(!dialog.isShowing() || !AccountManager.getInstance().isLoggedIn()){
            dialog.show();
        }

        return dialog;
    }

    /**
     * Shows a withdraw result with the title and highlighted cash amount, plus a content line.
     * Both buttons only close the dialog. The tracking event is sent only when model is non-null.
     */
    public static Dialog showWithdrawSuccessDialog(Context context, WithdrawSuccessEntity model){
        if(model != null){
            String str = model.getCash_num() + "";
            HashMap<String,String> map = new HashMap<>();
            map.put("money",str);
            EventTracker.track("u_show_withdraw_success_dialog",map);
        }
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);

        dialog.setContentView(R.layout.get_reward_cash);
        TextView right = dialog.findViewById(R.id.right);

       if("com.draw.guess".equals("com.guess.video")){

       }


        TextView content = dialog.findViewById(R.id.content);
        String str = model.getTitle();


        ArrayList<RichTextBuilder.SpanItem> spanItems = new ArrayList<>();
        spanItems.add(new RichTextBuilder.SpanItem(model.getCash_num()+"",
                DensityUtils.dpToPx(context, 20),
                Color.parseColor("#EC4D33"),
                true));
        CharSequence charSequence = RichTextBuilder.build(context, str, spanItems);
        content.setText(charSequence);

        TextView content2 = dialog.findViewById(R.id.content_2);

        String str2 = model.getContent();

        // The next level number is highlighted only if its text appears in the content. Example:
        // next level 5 inside "…第5关…" is styled, otherwise the plain content is shown.
        if(str2.contains(model.getNext_level()+"")) {
            ArrayList<RichTextBuilder.SpanItem> levelSpanItems = new ArrayList<>();
            levelSpanItems.add(new RichTextBuilder.SpanItem(
                    model.getNext_level()+"",
                    DensityUtils.dpToPx(context, 20),
                    Color.parseColor("#EC4D33"),
                    true));
            CharSequence levelText = RichTextBuilder.build(context, str2, levelSpanItems);
            content2.setText(levelText);
        }else {
            content2.setText(str2);
        }

        dialog.findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        return dialog;
    }

    /**
     * Handles the exchange reply: code 1 refreshes the account and shows the success toast; any
     * other code shows the failure toast with the server's message. A body that does not parse
     * only prints a stack trace. The application context is used for the toasts because the dialog
     * may already be gone.
     */
    private static void flashCoinExchange(Context context, String data) {
        Logger.log("flashCoinExchange----------", data);
        try {
            JSONObject json = new JSONObject(data);
            String error = json.optString("message");

            int code = json.optInt("code");
            if (code == 1) {
                AccountManager.getInstance().refreshUserInfo();
                Toast.makeText(context.getApplicationContext(), context.getString(R.string.flash_coin_exchange_success), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context.getApplicationContext(), String.format(context.getString(R.string.flash_coin_exchange_fail), error), Toast.LENGTH_LONG).show();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns, unshown, a dialog that reads "<type label> <amount>" and "<next tip> <level> <level
     * unit>", with the amount and level in red. withdrawType must be non-null, because equals is
     * called on it.
     */
    public static Dialog showWithdraw3SuccessDialog(Context context, String withdrawType, String withdrawAmount,String level,
                                                   DialogInterface.OnDismissListener dismissListener){
        EventTracker.track("b_go_draw_dialog2", new HashMap<String, String>());
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_withdraw3_success);
        TextView withdraw_money_title1 = dialog.findViewById(R.id.withdraw_money_title1);
        TextView withdraw_money_title2 = dialog.findViewById(R.id.withdraw_money_title2);

        String withdraw = "";

        // "cash" selects the cash label, and any other type selects the coin label.
        if(withdrawType.equals("cash")) {
            withdraw = context.getResources().getString(R.string.reward_cash);
        }else {
            withdraw = context.getResources().getString(R.string.reward_coin);
        }

        SpannableString labelText = new SpannableString(withdraw+" ");
        SpannableString amountText = new SpannableString(withdrawAmount);
        amountText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red_btn_color)), 0, amountText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString coinUnitText = new SpannableString(" "+context.getResources().getString(R.string.coin));
        withdraw_money_title1.append(labelText);
        withdraw_money_title1.append(amountText);
        // The coin unit string is appended after the amount only when withdrawType is "cash".
        if(withdrawType.equals("cash")) {
            withdraw_money_title1.append(coinUnitText);
        }


        SpannableString levelTipText = new SpannableString(context.getResources().getString(R.string.paly_game_next_tips)+" ");
        SpannableString levelText = new SpannableString(level);
        levelText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red_btn_color)), 0, levelText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString levelUnitText = new SpannableString(" "+context.getResources().getString(R.string.level));
        withdraw_money_title2.append(levelTipText);
        withdraw_money_title2.append(levelText);
        withdraw_money_title2.append(levelUnitText);


        dialog.setCanceledOnTouchOutside(false);

        // A null listener is allowed here. The cancel button only closes the dialog.
        dialog.setOnDismissListener(dismissListener);
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Builds the same text as showWithdraw3SuccessDialog in its own layout. Its cancel button also
     * posts MessageEvent(2, "key_answer_page") on the default EventBus.
     */
    public static Dialog showWithdraw2SuccessDialog(Context context, String withdrawType, String withdrawAmount,String level,
                                                   DialogInterface.OnDismissListener dismissListener){
        EventTracker.track("b_go_draw_dialog2", new HashMap<String, String>());
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_withdraw2_success);
        TextView withdraw_money_title1 = dialog.findViewById(R.id.withdraw_money_title1);
        TextView withdraw_money_title2 = dialog.findViewById(R.id.withdraw_money_title2);

        String withdraw = "";

        if(withdrawType.equals("cash")) {
            withdraw = context.getResources().getString(R.string.reward_cash);
        }else {
            withdraw = context.getResources().getString(R.string.reward_coin);
        }

        SpannableString labelText = new SpannableString(withdraw+" ");
        SpannableString amountText = new SpannableString(withdrawAmount);
        amountText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red_btn_color)), 0, amountText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString coinUnitText = new SpannableString(" "+context.getResources().getString(R.string.coin));
        withdraw_money_title1.append(labelText);
        withdraw_money_title1.append(amountText);
        if(withdrawType.equals("cash")) {
            withdraw_money_title1.append(coinUnitText);
        }


        SpannableString levelTipText = new SpannableString(context.getResources().getString(R.string.paly_game_next_tips)+" ");
        SpannableString levelText = new SpannableString(level);
        levelText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red_btn_color)), 0, levelText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString levelUnitText = new SpannableString(" "+context.getResources().getString(R.string.level));
        withdraw_money_title2.append(levelTipText);
        withdraw_money_title2.append(levelText);
        withdraw_money_title2.append(levelUnitText);


        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(dismissListener);
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                EventBus.getDefault().post(new MessageEvent(2, "key_answer_page"));
            }
        });
        return dialog;
    }

    /**
     * Returns, unshown, a dialog with the withdraw amount in red. Confirm checks the balance and
     * starts a withdrawal; minimumWithdrawal is not read. withdrawAmount must parse as a double,
     * or the confirm click throws.
     */
    public static Dialog showWithdraw1SuccessDialog(Context context, String withdrawAmount,
                                                   int minimumWithdrawal, DialogInterface.OnDismissListener dismissListener) {
        EventTracker.track("b_go_draw_dialog1", new HashMap<String, String>());
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_withdraw1_success);
        TextView withdraw_money_title = dialog.findViewById(R.id.withdraw_money_title);
        SpannableString labelText = new SpannableString(context.getResources().getString(R.string.with_draw_tips) + " ");
        SpannableString amountText = new SpannableString(withdrawAmount);
        amountText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red_btn_color)), 0, amountText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        withdraw_money_title.append(labelText);
        withdraw_money_title.append(amountText);

        dialog.setCanceledOnTouchOutside(false);
        dialog.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                EventTracker.track("b_go_draw_withdraw", new HashMap<String, String>());
                // Examples: a balance of 0.8 with amount "1" shows the "insufficient balance"
                // toast; a balance of 2 with "0.5" withdraws directly through WithdrawHelper; "5"
                // opens WxWithdrawActivity with a note about a 20% fee.
                if(AccountManager.getInstance().getBalance()<Double.parseDouble(withdrawAmount)){
                    Toast.makeText(BaseApplication.getContext(), "余额不足",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if(Double.parseDouble(withdrawAmount) <= 1){
                    WithdrawHelper.withdraw(UserSession.getInstance().getCurrentActivity(),
                            Double.parseDouble(withdrawAmount));
                }else {
                    WxWithdrawActivity.enterWithdrawActivity(UserSession.getInstance().getCurrentActivity(), withdrawAmount,
                            "温馨提示：按照国家相关规定，您的提现收入将被征收20%的手续费。");
                }

            }
        });
        dialog.setOnDismissListener(dismissListener);
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.track("b_go_draw_withdraw_cancel", new HashMap<String, String>());
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Shows the full-screen reward dialog and stores it in rewardDialog. It has a reward line, a
     * rotating light, an optional feed ad, a confirm button that calls listener.onConfirm, and a
     * 3-second countdown after which the timer label and close icon dismiss the dialog and call
     * onCancel. dialogType must be non-null and should be one of the tag fields.
     */
    public static void showRewardAdDialog(final Context context, String strInfo, String strTitleInfo,String dialogType, final RewardListener listener) {
        Logger.log("app", "showRewardAdDialog strTitleInfo " + strTitleInfo);
        DialogHelper.context = context;
        HashMap<String, String> map = new HashMap<>();
        map.put("dialogType",dialogType);
        EventTracker.track("b_show_reward_dialog",map);
        // A one-element array lets the anonymous timer change the count, since a captured local
        // variable must be effectively final.
        final int[] countdownSeconds = new int[]{4};
        rewardDialog = new Dialog(context, R.style.BaseDialog);
        rewardDialog.setContentView(R.layout.lottery_popwindow);
        rewardDialog.setCanceledOnTouchOutside(false);
        rewardDialog.setCancelable(false);
        Window window = rewardDialog.getWindow();
        window.setWindowAnimations(R.style.BaseDialog);
        window.setContentView(R.layout.lottery_popwindow);
        window.setBackgroundDrawable(new BitmapDrawable());

        // context must be an Activity, or this cast throws ClassCastException.
        Display defaultDisplay = ((Activity)context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = rewardDialog.getWindow().getAttributes();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        params.height = defaultDisplay.getHeight();
        params.width = defaultDisplay.getWidth();
        rewardDialog.getWindow().setAttributes(params);

        // The display size set just above is then replaced by MATCH_PARENT for both width and
        // height, so the window fills the screen.
        Window dialogWindow = rewardDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);

        // The dialog is shown before its views are looked up and sized.
        if (rewardDialog != null && !rewardDialog.isShowing()) {
            rewardDialog.show();
        }

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        DialogHelper.screenWidth = dm.widthPixels;
        contentWidth = screenWidth - 20;

        final TextView goNext = rewardDialog.findViewById(R.id.go_next);
        final TextView descText = rewardDialog.findViewById(R.id.desc);
        final RelativeLayout go_wallet = rewardDialog.findViewById(R.id.go_wallet);
        final TextView tvTime = rewardDialog.findViewById(R.id.tv_time);
        ImageView close_img = rewardDialog.findViewById(R.id.close_img);
        TextView desc_tips = rewardDialog.findViewById(R.id.desc_tips2);
        ImageView img_type = rewardDialog.findViewById(R.id.img_type);
        ImageView img_run = rewardDialog.findViewById(R.id.img_run);
        ImageView play_img = rewardDialog.findViewById(R.id.play_img);
        TextView desc = rewardDialog.findViewById(R.id.desc);
        img_run.setBackgroundResource(R.drawable.round_img);
        go_wallet.setBackgroundResource(R.drawable.btn_look_video);
        desc.setTextColor(context.getResources().getColor(R.color.color_FFE085));

        goNext.setText("看视频3-5倍奖励");
        if(StringUtil.isNotEmpty(strTitleInfo)) {
            desc_tips.setVisibility(View.VISIBLE);
            desc_tips.setText(strTitleInfo);
        }else {
            desc_tips.setVisibility(View.GONE);
        }

        // The icon is chosen by tag. The fail tag also swaps the light, the button background and
        // the text colour, and relabels the button as "watch video to revive".
        if(dialogType.equals(guaguaDialogTag )|| dialogType.equals(redPackDialogTag)){
            img_type.setBackgroundResource(R.drawable.reward_dialog_icon);
        }else if(dialogType.equals(taskDialogTag)){
            img_type.setBackgroundResource(R.drawable.task_dialog_icon);
        }else if(dialogType.equals(successDialogTag)){
            img_type.setBackgroundResource(R.drawable.answer_dialog_icon);
        }else if(dialogType.equals(failDialogTag)){
            img_type.setBackgroundResource(R.drawable.answer_fail_icon);
            img_run.setBackgroundResource(R.drawable.fail_light);
            go_wallet.setBackgroundResource(R.drawable.dialog_btn_fail);
            desc.setTextColor(context.getResources().getColor(R.color.white));
            goNext.setText("看视频复活");
            // With dialog type 2, the fail tag hides the play icon, the timer and the close icon
            // and labels the button "next question". The timer label is then GONE, so the confirm
            // button is the only way to leave the dialog.
            if(answerEntity != null ) {
                if(answerEntity.getDialog_info().getDialogType() == 2) {
                    play_img.setVisibility(View.GONE);
                    tvTime.setVisibility(View.GONE);
                    close_img.setVisibility(View.GONE);
                    goNext.setText("下一题");
                }
            }
        }
        RelativeLayout ad_img = rewardDialog.findViewById(R.id.ad_img);// 弹窗图片
        LinearLayout ad_view = rewardDialog.findViewById(R.id.ad_view);
        LottieAnimationView lottie_coin = rewardDialog.findViewById(R.id.lottie_coin);



        // The coin animation uses the content width at a 33:25 ratio. Example: 1060 px wide gives
        // 1060 × 25 / 33 = 803 px high with integer division.
        int imgWidth = contentWidth;
        int imgHeight  = imgWidth*25/33;

        RelativeLayout.LayoutParams coinParams = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
        lottie_coin.setLayoutParams(coinParams);

        // The height left below a square of screen width, e.g. 1280 − 800 = 480. Below 750 px, the
        // ad container is sized like the animation with 40 px side margins.
        int adHeight = dm.heightPixels - dm.widthPixels;

        if(adHeight < 750) {
            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
            adParams.rightMargin = 40;
            adParams.leftMargin = 40;
            ad_view.setLayoutParams(adParams);
        }

        // The popup image is 23 px shorter than the animation, e.g. 803 becomes 780, and it sits
        // below the content view.
        imgHeight = imgHeight - 23;


        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
        imageParams.addRule(RelativeLayout.BELOW, R.id.content);
        // 20dp converted to pixels for the current density, e.g. 60 px at density 3.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
        Logger.log("cyh",">>px "+margin);

        imageParams.leftMargin = margin;
        imageParams.rightMargin = margin;

        ad_img.setLayoutParams(imageParams);

        // A preloaded feed ad, if there is one, replaces whatever the ad container held. It is
        // rendered and tracked with the dialog type.
        if (ad_view.getVisibility() == View.VISIBLE) {
            UnionFeedAd feedAd = PreloadManager.getInstance().getFeedAd();
            if (feedAd != null) {
                ad_view.removeAllViews();
                if (feedAd.getView() != null) {
                    // A View can have only one parent, so the ad view is detached from its
                    // previous container before addView.
                    if (feedAd.getView().getParent() != null) {
                        ((ViewGroup) feedAd.getView().getParent()).removeView(feedAd.getView());
                    }
                    ad_view.addView(feedAd.getView());
                    HashMap<String, String> showParams = new HashMap<>();
                    showParams.put("dialogType",dialogType);
                    EventTracker.track("b_show_reward_img",showParams);
                }
                feedAd.render();
                Map<String, String> paramsMap = null;
                paramsMap = StatsParamsBuilder.build(null, null, null, null, null);
                EventTracker.track("b_ad_feed", paramsMap);

            }
        }

        // The light turns a full 360° around its centre every 2000 ms, at constant speed and
        // without end, until the dialog goes away.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        img_run.startAnimation(rotateAnimation);

        descText.setText(TextFormatter.format(strInfo, new HighlightStyleProvider()));

        go_wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickGuard.isFastClick() drops rapid repeat taps, so one burst of taps leads to
                // one onConfirm.
                if (ClickGuard.isFastClick()) {
                    return;
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("dialogType",dialogType);
                EventTracker.track("b_click_reward_btn",map);
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });


        // The count starts at 4, so the label begins at "3s" before the first tick.
        if (countdownSeconds[0] >= 3) {
            tvTime.setText("3s");
        }


        final CountDownTimer countDownTimer = new CountDownTimer(Integer.MAX_VALUE, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick decrements first: 3 shows "3s", 2 shows "2s", 1 shows "1s", and 0 runs
                // the ending branch. The ending branch stops the timer, so no later tick reaches
                // it.
                countdownSeconds[0]--;

                if (countdownSeconds[0] > 0) {
                    tvTime.setText(countdownSeconds[0] + "s");
                } else {
                    tvTime.setText("1倍领取");
                    // The ending label depends on the tag. Red pack, scratch and task tags show an
                    // empty label and the close icon; the success and fail tags show "next
                    // question" labels and hide the close icon; any other tag keeps the default
                    // single-reward label.
                    if(dialogType.equals(guaguaDialogTag)||dialogType.equals(redPackDialogTag) || dialogType.equals(taskDialogTag) ){
                        tvTime.setText("");
                        close_img.setVisibility(View.VISIBLE);
                    }else if(dialogType.equals(successDialogTag)){
                        tvTime.setText("领奖,开始下一题");
                        close_img.setVisibility(View.GONE);
                    }else if(dialogType.equals(failDialogTag)){
                        tvTime.setText("下一题");
                        close_img.setVisibility(View.GONE);
                    }


                    // The timer label and close icon become clickable only here, after the
                    // countdown. Before that, only the confirm button reacts to taps.
                    tvTime.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (rewardDialog != null) {
                                rewardDialog.dismiss();
                            }

                            if (listener != null) {
                                listener.onCancel();
                            }

                        }
                    });
                    close_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (rewardDialog != null) {
                                rewardDialog.dismiss();
                            }

                            if (listener != null) {
                                listener.onCancel();
                            }

                        }
                    });
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {

            }
        };
        countDownTimer.start();

        // Dismissing cancels the timer, so a dialog closed early never reaches the ending branch.
        rewardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }

            }
        });
    }

    /**
     * Updates the dialog from showRewardAdDialog after a reward has been granted. It re-renders
     * any feed ad, shows the reward line, hides the confirm button, and makes the timer label
     * dismiss the dialog and call onCancel right away. If that dialog is missing or no longer
     * showing, only the sound plays.
     */
    public static void refreshRewardDialog(int coin_reward, double cash_reward, final RewardListener listener) {
        Logger.log("cyh", "refreshRewardDialog ");

        if (context != null) {
            MusicPlayer.getInstance().playRawResource(context, R.raw.right);
        }
        if (rewardDialog != null && rewardDialog.isShowing()) {

            // 弹窗文字
            TextView descText = rewardDialog.findViewById(R.id.desc);
            final RelativeLayout go_wallet = rewardDialog.findViewById(R.id.go_wallet);
            final TextView tvTime = rewardDialog.findViewById(R.id.tv_time);
            LinearLayout ad_view = rewardDialog.findViewById(R.id.ad_view);
            TextView desc_tips = rewardDialog.findViewById(R.id.desc_tips);
            desc_tips.setVisibility(View.VISIBLE);

            if (ad_view.getVisibility() == View.VISIBLE) {
                UnionFeedAd feedAd = PreloadManager.getInstance().getFeedAd();
                if (feedAd != null) {
                    ad_view.removeAllViews();
                    if(feedAd.getView() != null ) {
                        ad_view.addView(feedAd.getView());
                    }
                    feedAd.render();
                    HashMap<String, String> map = new HashMap<>();
                    map.put("dialogType", guaguaDialogTag);
                    EventTracker.track("b_show_reward_img", map);
                }

            }
            // Both values non-zero give the combined form, e.g. 100 and 0.5 give "+100金币=0.50元现金".
            // A cash value of 0 gives "+100金币", and a coin value of 0 gives "+0.50元".
            String c = String.format("%.2f", cash_reward);
            String strInfo = "+" + coin_reward + "金币=" + c + "元现金";
            if (cash_reward == 0.0) {
                strInfo = "+" + coin_reward + "金币";
            } else if (coin_reward == 0) {
                strInfo = "+" + c + "元";
            }
            descText.setText(strInfo);

            // GONE removes the confirm button from the layout, so onConfirm cannot be reached
            // again from this dialog.
            go_wallet.setVisibility(View.GONE);

            TextView tv_title = rewardDialog.findViewById(R.id.tv_title);
            if (tv_title != null) {
                tv_title.setVisibility(View.VISIBLE);
            }

            // This replaces any earlier timer-label listener. The label closes the dialog even if
            // the countdown has not finished.
            tvTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rewardDialog != null) {
                        rewardDialog.dismiss();
                    }

                    if (listener != null) {
                        listener.onCancel();
                    }

                }
            });

        }

    }

    /**
     * Like refreshRewardDialog, but it puts the reward text under a "doubled reward" heading in
     * the tip line, and it hides both the original line and the confirm button.
     */
    public static void refreshDoubleRewardDialog(int coin_reward, double cash_reward, final RewardListener listener) {
        Logger.log("cyh", "refreshRewardDialog ");

        if (context != null) {
            MusicPlayer.getInstance().playRawResource(context, R.raw.right);
        }
        if (rewardDialog != null && rewardDialog.isShowing()) {

            // 弹窗文字
            TextView descText = rewardDialog.findViewById(R.id.desc);
            final RelativeLayout go_wallet = rewardDialog.findViewById(R.id.go_wallet);
            final TextView tvTime = rewardDialog.findViewById(R.id.tv_time);
            LinearLayout ad_view = rewardDialog.findViewById(R.id.ad_view);
            TextView desc_tips = rewardDialog.findViewById(R.id.desc_tips);
            desc_tips.setVisibility(View.VISIBLE);

            if (ad_view.getVisibility() == View.VISIBLE) {
                UnionFeedAd feedAd = PreloadManager.getInstance().getFeedAd();
                if (feedAd != null) {
                    ad_view.removeAllViews();
                    if(feedAd.getView() != null ) {
                        ad_view.addView(feedAd.getView());
                    }
                    feedAd.render();
                    HashMap<String, String> map = new HashMap<>();
                    map.put("dialogType", guaguaDialogTag);
                    EventTracker.track("b_show_reward_img", map);
                }
            }
            String c = String.format("%.2f", cash_reward);
            String strInfo = "+" + coin_reward + "金币=" + c + "元现金";
            if (cash_reward == 0.0) {
                strInfo = "+" + coin_reward + "金币";
            } else if (coin_reward == 0) {
                strInfo = "+" + c + "元";
            }
            // Example: 200 coins and no cash show "翻倍奖励" above "+200金币".
            desc_tips.setText("翻倍奖励\n"+strInfo);

            // INVISIBLE keeps the space these views take up, so the layout does not shift, unlike
            // the GONE used in refreshRewardDialog.
            descText.setVisibility(View.INVISIBLE);
            go_wallet.setVisibility(View.INVISIBLE);

            TextView tv_title = rewardDialog.findViewById(R.id.tv_title);
            if (tv_title != null) {
                tv_title.setVisibility(View.VISIBLE);
            }

            tvTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rewardDialog != null) {
                        rewardDialog.dismiss();
                    }

                    if (listener != null) {
                        listener.onCancel();
                    }

                }
            });

        }

    }


    /**
     * Callbacks from showLeftRightButtonDialog. Each one runs after the dialog has been asked to
     * dismiss.
     */
    public interface ButtonListener {
        void onLeftClick();

        void onRightClick();
    }

    /**
     * onConfirm comes from the reward dialog's confirm button. onCancel comes from the timer label
     * or close icon once the countdown ends, or from the timer label after a refresh.
     */
    public interface RewardListener {
        void onConfirm();
        void onCancel();
    }

    /**
     * Outcome of the answer dialogs. The revive video reports either onRewardClick or onDismissed;
     * the double-reward videos report onDismissed on close, after their reward callback.
     */
    public interface AnswerListener {
        /**
         * Called when a dialog or video flow ends without a revive.
         */
        void onDismissed();
        /**
         * Called only when the wrong-answer revive video was watched to the end.
         */
        void onRewardClick();
        /**
         * Called only by the right-answer "next" button when no forced video is configured.
         */
        void onClose();
        /**
         * Called when the right-answer double-reward video is skipped, and also when a forced
         * video completes.
         */
        void onRewardFailed();
    }

    /**
     * Called by the consent dialog's cancel button, which leaves the dialog open.
     */
    public interface CancelListener {
        void onCancelClick();
    }


}
