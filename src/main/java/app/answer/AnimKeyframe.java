package app.answer;

/** A keyframe: the value at its start frame and at its end frame. */
public class AnimKeyframe<T> {
    public T startValue;
    public T endValue;
    public float startFrame;
    public Float endFrame;

    public AnimKeyframe(T startValue, T endValue, float startFrame, Float endFrame) {
        this.startValue = startValue;
        this.endValue = endValue;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }
}
