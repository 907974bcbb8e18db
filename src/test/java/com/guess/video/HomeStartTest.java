/*
 * Launches the app the way the system launcher would, taking the activity class from the package's
 * launch intent, and checks that the first question's video starts. It then checks that the four
 * tab titles appear once the server config has arrived, and that tab taps and EventBus messages
 * move the pager. Finally it draws the home screen into a bitmap and writes it to target/home.png.
 * Robolectric's native graphics and the fixed 360×720 dp qualifiers give that picture real pixels
 * and a fixed size.
 */
package com.guess.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.lannevel.box.R;
import com.lannevel.box.message.MessageEvent;
import com.torraria.video.home.HomeActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.answer.AppConfig;

/** The start: the launcher intent opens the home screen with the server's config. Also the README's start command. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class HomeStartTest extends AppTest {

    /**
     * Walks the whole tree depth first, clearing each view's animation and, on groups, the layout
     * animation that applies to their children.
     */
    private static void endAnimations(View view) {
        view.clearAnimation();
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).setLayoutAnimation(null);
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                endAnimations(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void launcherOpensHomeWithConfigAndSwitchesTabs() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class name comes from the manifest's launcher entry rather than a literal, so the
        // assertion below fails if the launcher points at any activity other than HomeActivity.
        Activity home = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        assertTrue(home instanceof HomeActivity);
        // The text appears only once the first question from the backend data has rendered; the
        // new-user guide is then closed so that question q1's video can be checked.
        waitFor("the first question", () -> screenTexts(home).contains("猫"));
        app.answer.GuessVideoFragmentTest.closeNewUserGuide();
        app.answer.GuessVideoFragmentTest.assertVideoStarts(home, "q1");

        ViewGroup tabs = home.findViewById(R.id.tab_bar);
        // The agreement URL starting with the local backend's address shows that this backend's
        // config answer has been applied before the tab titles are read.
        waitFor("the server config", () -> AppConfig.userAgreementUrl.startsWith(server.url()));
        assertEquals(java.util.List.of("答题", "抽奖", "任务", "钱包"), texts(tabs));
        ViewPager pager = home.findViewById(R.id.view_pager);
        assertEquals(4, tabs.getChildCount());
        // Tapping the third tab selects pager page 2; the two type-2 EventBus messages then jump
        // to page 3 and back to page 0, chosen by their key strings.
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        EventBus.getDefault().post(new MessageEvent(2, "key_my_page"));
        assertEquals(3, pager.getCurrentItem());
        EventBus.getDefault().post(new MessageEvent(2, "key_answer_page"));
        assertEquals(0, pager.getCurrentItem());

        View root = home.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which follows from the screen
        // qualifiers on the class.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Robolectric draws no frames of its own: view animations are shown at their end.
        endAnimations(root);
        root.draw(new Canvas(shot));
        // mkdirs creates the output folder when it is absent; PNG is lossless, so the quality
        // argument of 100 has no effect on the file.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen texts: " + screenTexts(home));
    }
}
