/*
 * Text view that paints a circular progress indicator over its normal text: a full background
 * circle, an arc swept clockwise from the top in proportion to progress, and the percentage near
 * the centre. The constructor reads styled attributes into the paints, onSizeChanged fits the
 * circle rectangle to the view, and setProgress or the three state setters change what onDraw
 * paints next.
 */
package com.quararex.cloudary.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quararex.cloudary.CloudaryStyleable;
import com.quararex.cloudary.util.DensityUtil;

public class RoundProgressBar extends TextView {

	private int inset;
	private int color;
	private int strokeWidth;
	private int textSize;
	private boolean filled;
	private boolean showBackground;
	private int startAngle;
	private int maxProgress;
	private int progress;
	private Paint backgroundPaint;
	private Paint progressPaint;
	private Paint progressFillPaint;
	private Paint strokePaint;
	private Paint textPaint;
	private RectF progressRect;
	private boolean progressVisible = true;
	private boolean progressForced = false;
	private Rect textBounds;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 读取自定义属性数据
		TypedArray array = context.obtainStyledAttributes(attrs,
				CloudaryStyleable.RoundProgressBar);

		// Indexes into CloudaryStyleable.RoundProgressBar: 1 filled, 2 stroke width, 3 color, 4
		// show background, 5 inset, 6 text size. Sizes are in dip.
		textSize = array.getInt(6, 12);
		textPaint = null;
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		textPaint.setTextSize(DensityUtil.dipToPx(getContext(), textSize));
		textPaint.setColor(0xff55432b);
		textPaint.setStrokeWidth(0.0f);

		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(0.0f);
		
		strokeWidth = 0;
		color = 0xffffcc00;
		progressPaint = new Paint();
		progressPaint.setAntiAlias(true);
		progressPaint.setStyle(Paint.Style.FILL);
		progressPaint.setStrokeWidth(strokeWidth);
		progressPaint.setColor(color);
		
		progressFillPaint = new Paint();
		progressFillPaint.setAntiAlias(true);
		progressFillPaint.setStyle(Paint.Style.FILL);
		progressFillPaint.setStrokeWidth(strokeWidth);
		// Keeps the RGB of color and replaces its alpha with 0x66, e.g. 0xffffcc00 becomes
		// 0x66ffcc00.
		progressFillPaint.setColor(color & 0xFFFFFF | 0x66000000);
		
		backgroundPaint = new Paint();
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setStyle(Paint.Style.FILL);
		backgroundPaint.setStrokeWidth(strokeWidth);
		backgroundPaint.setColor(Color.GRAY);
		// -90 degrees puts the arc start at the top, since Android measures angles clockwise from
		// the three o'clock position.
		startAngle = -90;
		progress = 0;
		maxProgress = 100;
		filled = true;
		showBackground = true;
		inset = 0;
		progressRect = new RectF(0.0f, 0.0f, 0.0f, 0.0f);

		// 设置一些初始属性
		filled = array.getBoolean(1, true);
		// Unfilled bars draw outlines instead of pie slices, so all three arc paints switch to
		// stroke style.
		if (!filled) {
			progressPaint.setStyle(Paint.Style.STROKE);
			progressFillPaint.setStyle(Paint.Style.STROKE);
			backgroundPaint.setStyle(Paint.Style.STROKE);
		}
		inset = array.getInt(5, 0);
		showBackground = array.getBoolean(4, true);
		strokeWidth = array.getInt(2, 10);
		// A filled bar ignores the stroke attribute and uses width 0, so its circle rectangle is
		// not shrunk by half a stroke.
		if (filled) {
			strokeWidth = 0;
		}
		strokeWidth = DensityUtil.dipToPx(getContext(), strokeWidth);
		progressPaint.setStrokeWidth(strokeWidth);
		progressFillPaint.setStrokeWidth(strokeWidth);
		backgroundPaint.setStrokeWidth(strokeWidth);
		color = array.getColor(3, 0xffffcc00);
		progressPaint.setColor(color);
		progressFillPaint.setColor(color & 0xFFFFFF | 0x66000000);
		array.recycle();
	}

	public final void showProgressForced(){
		progressForced = true;
	}
	
	public final void setProgressVisible(boolean visible) {
		progressVisible = visible;
	}

	/**
	 * Clamps to 0..maxProgress, e.g. 150 is stored as 100 and -5 as 0, then schedules a redraw.
	 */
	public final void setProgress(int progress) {
		this.progress = progress;
		if(this.progress < 0){
			this.progress = 0;
		}
		if(this.progress > maxProgress){
			this.progress = maxProgress;
		}
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 绘制进条位置
		if (inset != 0) {
			// Half the stroke is kept off each edge so the outline stays inside the view; a
			// nonzero inset replaces the padding, e.g. w 100, stroke 10, inset 4 gives left 9 and
			// right 91.
			progressRect.set(
					(strokeWidth / 2) + inset,
					(strokeWidth / 2) + inset,
					w - (strokeWidth / 2) - inset,
					h - (strokeWidth / 2) - inset);
		} else {
			int pl = getPaddingLeft();
			int pr = getPaddingRight();
			int pt = getPaddingTop();
			int pb = getPaddingBottom();
			progressRect.set(
					pl + (strokeWidth / 2),
					pt + (strokeWidth / 2),
					w - pr - (strokeWidth / 2),
					h - pb - (strokeWidth / 2));
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showBackground) {
			canvas.drawArc(progressRect, 0, 360, filled, backgroundPaint);
		}

		// Progress appears only while progressVisible is set, and at 0 only after
		// showProgressForced.
		if (progressVisible && progressForced) {
			drawProgress(canvas);
		} else if (progressVisible && progress > 0) {
			drawProgress(canvas);
		}
	}

	/**
	 * 绘制百分比
	 * 
	 * @param canvas
	 */
	private void drawProgress(Canvas canvas) {
		// E.g. progress 25 of 100 sweeps 90 degrees, from the top to the right side.
		float sweep = 360f * ((float) progress / (float) maxProgress);
		canvas.drawArc(progressRect, startAngle, sweep, filled,
				progressPaint);
		String percentString = progress + "%";
		if (textBounds == null) {
			textBounds = new Rect();
		}
		textPaint.getTextBounds(percentString, 0,
				percentString.length() - 1, textBounds);
		// The text is shifted left of the circle's centre by two thirds of its measured width plus
		// 2 pixels, and its baseline sits half its height below the centre.
		int width = (int) ((progressRect.right - progressRect.left) / 2.0f);
		int height = (int) ((progressRect.bottom - progressRect.top) / 2.0f);
		float centerX = width + progressRect.left;
		int fragmentWidth = textBounds.width() * 2 / 3;
		float centerY = height + progressRect.top;
		int fragmentHeight = textBounds.height() / 2;
		int correctCenterX = (int) (centerX - fragmentWidth) - 2;
		int correctCenterY = (int) (centerY + fragmentHeight);
		canvas.drawText(percentString, correctCenterX, correctCenterY,
				textPaint);
	}
	
	private void setState(int level) {
		// Levels outside 0..2 are ignored; the background drawable must exist, and only level 2
		// makes progress visible.
		if(level <= 2 && level >= 0) {
			getBackground().setLevel(level);
			if(level == 2){
				progressVisible = true;
			}else{
				progressVisible = false;
			}
		}
	}
	
	/**
	 * 一般
	 */
	public final void setNormalState(){
		setState(0);
	}
	
	/**
	 * 等待
	 */
	public final void setWaitingState(){
		setState(1);
	}
	
	/**
	 * 激活
	 */
	public final void setActiveState(){
		setState(2);
	}
}
