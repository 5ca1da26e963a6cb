/*
 * Slides a LinearLayout open or shut over 200 ms by animating its bottom margin between minus its
 * height and 0. The constructor chooses the start and end margins, applies the start margin at
 * once and makes the view visible. applyTransformation then moves the margin on each frame. On the
 * final frame it sets the end margin and hides the view if it collapsed.
 */
package unnamed;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import com.quararex.cloudary.util.Logger;

public final class ExpandAnimation extends Animation {
   private LinearLayout target;
   private LinearLayout.LayoutParams layoutParams;
   private boolean visibleAfter;
   private int marginStart;
   private int marginEnd;
   private boolean animationDone;

   public ExpandAnimation(LinearLayout target, boolean expand) {
      this.visibleAfter = false;
      this.animationDone = false;
      this.setInterpolator(new AccelerateDecelerateInterpolator());
      this.setDuration(200L);
      this.target = target;
      this.layoutParams = (LinearLayout.LayoutParams)target.getLayoutParams();
      this.marginStart = 0;
      this.marginEnd = 0;
      if(expand) {
         this.marginStart = -target.getHeight();
      } else {
         this.marginEnd = -target.getHeight();
      }

      this.layoutParams.bottomMargin = this.marginStart;
      this.visibleAfter = this.layoutParams.bottomMargin == 0;
      this.marginStart = this.layoutParams.bottomMargin;
      // The end margin is the opposite extreme: expanding a 100 px view runs from -100 to 0, and
      // collapsing runs from 0 to -100. At height 0 both directions start at 0, so either one
      // takes the collapse path and the view ends gone.
      this.marginEnd = this.marginStart == 0?0 - target.getHeight():0;
      target.setVisibility(View.VISIBLE);
      Logger.getInstance();
      int end = this.marginEnd;
      int start = this.marginStart;
      boolean visible = this.visibleAfter;
      StringBuilder message = (new StringBuilder("ExpandAnimation() mMarginEnd = ")).append(end).append(", mMarginStart = ").append(start).append(", mIsVisibleAfter = ").append(visible);
      Logger.debug("ExpandAnimation", message.toString());
   }

   protected final void applyTransformation(float interpolatedTime, Transformation transformation) {
      super.applyTransformation(interpolatedTime, transformation);
      if((double)interpolatedTime < 1.0D) {
         int start = this.marginStart;
         // The step truncates toward zero: collapsing 100 px at time 0.5 gives 0 + (int)(0.5 ×
         // -100) = -50.
         int delta = (int)(interpolatedTime * (float)(this.marginEnd - this.marginStart));
         int margin = start + delta;
         this.layoutParams.bottomMargin = margin;
         this.target.requestLayout();
      } else if(!this.animationDone) {
         this.layoutParams.bottomMargin = this.marginEnd;
         this.target.requestLayout();
         if(this.visibleAfter) {
            this.target.setVisibility(View.GONE);
         }

         this.animationDone = true;
      }

   }
}
