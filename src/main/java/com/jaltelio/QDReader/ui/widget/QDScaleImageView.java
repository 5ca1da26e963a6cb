/*
 * Image view that stretches its drawable to fill its bounds and derives its height from the given
 * width using the drawable's aspect ratio, plus a slow zoom animation.
 */
package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class QDScaleImageView  extends QDImageView
{
    public QDScaleImageView(Context context) {
           super(context);
           setScaleType(ImageView.ScaleType.FIT_XY);
    }

    public QDScaleImageView(Context context, AttributeSet attrs) {
           super(context, attrs);
           setScaleType(ImageView.ScaleType.FIT_XY);
    }

    public QDScaleImageView(Context context, AttributeSet attrs, int defStyle) {
           super(context, attrs, defStyle);
           setScaleType(ImageView.ScaleType.FIT_XY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
           // Width comes from the spec as given, and height becomes width times intrinsic height
           // over intrinsic width; e.g. width 600 with a 300x200 drawable gives 400. With no
           // drawable, or when either intrinsic size is -1 (none), the spec height is kept.
           int heightSize = MeasureSpec.getSize(heightMeasureSpec);
           int widthSize = MeasureSpec.getSize(widthMeasureSpec);
           if(getDrawable()!= null)
           {
                   float scaleSize = getDrawable().getIntrinsicWidth();
                   float scaleSize2 = getDrawable().getIntrinsicHeight();
                   if (scaleSize != -1 && scaleSize2 != -1)
                   {
                          heightSize = (int) (widthSize * (scaleSize2/scaleSize));
                   }
           }

           setMeasuredDimension(widthSize, heightSize);
    }

    /** Slowly zooms the image in (the splash's picture), keeping the last frame. */
    public void startScale() {
           // Scales from 1.0 to 1.1 on both axes over 3000 ms, pivoting on the view's center so
           // the image grows evenly on every side.
           android.view.animation.ScaleAnimation scale = new android.view.animation.ScaleAnimation(1f, 1.1f, 1f, 1.1f,
                   android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f,
                   android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f);
           scale.setDuration(3000);
           scale.setFillAfter(true);
           startAnimation(scale);
    }
}
