/*
 * Maps an animation progress value to a point along a keyframe's Path, for keyframe animations
 * whose values are positions. getValue forwards to getPointOnPath. That method returns the
 * keyframe's start value when there is no path and lets a valueCallback supply the point instead;
 * otherwise it measures the path at the given fraction.
 */
package app.answer;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;

import java.util.List;

// Keyframe animation that moves a point along the keyframe's path.
public class PathPointAnimator extends BaseKeyframeAnimator {

    /**
     * Reused for every result, so each returned point is overwritten by the next call.
     */
    private final PointF tempPoint = new PointF();
    private final float[] tempPosition = new float[2];
    private PathMeasure pathMeasure = new PathMeasure();
    /**
     * Keyframe whose path pathMeasure last measured. The path is measured again only when the
     * keyframe changes.
     */
    private PathAnimKeyframe cachedKeyframe;

    public PathPointAnimator(List<? extends AnimKeyframe<PointF>> keyframes) {
        super(keyframes);
    }

    public PointF getPointOnPath(AnimKeyframe<PointF> keyframe, float progress) {
        // Every keyframe passed in must be a PathAnimKeyframe, or this cast throws
        // ClassCastException.
        PathAnimKeyframe pathKeyframe = (PathAnimKeyframe) keyframe;
        Path path = pathKeyframe.getPath();
        if (path == null) {
            return keyframe.startValue;
        }
        if (valueCallback != null) {
            PointF override = valueCallback.resolveValue(pathKeyframe.startFrame,
                    pathKeyframe.endFrame.floatValue(),
                    pathKeyframe.startValue,
                    pathKeyframe.endValue,
                    getLinearProgress(),
                    progress,
                    getProgress());
            if (override != null) {
                return override;
            }
        }
        if (cachedKeyframe != pathKeyframe) {
            pathMeasure.setPath(path, false);
            cachedKeyframe = pathKeyframe;
        }
        // progress is a fraction of the path's length: on a 200-unit path, 0.25 gives the point 50
        // units along.
        pathMeasure.getPosTan(progress * pathMeasure.getLength(), tempPosition, null);
        tempPoint.set(tempPosition[0], tempPosition[1]);
        return tempPoint;
    }

    @Override
    public Object getValue(AnimKeyframe keyframe, float progress) {
        return getPointOnPath(keyframe, progress);
    }
}
