/*
 * A view that draws a filled disc, a clockwise arc from the top whose sweep is progress out of
 * maxProgress, and a centred percent label. Paints and radii are built on the first onDraw from
 * the width at that moment, so they keep that size after any later resize. setProgress stores the
 * value and uses postInvalidate, which may be called from a thread other than the UI thread.
 */
package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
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

    public QDCircleProgressBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public QDCircleProgressBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Paints and sizes are set up on the first draw
        if (this.backgroundPaint == null)
        {
            this.strokeWidth = 1.0F;
            this.backgroundColor = -15000805;
            this.progressColor = -15679048;
            // Example: width 140 gives innerRadius 2 * 140 / 7 = 40 and radius 40 + 140 / 10 = 54,
            // so the arc runs 14 pixels inside the disc's edge.
            this.innerRadius = (2 * getWidth() / 7);
            this.radius = (this.innerRadius + getWidth() / 10);
            this.backgroundPaint = new Paint();
            this.backgroundPaint.setAntiAlias(true);
            this.backgroundPaint.setColor(this.backgroundColor);
            this.backgroundPaint.setStyle(Paint.Style.FILL);
            this.progressPaint = new Paint();
            this.progressPaint.setAntiAlias(true);
            this.progressPaint.setColor(this.progressColor);
            this.progressPaint.setStyle(Paint.Style.STROKE);
            this.progressPaint.setStrokeWidth(this.strokeWidth);
            this.textPaint = new Paint();
            this.textPaint.setAntiAlias(true);
            this.textPaint.setStyle(Paint.Style.FILL);
            this.textPaint.setColor(Color.WHITE);
            // Text size is half the outer radius, and textHeight is the font's ascent-to-descent
            // span rounded up.
            this.textPaint.setTextSize(this.radius / 2.0F);
            Paint.FontMetrics fontMetrics = this.textPaint.getFontMetrics();
            this.textHeight = (int)Math.ceil(fontMetrics.descent - fontMetrics.ascent);
        }
        // Unlike the radii, the centre is recomputed on each draw from the current width and
        // height.
        this.centerX = (getWidth() / 2);
        this.centerY = (getHeight() / 2);
        canvas.drawCircle(this.centerX, this.centerY, this.radius, this.backgroundPaint);
        if (this.progress > 0)
        {
            RectF oval = new RectF();
            oval.left = (this.centerX - this.innerRadius);
            oval.top = (this.centerY - this.innerRadius);
            oval.right = (2.0F * this.innerRadius + (this.centerX - this.innerRadius));
            oval.bottom = (2.0F * this.innerRadius + (this.centerY - this.innerRadius));
            // The sweep is 360 * progress / maxProgress degrees from -90, the top; progress 25 of
            // 100 sweeps 90 degrees to the right side. Values above maxProgress are not clamped.
            canvas.drawArc(oval, -90.0F, 360.0F * ((float)this.progress / this.maxProgress), false, this.progressPaint);
        }
        // Drawn even when no arc is, so zero or negative progress still shows its number.
        String label = this.progress + "%";
        this.textWidth = this.textPaint.measureText(label, 0, label.length());
        // Moved left by half the measured text width to centre it, and down by a quarter of
        // textHeight so the baseline sits near the middle.
        canvas.drawText(label, this.centerX - this.textWidth / 2.0F, this.centerY + this.textHeight / 4.0F, this.textPaint);
    }

    public final void setProgress(int progress)
    {
        this.progress = progress;
        postInvalidate();
    }
}
