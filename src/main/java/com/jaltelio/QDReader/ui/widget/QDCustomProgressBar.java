/*
 * Draws a pill-shaped progress bar: a grey outline, an inner fill and a foreground strip whose
 * length is progress over maxProgress. Colours come from a day or night palette chosen once at
 * construction. Height defaults to 15 dp unless the parent fixes it exactly.
 */
package com.jaltelio.QDReader.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jaltelio.QDReader.ui.BaseApplication;

public class QDCustomProgressBar extends View {

    private Paint paint;
    private int measuredWidth, measuredHeight;
    private float maxProgress;
    private float progress;
    private static final int[] progressColors = new int[] { Color.GREEN, Color.YELLOW, Color.RED };
    /**
     * 0 selects the day colours; any other value selects the night colours.
     */
    private int themeMode = 0;

    public QDCustomProgressBar(Context context) {
        super(context);
        initTheme();
    }
    public QDCustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTheme();
    }
    public QDCustomProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTheme();
    }
    
    /**
     * Read only in the constructors, so a later night-mode change does not reach an existing bar.
     */
    private void initTheme() {
        BaseApplication.getInstance();
        themeMode = BaseApplication.getNightMode();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint = new Paint();
        paint.setAntiAlias(true);

        // A radius of half the height makes both ends of each rectangle semicircles.
        int roundValue = measuredHeight / 2;

        // 底框
        if (themeMode == 0)
            paint.setColor(0xffe8e8e8);
        else
            paint.setColor(0xff3a3a3a);
        RectF bgRect = new RectF(0, 0, measuredWidth, measuredHeight);
        canvas.drawRoundRect(bgRect, roundValue, roundValue, paint);

        if (themeMode == 0)
            paint.setColor(0xffffffff);
        else
            paint.setColor(0xff3a3a3a);
        // Insetting by 2 px over the outer rectangle leaves a 2 px outline showing around the
        // fill.
        RectF insideRect = new RectF(2, 2, measuredWidth - 2, measuredHeight - 2);
        canvas.drawRoundRect(insideRect, roundValue, roundValue, paint);

        float progressRatio = progress / maxProgress;
        // The right edge scales the inner width, so at width 200 and half progress it ends at
        // 98.5.
        RectF fgRect = new RectF(3, 3, (measuredWidth - 3) * progressRatio, measuredHeight - 3);
        if (progressRatio != 0f) {
            if (themeMode == 0)
                paint.setColor(0xfff8c5a0);
            else
                paint.setColor(0xff7c6250);
        }
        else
            paint.setColor(0x00000000);
        canvas.drawRoundRect(fgRect, roundValue, roundValue, paint);
    }

    /**
     * maxProgress starts at 0 and is set only here, so it must run before setProgress for values
     * above 0 to stay above 0.
     */
    public final void resetMaxProgress() {
        maxProgress = 100f;
    }

    public final void setProgress(float curProgress) {
        // Values above the current maximum are cut to it; negative values pass through unchanged.
        progress = curProgress > maxProgress ? maxProgress : curProgress;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        /**
         * 设置计算宽度。测量宽度 高度同理
         */
        int mWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int mWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        int mHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        int mHeightSize = MeasureSpec.getSize(heightMeasureSpec);
        // An UNSPECIFIED width gives 0, so the bar needs a parent that supplies a width.
        if (mWidthMode == MeasureSpec.EXACTLY || mWidthMode == MeasureSpec.AT_MOST)
            measuredWidth = mWidthSize;
        else
            measuredWidth = 0;

        if (mHeightMode == MeasureSpec.AT_MOST || mHeightMode == MeasureSpec.UNSPECIFIED)
            measuredHeight = (int) (15 * getContext().getResources().getDisplayMetrics().density + 0.5f);
        else
            measuredHeight = mHeightSize;

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

}
