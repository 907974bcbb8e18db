/*
 * Runs one right-answer path on four quiz fragments, each hosted after login on a fixed 360 by 780
 * dp screen. The path waits for the first question, closes the new-user guide, rebuilds the view,
 * taps 猫, claims from the right-answer dialog and waits for 大象 as the next question. The helpers
 * are shared from GuessVideoFragmentTest.
 */
package app.answer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.guess.video.AppTest;
import com.lannevel.box.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The sister quiz screens, each hosted in an activity: a question, a right answer, its dialog, the next question. */
@Config(qualifiers = "w360dp-h780dp")
public class QuizScreensTest extends AppTest {

    @Before
    public void loggedIn() {
        login();
    }

    private static void answerRightThenGoOn(Fragment screen) {
        Activity activity = host(screen);
        waitFor("the first question", () -> GuessVideoFragmentTest.options(activity).contains("猫"));
        GuessVideoFragmentTest.closeNewUserGuide();
        // The video start is checked only for the third and fourth screens.
        if (screen instanceof GuessVideoFragment3 || screen instanceof GuessVideoFragment4) {
            GuessVideoFragmentTest.assertVideoStarts(activity, "q1");
        }
        // The answer is given after remakeView, so it must still work on the recreated view.
        GuessVideoFragmentTest.remakeView(activity, screen);
        GuessVideoFragmentTest.tapOption(activity, "猫");
        waitFor("the right dialog", () -> shownDialogWith(R.id.tv_get_reward) != null);
        Dialog right = shownDialogWith(R.id.tv_get_reward);
        // Four seconds of main-looper time pass before the claim is tapped, so any timed step of
        // the dialog has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        right.findViewById(R.id.tv_get_reward).performClick();
        waitFor("the next question", () -> GuessVideoFragmentTest.options(activity).contains("大象"));
    }

    @Test
    public void emoji() {
        answerRightThenGoOn(new GuessVideoFragment2());
    }

    @Test
    public void drawGuess() {
        answerRightThenGoOn(new GuessVideoFragment3());
    }

    @Test
    public void gourmet() {
        answerRightThenGoOn(new GuessVideoFragment4());
    }

    @Test
    public void pictureContrast() {
        answerRightThenGoOn(new PictureVideoFragment());
    }
}
