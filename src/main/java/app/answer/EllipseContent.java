/*
 * Builds the outline of an animated ellipse for a Lottie layer as a cached android Path. The size
 * and position keyframe animations are registered with the layer and report back through
 * onValueChanged, which marks the cached path stale and asks the drawable to redraw. setContents
 * collects the simultaneous trim paths that come before this shape and also listens to them.
 * getPath rebuilds the path only when stale: it draws four cubic curves around the origin, moves
 * them to the animated position, and then passes the result through the collected trims.
 */
package app.answer;

import android.graphics.Path;
import android.graphics.PointF;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.animation.content.KeyPathElementContent;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.model.content.CircleShape;
import com.airbnb.lottie.model.content.ShapeTrimPath;
import com.airbnb.lottie.model.layer.BaseLayer;
import com.airbnb.lottie.utils.MiscUtils;
import com.airbnb.lottie.value.LottieValueCallback;

import java.util.List;

public class EllipseContent implements KeyPathElementContent, PathContent, BaseKeyframeAnimation.AnimationListener {
  private final Path path = new Path();

  private final LottieDrawable drawable;
  private final CircleShape shapeData;
  private final BaseKeyframeAnimation<?, PointF> size;
  private final BaseKeyframeAnimation<?, PointF> position;
  private final String name;
  /**
   * False after any size, position or trim update; getPath rebuilds the path only while this is
   * false.
   */
  private boolean pathCached;
  /**
   * Holds the simultaneous trims found by setContents; getPath applies them to every rebuilt path.
   */
  private TrimPaths trimPaths = new TrimPaths();

  /**
   * Creates one animation each for size and position and adds both to the layer, so the layer
   * drives their progress; this object listens to both, so any keyframe change invalidates the
   * cached path.
   */
  public EllipseContent(LottieDrawable lottieDrawable, BaseLayer layer, CircleShape shapeData) {
    this.name = shapeData.getName();
    this.drawable = lottieDrawable;
    this.size = shapeData.getSize().createAnimation();
    this.position = shapeData.getPosition().createAnimation();
    this.shapeData = shapeData;

    layer.addAnimation(size);
    layer.addAnimation(position);
    size.addUpdateListener(this);
    position.addUpdateListener(this);
  }

  @Override
  public void onValueChanged() {
    invalidate();
  }

  /**
   * Clearing the flag before invalidateSelf means the redraw that follows finds the path stale and
   * rebuilds it with the new values.
   */
  private void invalidate() {
    pathCached = false;
    drawable.invalidateSelf();
  }

  @Override
  public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
    // Only contentsBefore is scanned, and only trims of type SIMULTANEOUSLY are kept; other trim
    // types and other content are ignored here.
    for (int i = 0; i < contentsBefore.size(); i++) {
      Content content = contentsBefore.get(i);
      if (content instanceof TrimPathContent) {
        TrimPathContent trimPath = (TrimPathContent) content;
        if (trimPath.getType() == ShapeTrimPath.Type.SIMULTANEOUSLY) {
          trimPaths.addTrimPath(trimPath);
          // Listening to the trim means a change in the trim's range also rebuilds this path.
          trimPath.addUpdateListener(this);
        }
      }
    }
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public Path getPath() {
    if (pathCached) {
      return path;
    }

    path.reset();

    // A hidden shape caches an empty path, so it draws nothing until an update clears the flag.
    if (shapeData.isHidden()) {
      pathCached = true;
      return path;
    }

    PointF size = this.size.getValue();

    float halfWidth = size.x / 2f;
    float halfHeight = size.y / 2f;

    // Each control point lies this fraction of the half-axis from its curve's end point, which
    // makes four cubic curves close to a true ellipse. For size (100, 60): halfWidth 50,
    // halfHeight 30, controlPointWidth about 27.61 and controlPointHeight about 16.57.
    float controlPointRatio = 0.55228f;
    float controlPointHeight = controlPointRatio * halfHeight;
    float controlPointWidth = controlPointRatio * halfWidth;

    path.reset();

    // Both branches start at the top point (0, -halfHeight). The reversed branch goes through the
    // left, bottom and right points; the other goes right, bottom, left, so the winding runs the
    // opposite way.
    if (shapeData.isReversed()) {
      path.moveTo(0, -halfHeight);
      path.cubicTo(
          0 - controlPointWidth, -halfHeight,
          -halfWidth, 0 - controlPointHeight,
          -halfWidth, 0);
      path.cubicTo(
          -halfWidth, 0 + controlPointHeight,
          0 - controlPointWidth, halfHeight,
          0, halfHeight);
      path.cubicTo(
          0 + controlPointWidth, halfHeight,
          halfWidth, 0 + controlPointHeight,
          halfWidth, 0);
      path.cubicTo(
          halfWidth, 0 - controlPointHeight,
          0 + controlPointWidth, -halfHeight,
          0, -halfHeight);
    } else {
      path.moveTo(0, -halfHeight);
      path.cubicTo(
          0 + controlPointWidth, -halfHeight,
          halfWidth, 0 - controlPointHeight,
          halfWidth, 0);
      path.cubicTo(
          halfWidth, 0 + controlPointHeight,
          0 + controlPointWidth, halfHeight,
          0, halfHeight);
      path.cubicTo(
          0 - controlPointWidth, halfHeight,
          -halfWidth, 0 + controlPointHeight,
          -halfWidth, 0);
      path.cubicTo(
          -halfWidth, 0 - controlPointHeight,
          0 - controlPointWidth, -halfHeight,
          0, -halfHeight);
    }

    // The curves are built around (0, 0), so the offset makes position the centre. For size (100,
    // 60) at position (10, 20), the top point ends at (10, -10).
    PointF position = this.position.getValue();
    path.offset(position.x, position.y);

    path.close();
    // Trims run on the finished, closed and offset path, and the trimmed result is what gets
    // cached.
    trimPaths.apply(path);
    pathCached = true;
    return path;
  }

  @Override
  public void resolveKeyPath(
      KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
    MiscUtils.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
  }

  @Override
  public <T> void addValueCallback(T property, @Nullable LottieValueCallback<T> callback) {
    // Only ELLIPSE_SIZE and POSITION are handled and any other property is ignored; the cast
    // assumes the callback yields PointF values.
    if (property == LottieProperty.ELLIPSE_SIZE) {
      size.setValueCallback((LottieValueCallback<PointF>) callback);
    } else if (property == LottieProperty.POSITION) {
      position.setValueCallback((LottieValueCallback<PointF>) callback);
    }
  }
}
