/*
 * Builds the link by appending video_id to the configured share URL, joined with "&" if the URL
 * already has a "?" and with "?" otherwise, and offers the title plus the link through a chooser.
 * It starts from the front activity when there is one; otherwise it uses the application context,
 * which needs the new-task flag.
 */
package app.answer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lannevel.box.BaseApplication;
import com.torraria.video.home.video.bean.SmallVideoEntity;

/** Shares a video's page through Android's share sheet. */
public class VideoShareHelper {
    public static void share(SmallVideoEntity video) {
        String url = AppConfig.shareVideoUrl + (AppConfig.shareVideoUrl.contains("?") ? "&" : "?") + "video_id=" + video.get_id();
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, video.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, video.getTitle() + " " + url);
        Activity activity = UserSession.getInstance().getCurrentActivity();
        Context context = activity != null ? activity : BaseApplication.getContext();
        Intent chooser = Intent.createChooser(send, "分享");
        if (activity == null) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
