package app.answer;

import android.graphics.Path;

import com.airbnb.lottie.animation.content.Content;

/** Lottie content that gives a path (Lottie's own interface is package-private). */
public interface PathContent extends Content {
    Path getPath();
}
