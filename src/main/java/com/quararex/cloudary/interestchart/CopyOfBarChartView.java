/*
 * Draws a bar chart on a fixed vertical scale. onDraw paints the background, two axes and ten
 * labelled grid lines from 1.0 to 10.0. It then calls drawXLabels, which places each label's tick
 * and hands back its x centre through centerLocations, and finally draws one bar per value at
 * those centres in colours from the barColor array. Padding, bar width, tick length, colours and
 * font size come from resources in the constructor. values and labels start empty, so an unfilled
 * chart shows only axes and grid, and barRects is rebuilt on every draw for touch hit-testing.
 */
package com.quararex.cloudary.interestchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quararex.cloudary.R;

public class CopyOfBarChartView extends View {

	private int paddingLeft = 0;
	private int paddingRight = 0;
	private int paddingTop = 0;
	private int paddingBottom = 0;
	private int axisLeft;
	private int axisRight;
	private int axisTop;
	private int axisBottom;
	private int barWidth;

	private int tickLength = 8;
	private int axisLabelColor;
	private int backgroundColor;
	private int chartWidth;
	private int chartHeight;

	private Paint axisPaint;
	private Paint barPaint;
	private Paint highlightPaint;

	private float[] values = new float[0];
	private String[] labels = new String[0];
	private RectF[] barRects = null;

	public CopyOfBarChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paddingLeft = getResources().getDimensionPixelSize(
				R.dimen.coordinate_paddingLeft);
		paddingRight = getResources().getDimensionPixelSize(
				R.dimen.coordinate_paddingRight);
		paddingTop = getResources().getDimensionPixelSize(
				R.dimen.coordinate_paddingTop);
		paddingBottom = getResources().getDimensionPixelSize(
				R.dimen.coordinate_paddingBottom);
		barWidth = getResources().getDimensionPixelSize(R.dimen.bar_width);
		tickLength = getResources().getDimensionPixelSize(
				R.dimen.division_length);
		backgroundColor = getResources().getColor(R.color.bg_barchart);
		axisLabelColor = getResources().getColor(R.color.axis_lable);
		axisPaint = new Paint();
		axisPaint.setColor(axisLabelColor);
		axisPaint.setAntiAlias(true);
		axisPaint.setTextAlign(Paint.Align.LEFT);

		barPaint = new Paint();
		barPaint.setColor(Color.BLUE);
		barPaint.setAntiAlias(true);

		highlightPaint = new Paint();
		highlightPaint.setColor(Color.YELLOW);
		highlightPaint.setAntiAlias(true);

		axisPaint.setTextSize(getResources().getDimensionPixelSize(
				R.dimen.font_x_small));

	}

	private void drawXLabels(Canvas canvas, int[] centerLocations,
			float pixelsPerUnit) {
		int x = 0;
		// The full view width is split into labels.length + 2 equal steps, and centre i sits i + 1
		// steps right of paddingLeft; a 600-pixel view with 4 labels gives a spacing of 150 and
		// centres at paddingLeft + 150, 300, 450 and 600.
		int spacing = chartWidth / (labels.length + 2);
		for (int i = 0; i < centerLocations.length; ++i) {
			x = i + 1;
			centerLocations[i] = paddingLeft + x * spacing;
			canvas.drawLine(centerLocations[i], axisBottom,
					centerLocations[i], axisBottom + tickLength, axisPaint);

			Rect r = new Rect();
			// The bounds of a fixed two-character sample set the height of every label row and the
			// left shift that centres a two-character row on its tick.
			axisPaint.getTextBounds("言情", 0, "言情".length(), r);
			axisPaint.measureText("言情");
			int labelLength = labels[i].length();
			int drawSpacing = 6;
			// (labelLength + 1) / 2 is integer division, so Math.round changes nothing. The row count
			// is half the length rounded up, and a 4-character label draws 2 rows.
			int pix = Math.round((labelLength + 1) / 2); // 需要绘制的行数，每行两个字
			int top = axisBottom + tickLength + drawSpacing; // 绘制文字时的y
			String text = null;
			// Each label is stacked downward two characters per row, each row r.height() + 2 below
			// the last; an odd-length label ends with a one-character row, so a five-character
			// label draws "AB", "CD", "E"-shaped rows three deep.
			for (int j = 0; j < pix; j++) {// 需要绘制的字符串
				if (labelLength % 2 == 1) {
					if (j == pix - 1)
						text = labels[i].substring(j * 2, j * 2 + 1);
					else if (j == 0)
						text = labels[i].substring(j, j + 2);
					else
						text = labels[i].substring(j * 2, j * 2 + 2);
					top = top + r.height() + 2;
					canvas.drawText(text, centerLocations[i]
							- (r.width() / 2.0f + 2), top, axisPaint);
				} else {
					if (j == 0)
						text = labels[i].substring(j, j + 2);
					else
						text = labels[i].substring(j * 2, j * 2 + 2);
					top = top + r.height() + 2;
					canvas.drawText(text, centerLocations[i]
							- (r.width() / 2.0f + 2), top, axisPaint);
				}
			}

			// A value's number is printed 2 pixels above the top of its bar, only for positive
			// values and only where a value exists for this label index.
			if (i < values.length && values[i] > 0.0f) {
				axisPaint.getTextBounds(String.valueOf(values[i]), 0, String
						.valueOf(values[i]).length(), r);

				canvas.drawText(String.valueOf(values[i]), centerLocations[i]
						- r.width() / 2.0f - 1.0f, axisBottom - values[i]
						* pixelsPerUnit - 2.0f, axisPaint);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		// draw an immediate color for background
		canvas.drawColor(backgroundColor);

		// calculate value locations
		chartWidth = getWidth();
		chartHeight = getHeight();
		axisLeft = paddingLeft;
		axisRight = chartWidth - paddingRight;
		axisTop = paddingTop;
		// The x axis is raised 120 pixels above the bottom padding, the space the stacked label
		// rows are drawn into.
		axisBottom = chartHeight - paddingBottom - 120;

		canvas.drawLine(axisLeft, axisBottom, axisLeft, axisTop, axisPaint);
		canvas.drawLine(axisLeft, axisBottom, axisRight, axisBottom, axisPaint);

		// draw y labels and grid lines
		int[] centerLocations = new int[labels.length];
		// Grid steps use integer division, so a 450-pixel-high view gives steps of 30 and puts the
		// line labelled 10.0 300 pixels above the axis.
		int softLine = chartHeight / 15;
		int[] lines = new int[10];
		Rect r = new Rect();
		axisPaint.getTextBounds("0", 0, "0".length(), r);
		canvas.drawText("0", axisLeft - r.width() - tickLength - 4, axisBottom
				+ r.height() / 2, axisPaint);
		for (int i = 0; i < 10; i++) {
			lines[i] = axisBottom - (i + 1) * softLine;
			canvas.drawLine(axisLeft - 6, lines[i], axisRight - tickLength,
					lines[i], axisPaint);
			axisPaint.getTextBounds(String.valueOf((i + 1) * 1.0f), 0, String
					.valueOf((i + 1) * 1.0f).length(), r);
			canvas.drawText(String.valueOf((i + 1) * 1.0f), axisLeft
					- r.width() - tickLength - 4, lines[i] + r.height() / 2,
					axisPaint);
		}

		// one grid step is one unit
		float pixelsPerUnit = 0.0f;
		// pixelsPerUnit equals the same grid step, so a value of 3.0 reaches exactly the line
		// labelled 3.0.
		pixelsPerUnit = (chartHeight / 15) / 1.0f;
		barRects = new RectF[values.length];
		drawXLabels(canvas, centerLocations, pixelsPerUnit);
		String[] barcolorString = getResources().getStringArray(R.array.barColor);
		// Bars are placed at centerLocations[i], which has one slot per label, and coloured from
		// barColor[i], so both labels and the colour array need at least as many entries as
		// values.
		for (int i = 0; i < values.length; ++i) {
			barRects[i] = new RectF(centerLocations[i] - barWidth / 2,
					axisBottom - values[i] * pixelsPerUnit,
					centerLocations[i] + barWidth / 2.0f, axisBottom);
		}

		for (int i = 0; i < barRects.length; ++i) {
			barPaint.setColor(Color.parseColor(barcolorString[i]));
			canvas.drawRect(barRects[i], barPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean value;

		switch (event.getAction()) {
		// Consuming the down event keeps the rest of the gesture coming to this view, including
		// the up event.
		case MotionEvent.ACTION_DOWN:
			value = true;
			break;

		case MotionEvent.ACTION_UP:
			if (barRects != null) {
				for (int i = 0; i < barRects.length; ++i) {
					if (barRects[i].contains(event.getX(), event.getY())) {
						break;
					}
				}
			}
			// falls through
		default:
			// Up events, after the bar scan above, and every other action go to View's own touch
			// handling, whose result is returned.
			value = super.onTouchEvent(event);
			break;
		}
		return value;
	}

}
