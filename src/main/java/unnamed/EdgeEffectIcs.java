/*
 * EdgeEffectImpl backed by the platform EdgeEffect. Each method casts the opaque handle back to
 * EdgeEffect and calls the method of the same name.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.EdgeEffect;

final class EdgeEffectIcs implements EdgeEffectImpl {
  @Override
  public final Object createEffect(Context context) {
    return new EdgeEffect(context);
  }

  @Override
  public final void setSize2(Object edgeEffect, int width, int height) {
    ((EdgeEffect) edgeEffect).setSize(width, height);
  }

  @Override
  public final boolean isFinished2(Object edgeEffect) {
    return ((EdgeEffect) edgeEffect).isFinished();
  }

  @Override
  public final void finish2(Object edgeEffect) {
    ((EdgeEffect) edgeEffect).finish();
  }

  @Override
  public final boolean onPull2(Object edgeEffect, float deltaDistance) {
    ((EdgeEffect) edgeEffect).onPull(deltaDistance);
    // True after every pull, which tells the caller to invalidate so the glow is redrawn.
    return true;
  }

  @Override
  public final boolean onRelease(Object edgeEffect) {
    EdgeEffect effect = (EdgeEffect) edgeEffect;
    effect.onRelease();
    // Reports whether the effect is already finished once it is released, rather than whether a
    // redraw is needed.
    return effect.isFinished();
  }

  @Override
  public final boolean draw2(Object edgeEffect, Canvas canvas) {
    // Passes on draw's result, where true means more frames are still needed.
    return ((EdgeEffect) edgeEffect).draw(canvas);
  }
}
