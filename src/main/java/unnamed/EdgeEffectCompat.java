/*
 * Wraps an edge glow object behind an EdgeEffectImpl chosen by platform version. The static block
 * picks one implementation for the whole process, each instance asks it for an effect object, and
 * every method passes that object to the matching impl call. On older platforms the effect is null
 * and every call lands on a no-op.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;

public final class EdgeEffectCompat {
  /**
   * Shared by all instances and set once when the class loads.
   */
  private static EdgeEffectImpl impl;
  /**
   * Opaque handle: an EdgeEffect on API 14 and later, null on earlier versions.
   */
  private Object effect;

  public EdgeEffectCompat(Context context) {
    this.effect = impl.createEffect(context);
  }

  public final void setSize(int width, int height) {
    impl.setSize2(this.effect, width, height);
  }

  public final boolean isFinished() {
    return impl.isFinished2(this.effect);
  }

  public final void finish() {
    impl.finish2(this.effect);
  }

  public final boolean onPull(float deltaDistance) {
    return impl.onPull2(this.effect, deltaDistance);
  }

  public final boolean onRelease() {
    return impl.onRelease(this.effect);
  }

  public final boolean draw(Canvas canvas) {
    return impl.draw2(this.effect, canvas);
  }

  static {
    // android.widget.EdgeEffect is only available from API level 14
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      impl = new EdgeEffectIcs();
    } else {
      impl = new EdgeEffectBaseImpl();
    }
  }
}
