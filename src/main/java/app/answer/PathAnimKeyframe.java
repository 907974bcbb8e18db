package app.answer;

import android.graphics.Path;
import android.graphics.PointF;

/** A point keyframe that moves along a path rather than in a straight line; the path may be null. */
public class PathAnimKeyframe extends AnimKeyframe<PointF> {
    private final Path path;

    public PathAnimKeyframe(PointF startValue, PointF endValue, float startFrame, Float endFrame, Path path) {
        super(startValue, endValue, startFrame, endFrame);
        this.path = path;
    }

    public Path getPath() {
        return path;
    }
}
