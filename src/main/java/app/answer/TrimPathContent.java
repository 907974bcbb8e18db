package app.answer;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.model.content.ShapeTrimPath;
import com.airbnb.lottie.model.layer.BaseLayer;

/** Lottie's trim-path content with the two members that Lottie keeps package-private. */
public class TrimPathContent extends com.airbnb.lottie.animation.content.TrimPathContent {
    private final ShapeTrimPath.Type type;

    public TrimPathContent(BaseLayer layer, ShapeTrimPath trimPath) {
        super(layer, trimPath);
        type = trimPath.getType();
    }

    public ShapeTrimPath.Type getType() {
        return type;
    }

    /** The listener hears every change of the trim's start, end and offset. */
    public void addUpdateListener(BaseKeyframeAnimation.AnimationListener listener) {
        getStart().addUpdateListener(listener);
        getEnd().addUpdateListener(listener);
        getOffset().addUpdateListener(listener);
    }
}
