package app.answer;

import android.graphics.PointF;

import java.util.List;

/**
 * A point animation over keyframes. Its progress (0 to 1) runs from the first keyframe's start
 * frame to the last one's end frame; a value callback may replace the computed value.
 */
public abstract class BaseKeyframeAnimator {

    public interface ValueCallback {
        PointF resolveValue(float startFrame, float endFrame, PointF startValue, PointF endValue,
                            float linearProgress, float interpolatedProgress, float overallProgress);
    }

    protected final List<? extends AnimKeyframe<PointF>> keyframes;
    protected ValueCallback valueCallback;
    private float progress;

    protected BaseKeyframeAnimator(List<? extends AnimKeyframe<PointF>> keyframes) {
        this.keyframes = keyframes;
    }

    public void setValueCallback(ValueCallback valueCallback) {
        this.valueCallback = valueCallback;
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
    }

    public float getProgress() {
        return progress;
    }

    private float currentFrame() {
        float first = keyframes.get(0).startFrame;
        float last = keyframes.get(keyframes.size() - 1).endFrame;
        return first + progress * (last - first);
    }

    protected AnimKeyframe<PointF> getCurrentKeyframe() {
        float frame = currentFrame();
        for (AnimKeyframe<PointF> keyframe : keyframes) {
            if (frame <= keyframe.endFrame) {
                return keyframe;
            }
        }
        return keyframes.get(keyframes.size() - 1);
    }

    /** How far the current keyframe has run, 0 to 1. */
    public float getLinearProgress() {
        AnimKeyframe<PointF> keyframe = getCurrentKeyframe();
        float length = keyframe.endFrame - keyframe.startFrame;
        return length <= 0 ? 1f : Math.max(0f, Math.min(1f, (currentFrame() - keyframe.startFrame) / length));
    }

    /** The value at the current progress. */
    public Object getValue() {
        return getValue(getCurrentKeyframe(), getLinearProgress());
    }

    public abstract Object getValue(AnimKeyframe keyframe, float progress);
}
