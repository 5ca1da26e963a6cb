/*
 * Version-specific strategy for edge glow operations; effects travel as Object so this interface
 * loads even on platforms that lack EdgeEffect.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;

interface EdgeEffectImpl {
  Object createEffect(Context context);

  void setSize2(Object edgeEffect, int width, int height);

  boolean isFinished2(Object edgeEffect);

  void finish2(Object edgeEffect);

  boolean onPull2(Object edgeEffect, float deltaDistance);

  boolean onRelease(Object edgeEffect);

  boolean draw2(Object edgeEffect, Canvas canvas);
}
