/*
 * Exercises app classes on their own, outside any app page: an ellipse path built from a Lottie
 * circle shape, a point animator that walks a Path, two no-network overlays with their buttons,
 * and an image view whose height follows its width. Native graphics mode is on, so Path bounds
 * come from real geometry.
 */
package app.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.animatable.AnimatablePointValue;
import com.airbnb.lottie.model.content.CircleShape;
import com.airbnb.lottie.model.layer.BaseLayer;
import com.airbnb.lottie.model.layer.CompositionLayer;
import com.airbnb.lottie.value.Keyframe;
import com.lannevel.box.R;
import com.lannevel.box.customview.NoNetFrameLayout;
import com.lannevel.box.customview.NoNetWitheFrameLayout;
import com.lannevel.box.customview.ProportionImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

/** The pieces without a caller in the app: the Lottie copies, the no-network overlays, the proportional image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PiecesTest {

    @Test
    public void ellipseIsCenteredOnItsPositionInBothWindings() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // coin.json supplies a real composition, which is needed only to build the layer that the
        // ellipse constructor takes.
        LottieComposition composition = LottieCompositionFactory.fromAssetSync(activity, "coin.json").getValue();
        LottieDrawable drawable = new LottieDrawable();
        BaseLayer layer = new CompositionLayer(drawable, composition.getLayers().get(0), composition.getLayers(), composition);
        // Both windings are checked because the reversed flag changes the drawing direction but
        // must not move the shape.
        for (boolean reversed : new boolean[]{false, true}) {
            // Position (50, 40) is the centre and size (100, 60) the full width and height. The
            // bounds must therefore run from 50 − 50 = 0 to 100 across and from 40 − 30 = 10 to 70
            // down.
            CircleShape shape = new CircleShape("ellipse",
                    new AnimatablePointValue(Collections.singletonList(new Keyframe<>(new PointF(50, 40)))),
                    new AnimatablePointValue(Collections.singletonList(new Keyframe<>(new PointF(100, 60)))), reversed, false);
            Path path = new EllipseContent(drawable, layer, shape).getPath();
            RectF bounds = new RectF();
            path.computeBounds(bounds, true);
            // A half-unit tolerance allows for the curve approximation.
            assertEquals(0f, bounds.left, 0.5f);
            assertEquals(100f, bounds.right, 0.5f);
            assertEquals(10f, bounds.top, 0.5f);
            assertEquals(70f, bounds.bottom, 0.5f);
        }
    }

    @Test
    public void pathPointFollowsThePathOrFallsBackToTheStart() {
        Path line = new Path();
        line.moveTo(0, 0);
        line.lineTo(200, 0);
        // A straight 200-unit line starting at (0, 0), so a quarter of the way along lies at (50,
        // 0).
        PathAnimKeyframe keyframe = new PathAnimKeyframe(new PointF(0, 0), new PointF(200, 0), 0f, 10f, line);
        PathPointAnimator animator = new PathPointAnimator(Collections.singletonList(keyframe));
        PointF quarter = animator.getPointOnPath(keyframe, 0.25f);
        assertEquals(50f, quarter.x, 0.01f);
        assertEquals(0f, quarter.y, 0.01f);
        // With no path, the animator must return the keyframe's start point, (7, 8), whatever the
        // fraction.
        PathAnimKeyframe noPath = new PathAnimKeyframe(new PointF(7, 8), new PointF(9, 9), 0f, 10f, null);
        assertEquals(new PointF(7, 8), animator.getPointOnPath(noPath, 0.5f));
    }

    @Test
    public void overlaysShowAndCallTheirListeners() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NoNetFrameLayout noNet = new NoNetFrameLayout(activity);
        // One flag per listener: refresh on the first overlay, then refresh and back on the white
        // one.
        boolean[] called = new boolean[3];
        noNet.setRefreshListener(() -> called[0] = true);
        noNet.set404Visiable(true);
        View retry = noNet.findViewById(R.id.btn_try);
        // set404Visiable toggles the parent of the retry button, not the button itself.
        assertEquals(View.VISIBLE, ((View) retry.getParent()).getVisibility());
        retry.performClick();
        noNet.set404Visiable(false);
        assertEquals(View.GONE, ((View) retry.getParent()).getVisibility());

        NoNetWitheFrameLayout white = new NoNetWitheFrameLayout(activity);
        white.setRefreshListener(() -> called[1] = true);
        white.setbackListener(() -> called[2] = true);
        white.set404Visiable(true);
        white.findViewById(R.id.btn_try).performClick();
        white.findViewById(R.id.net_error_back).performClick();
        // Every listener must have fired from its own button.
        for (boolean c : called) {
            assertTrue(c);
        }
    }

    @Test
    public void proportionImageTakesItsHeightFromItsWidth() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // ratioHeight 1 and ratioWidth 2 set the height to width × 1 / 2. An exact width of 200
        // with an unconstrained height therefore measures 100 high.
        ProportionImageView view = new ProportionImageView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ratioHeight, "1").addAttribute(R.attr.ratioWidth, "2").build());
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(100, view.getMeasuredHeight());
    }
}
