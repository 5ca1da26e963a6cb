/*
 * Custom View that draws a horizontal bar chart on a 0 to 10 scale: each label gets a row at the
 * left, each value gets a colored bar growing to the right, and the scale is marked along the top
 * edge. setData stores the arrays, caps values at 10 and invalidates. onDraw recomputes the chart
 * area from the current size and paddings on every pass, lays out the label rows through
 * drawLabels, then builds one RectF per value in barRects. onTouchEvent reads those rectangles, so
 * they exist only after the first draw.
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
import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.util.Logger;

/**
 * 柱状图VIEW类，用来自定义绘制柱状图。 <br>
 * ps:设置数据，需调用setData()接口。
 */
public class BarChartView extends View {
    /**
     * Height in pixels of each horizontal bar, measured down from its label row's y.
     */
    private int barWidth;

    private float[] values = new float[0]; // 各项的数值

    private String[] labels = new String[0]; // 标签

    /**
     * Rebuilt on each onDraw and null until the first one.
     */
    private RectF[] barRects = null; // 各项矩形的左上右下的坐标值

    private int backgroundColor; // 背景颜色

    private int axisColor; // 轴颜色

    private int textColor; // 字体颜色

    private Paint axisPaint; // 轴画笔

    private Paint textPaint; // 字体画笔

    private Paint barPaint; // 柱形画笔

    private Paint gridPaint; // 格子画笔

    private Paint highlightPaint; // 高亮区的画笔

    private int paddingLeft = 0; // 视图相对于画布(view)的左边距

    private int paddingRight = 0; // 视图相对于画布(view)的右边距

    private int paddingTop = 0; // 视图相对于画布(view)的上边距
    
    private int paddingBottom = 0;//视图相对于画布(view)的下边距

    private int chartLeft; // 柱状图视图的左边距

    private int chartRight; // 柱状图视图的右边距

    private int chartTop; // 柱状图视图的上边距

    private int chartBottom; // 柱状图视图的下边距

    private int viewWidth; // BarChartView的宽度。

    private int viewHeight; // BarChartView的高度

    private int divisionLength = 8;

    private Context context;

    /**
     * 
     * @param context
     * @param attrs
     */
    public BarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // All sizes come from dimension resources already converted to pixels.
        paddingLeft = getResources().getDimensionPixelSize(R.dimen.coordinate_paddingLeft);
        paddingRight = getResources().getDimensionPixelSize(R.dimen.coordinate_paddingRight);
        paddingTop = getResources().getDimensionPixelSize(R.dimen.coordinate_paddingTop);
        paddingBottom = getResources().getDimensionPixelSize(R.dimen.coordinate_paddingBottom);
        barWidth = getResources().getDimensionPixelSize(R.dimen.bar_width);
        divisionLength = getResources().getDimensionPixelSize(R.dimen.division_length);

        backgroundColor = getResources().getColor(R.color.bg_barchart);

        axisColor = getResources().getColor(R.color.axis_lable);
        axisPaint = new Paint();
        axisPaint.setStrokeWidth(2);
        axisPaint.setColor(axisColor);
        axisPaint.setAntiAlias(true);
        axisPaint.setTextAlign(Paint.Align.LEFT);

        barPaint = new Paint();
        barPaint.setColor(Color.BLUE);
        barPaint.setAntiAlias(true);

        highlightPaint = new Paint();
        highlightPaint.setColor(Color.YELLOW);
        highlightPaint.setAntiAlias(true);

        // 坐标字体大小
        axisPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.font_x_small));

        gridPaint = new Paint();
        gridPaint.setColor(axisColor);
        // setAlpha must come after setColor, which would otherwise overwrite the alpha with the
        // color's own; 50 of 255 makes the grid lines faint.
        gridPaint.setAlpha(50);

        textColor = getResources().getColor(R.color.text_lable);
        textPaint = new Paint();
        // 字标签体大小
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.font_x_small));
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(textColor);

    }

    /**
     * 设置显示的数据.
     * 
     * @param labels String[] 各项数据的标签
     * @param values float[] 各项的数值，大于10时按10处理。
     */
    public final void setData(String[] labels, float[] values) {
        // Null for either argument keeps the previous data and skips the redraw.
        if (labels == null || values == null) {
            return;
        }
        // labels needs at least as many entries as values, because onDraw reads a label row for
        // every value.
        this.labels = labels;
        // The arrays are stored, not copied: the capping below changes the caller's values array,
        // and later edits by the caller appear on the next draw.
        this.values = values;

        int length = this.values.length;
        for (int i = 0; i < length; i++) { // 如果values的值是大于10的，那么设为最大值10.
            if (this.values[i] > 10) {
                this.values[i] = 10;
            }
        }
        invalidate();
    }

    /**
     * 绘制柱状统计图。
     * 
     * @param canvas Canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(backgroundColor);

        // Bounds are recomputed from the live size on every pass, so a resize is picked up by the
        // next draw.
        viewWidth = getWidth();
        viewHeight = getHeight();
        chartLeft = paddingLeft;
        chartRight = viewWidth - paddingRight;
        chartTop = paddingTop;
        chartBottom = viewHeight - paddingBottom;

        // 绘制Y轴
        canvas.drawLine(chartLeft, chartBottom, chartLeft, chartTop, axisPaint);
        // 绘制X轴
        canvas.drawLine(chartLeft, chartTop, chartRight, chartTop, axisPaint);

        // 绘制轴标签
        canvas.drawText("热度", chartRight + 8, chartTop + 4, textPaint);
        // Filled by drawLabels with each label row's y and reused below as each bar's top.
        int[] textYLeft = new int[labels.length];
        
        // 计算出0--10以内每一刻度的长度。
        float lenOfOneK = (viewWidth - paddingLeft - paddingRight - 5) / 10;
        
        // Pixels per scale unit. The subtraction and the division by 10 are integer math, so the
        // fraction is dropped: with a 400 px view and no padding, (400 - 5) / 10 gives 39, and a
        // value of 5 draws a bar 195 px long.
        float lenOfKK = lenOfOneK
                / (float)(1.0);

        // One rectangle per value, rebuilt on each pass and read later by onTouchEvent.
        barRects = new RectF[values.length];

        // Tick spacing is lenOfKK in whole pixels, the same scale as the bars; 39 gives tick i at
        // chartLeft + (i + 1) * 39.
        int splitH = (int) lenOfKK;
        int[] textXButt = new int[10];
        // Scale numbers sit 10 px above the top axis, and tick marks reach 6 px above it.
        int butY = chartTop - 10;

        // 绘制刻度线与刻度值
        Rect s = new Rect();
        axisPaint.getTextBounds("0", 0, 1, s);
        // 0 is drawn once at the origin; the loop then draws ticks 1 to 10, each with a faint grid
        // line down to chartBottom and a short mark above chartTop.
        canvas.drawText("0", chartLeft - 3, butY, axisPaint);
        for (int i = 0; i < 10; i++) {
            textXButt[i] = chartLeft + (i + 1) * splitH;
            canvas.drawLine(textXButt[i], chartTop, textXButt[i], chartBottom, gridPaint);
            canvas.drawLine(textXButt[i], chartTop - 6, textXButt[i], chartTop, axisPaint);
            axisPaint.getTextBounds(String.valueOf(1.0f * (i + 1)), 0, String.valueOf(1.0f * (i + 1)).length(), s);
            canvas.drawText(String.valueOf(i + 1), textXButt[i] - 6, butY, axisPaint);
        }
        
        // 绘制文字标签
        drawLabels(canvas, textYLeft);

        // Bar i takes entry i of the barColor resource array, so that array needs at least as many
        // entries as values.
        String[] color = getResources().getStringArray(R.array.barColor);
        for (int i = 0; i < this.values.length; i++) {
            // A bar runs from one pixel right of the Y axis to chartLeft + value * lenOfKK, and
            // from its label row's y down by barWidth.
            barRects[i] = new RectF(chartLeft + 1, textYLeft[i], chartLeft + values[i]
                    * lenOfKK, textYLeft[i] + barWidth);
            // 在每个柱后标出分值
            if (this.values[i] > 0.00f) {
                // axisPaint is borrowed in the bar's color for the score text and reset to
                // axisColor right after, because the next pass draws axes and ticks with it.
                axisPaint.setColor(Color.parseColor(color[i]));
                canvas.drawText(String.valueOf(values[i]), chartLeft + values[i]
                        * lenOfKK + 10, textYLeft[i] + barWidth, axisPaint);
                axisPaint.setColor(axisColor);
            }

        }

        // 绘制各项矩形
        for (int i = 0; i < barRects.length; i++) {
            barPaint.setColor(Color.parseColor(color[i]));
            canvas.drawRect(barRects[i], barPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        boolean result = false;

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Returning true for ACTION_DOWN is what makes the view receive the later move and
                // up events of the same gesture.
                result = true;
                break;
            }

            case MotionEvent.ACTION_UP: {
                // barRects is null until the first onDraw, so a touch before that skips the hit
                // test.
                if (barRects != null) {
                    for (int i = 0; i < barRects.length; i++) {
                        // The loop stops at the first bar containing the touch point. ACTION_UP
                        // ends without a break, so control then continues into the default branch,
                        // whose result is what the method returns.
                        if (barRects[i].contains(motionEvent.getX(), motionEvent.getY())) { // 判断是否点击在某一项上
                            break;
                        }
                    }
                }
            }
            default: {
                result = super.onTouchEvent(motionEvent);
            }
        }

        return result;
    }

    /**
     * 绘制主要文字标签.
     * 
     * @param canvas
     * @param textYButt
     */
    private void drawLabels(Canvas canvas, int[] textYButt) {
        int splitH;
        // With no labels, the method returns before dividing by labels.length.
        if (labels.length == 0) {
            return;
        } else {
            // The chart height minus 10 px is split evenly between rows. Example: a height of 300,
            // top and bottom padding of 20 and three labels give (300 - 40 - 10) / 3 = 83, so the
            // rows sit at y 95, 178 and 261.
            splitH = (viewHeight - paddingTop - paddingBottom - 10) / labels.length;
        }
        for (int i = 0; i < textYButt.length; i++) {
            textYButt[i] = 12 + (i + 1) * splitH;
            Rect s = new Rect();
            // Width of a fixed two-character sample; each line starts at chartLeft minus this
            // width minus 5 px, so all labels share one left edge.
            float he = textPaint.measureText("言情");
            // The baseline starts 3 px below the row y, and each drawn line first adds its own
            // text height.
            float indent = textYButt[i] + 3;
            String textContent = labels[i];
            int lengths = labels[i].length();
            // Labels are cut to four characters, which fit two lines of two.
            if (lengths >= 4) {
                textContent = labels[i].substring(0, 4);
                lengths = textContent.length();
                Logger.getInstance().error("textContent", textContent + "");
            }
            // An odd label gets a trailing space, so its last character shares a line with it:
            // one character gives one line, three give two.
            if (lengths % 2 == 1) {
                textContent += " ";
                lengths++;
            }
            // lengths is even here, so the division is exact: 2 characters give one line, and 4
            // give two lines, which start at row y - 5 instead of row y + 3.
            int textYPart = Math.round(lengths / 2);
            if (lengths >= 4) {
                textYPart = 2;
                indent = textYButt[i] - 5;
            }
            // After the steps above, textYPart is 1 or 2, and each line takes two characters from
            // index k * 2. For example, a five-character label ABCDE becomes ABCD and draws AB
            // then CD, while ABC becomes ABC plus a space and draws AB then C.
            for (int k = 0; k < textYPart; k++) {
                if (textYPart % 2 == 1) {
                    if (textYPart == 3) {
                        String stringU;
                        if (k == 0) {
                            stringU = textContent.substring(k, k + 2);
                        } else if (k == textYPart - 1) {
                            stringU = textContent.substring(k * 2, k * 2 + 1) + "...";
                        } else {
                            stringU = textContent.substring(k * 2, k * 2 + 2);
                        }
                        textPaint.getTextBounds(stringU, 0, stringU.length(), s);
                        indent += s.height() + 1;
                        canvas.drawText(stringU, chartLeft - s.width()
                                - DensityUtil.dipToPx(this.context,5.0f), indent, textPaint);
                    } else {
                        String stringU;
                        if (k == 0) {
                            stringU = textContent.substring(k, k + 2);
                        } else if (k == textYPart - 1) {
                            stringU = textContent.substring(k * 2, k * 2 + 1);
                        } else {
                            stringU = textContent.substring(k * 2, k * 2 + 2);
                        }
                        textPaint.getTextBounds(stringU, 0, stringU.length(), s);
                        indent += s.height();
                        canvas.drawText(stringU, chartLeft - he - 5, indent, textPaint);
                    }
                } else {
                    String stringV;
                    if (k == 0) {
                        stringV = textContent.substring(k, k + 2);
                    } else {
                        stringV = textContent.substring(k * 2, k * 2 + 2);
                    }
                    // Line height is measured on the fixed sample, so every two-line label steps
                    // down by the same amount.
                    textPaint.getTextBounds("言情", 0, 2, s);
                    indent += s.height();
                    canvas.drawText(stringV, chartLeft - he - 5, indent, textPaint);
                }
            }
        }
    }
}
