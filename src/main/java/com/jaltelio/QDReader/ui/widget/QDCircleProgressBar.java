package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class QDCircleProgressBar extends View
{
    private int backgroundColor;
    private Paint backgroundPaint;
    private int centerX;
    private int centerY;
    private float innerRadius;
    private int maxProgress = 100;
    private int progress;
    private int progressColor;
    private Paint progressPaint;
    private float radius;
    private float strokeWidth;
    private float textHeight;
    private Paint textPaint;
    private float textWidth;

    public QDCircleProgressBar(Context paramContext, AttributeSet paramAttributeSet)
    {
        super(paramContext, paramAttributeSet);
    }

    public QDCircleProgressBar(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
    {
        super(paramContext, paramAttributeSet, paramInt);
    }

    @Override
    protected void onDraw(Canvas paramCanvas)
    {
        super.onDraw(paramCanvas);
        // Paints and sizes are set up on the first draw
        if (this.backgroundPaint == null)
        {
            // Sizes come from the width at the first draw and are not recomputed on resize.
            // Example: width 140 gives innerRadius 40, radius 54 and text size 27.
            this.strokeWidth = 1.0F;
            this.backgroundColor = -15000805;
            this.progressColor = -15679048;
            this.innerRadius = (2 * getWidth() / 7);
            this.radius = (this.innerRadius + getWidth() / 10);
            this.backgroundPaint = new Paint();
            this.backgroundPaint.setAntiAlias(true);
            this.backgroundPaint.setColor(this.backgroundColor);
            this.backgroundPaint.setStyle(Paint.Style.FILL);
            Paint localPaint1 = new Paint();
            this.progressPaint = localPaint1;
            this.progressPaint.setAntiAlias(true);
            this.progressPaint.setColor(this.progressColor);
            this.progressPaint.setStyle(Paint.Style.STROKE);
            this.progressPaint.setStrokeWidth(this.strokeWidth);
            Paint localPaint2 = new Paint();
            this.textPaint = localPaint2;
            this.textPaint.setAntiAlias(true);
            this.textPaint.setStyle(Paint.Style.FILL);
            this.textPaint.setColor(-1);
            this.textPaint.setTextSize(this.radius / 2.0F);
            Paint.FontMetrics localFontMetrics = this.textPaint.getFontMetrics();
            int k = (int)Math.ceil(localFontMetrics.descent - localFontMetrics.ascent);
            this.textHeight = k;
        }
        this.centerX = (getWidth() / 2);
        this.centerY = (getHeight() / 2);
        paramCanvas.drawCircle(this.centerX, this.centerY, this.radius, this.backgroundPaint);
        if (this.progress > 0)
        {
            RectF localRectF = new RectF();
            localRectF.left = (this.centerX - this.innerRadius);
            localRectF.top = (this.centerY - this.innerRadius);
            localRectF.right = (2.0F * this.innerRadius + (this.centerX - this.innerRadius));
            localRectF.bottom = (2.0F * this.innerRadius + (this.centerY - this.innerRadius));
            // Starts at 12 o'clock and sweeps clockwise; progress 25 of 100 gives 90 degrees.
            // Progress is not clamped, so values above 100 still draw a full ring and the label
            // shows the raw value.
            paramCanvas.drawArc(localRectF, -90.0F, 360.0F * ((float)this.progress / this.maxProgress), false, this.progressPaint);
        }
        String str = this.progress + "%";
        // Measured on every draw because the label's width changes with the number.
        this.textWidth = this.textPaint.measureText(str, 0, str.length());
        paramCanvas.drawText(str, this.centerX - this.textWidth / 2.0F, this.centerY + this.textHeight / 4.0F, this.textPaint);
    }

    /**
     * Uses postInvalidate, so it may be called off the UI thread. Values are not checked: a
     * negative one draws no arc but still shows in the label.
     */
    public final void setProgress(int paramInt)
    {
        this.progress = paramInt;
        postInvalidate();
    }
}
