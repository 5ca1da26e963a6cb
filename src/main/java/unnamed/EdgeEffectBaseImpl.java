/*
 * No-op EdgeEffectImpl for platforms without android.widget.EdgeEffect. It creates no effect
 * object, ignores size and pull calls, reports itself finished and never asks for a redraw, so
 * callers behave as if there were no glow.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;

final class EdgeEffectBaseImpl implements EdgeEffectImpl {
  @Override
  public final Object createEffect(Context context) {
    return null;
  }

  @Override
  public final void setSize2(Object edgeEffect, int width, int height) {
  }

  @Override
  public final boolean isFinished2(Object edgeEffect) {
    // Reporting finished keeps callers from waiting on an animation that never runs.
    return true;
  }

  @Override
  public final void finish2(Object edgeEffect) {
  }

  @Override
  public final boolean onPull2(Object edgeEffect, float deltaDistance) {
    return false;
  }

  @Override
  public final boolean onRelease(Object edgeEffect) {
    return false;
  }

  @Override
  public final boolean draw2(Object edgeEffect, Canvas canvas) {
    return false;
  }
}
