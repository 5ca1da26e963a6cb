/*
 * Draws a semi-transparent help overlay that splits the view into thirds and labels the tap zones
 * with string resources. Mode 0 draws a full-width line at one third of the height and a box
 * around the centre cell, with labels at the top, centre and bottom. Mode 1 keeps that top band
 * and splits the lower two thirds into three columns, each with a label. Any other mode draws only
 * the dark background. The context passed in must be a BaseActivity, which supplies the strings
 * and the dp conversion.
 */
package com.jaltelio.QDReader.comic.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.jaltelio.QDReader.ui.BaseActivity;
import com.quararex.cloudary.R;

public class ComicReadHelpView extends LinearLayout {

    Paint paint;
    BaseActivity activity;
    //帮助面板的模式 不同的阅读帮助点法
    int mode = 0;

    /**
     * Only this constructor sets the mode; the XML constructor leaves it at 0.
     */
    public ComicReadHelpView(Context context, int mode) {
        super(context);
        this.activity = (BaseActivity)context;
        this.mode = mode;
        initPaint();
    }

    public ComicReadHelpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.activity = (BaseActivity)context;
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(5);
        paint.setColor(0x66FFFFFF);
        // Text is 18dp converted to pixels by the activity; lines are drawn 5px wide.
        paint.setTextSize(activity.dp2px(18));
        setBackgroundColor(0x99000000);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // These are one third of each measured side, e.g. 900×1500 gives 300 and 500, so grid
        // lines fall at x 300/600 and y 500/1000.
        int width = getMeasuredWidth() / 3;
        int height = getMeasuredHeight() / 3;
        // The colour is reset on each draw because the text step below leaves the paint opaque
        // white.
        paint.setColor(0x66FFFFFF);
        switch(mode) {
            case 0:
                canvas.drawLines(new float[]{
                        0, height, width * 3, height,

                        width, height, width, height * 2,

                        width, height * 2, width * 2, height * 2,

                        width * 2, height, width * 2, height * 2,
                }, paint);
                paint.setColor(0xFFFFFFFF);
                // The top and bottom labels are both centred using the width of R.string.xiayiye,
                // so the top label is exactly centred only when both strings measure the same.
                float xiayiyes = paint.measureText(activity.getString(R.string.xiayiye));
                canvas.drawText(activity.getString(R.string.shangyiye),getMeasuredWidth() / 2 - xiayiyes / 2, getMeasuredHeight() / 6, paint);
                canvas.drawText(activity.getString(R.string.xiayiye),getMeasuredWidth() / 2 - xiayiyes / 2, getMeasuredHeight() / 6 * 5, paint);
                float mids = paint.measureText(activity.getString(R.string.tanchu_caidan));
                canvas.drawText(activity.getString(R.string.tanchu_caidan),getMeasuredWidth() / 2 - mids / 2, getMeasuredHeight() / 2, paint);
                break;
            case 1: {
                canvas.drawLines(new float[]{
                        0, height, width * 3, height,
                        width, height, width, height * 3,
                        width * 2, height, width * 2, height * 3,
                }, paint);
                paint.setColor(0xFFFFFFFF);
                float nextWidth = paint.measureText(activity.getString(R.string.xiayiye));
                // Integer division happens before the multiply, e.g. a height of 1000 gives
                // 1000/24 = 41, so the top label sits at 41×5 = 205 and the bottom row at 41×17 =
                // 697.
                canvas.drawText(activity.getString(R.string.shangyiye),getMeasuredWidth() / 2 - nextWidth / 2, getMeasuredHeight() / 24 * 5, paint);
                // The two side labels sit at the centres of the left and right columns, one sixth
                // and five sixths of the width.
                canvas.drawText(activity.getString(R.string.xiayiye),getMeasuredWidth() / 6 - nextWidth / 2, getMeasuredHeight() / 24 * 17, paint);
                canvas.drawText(activity.getString(R.string.xiayiye),getMeasuredWidth() / 6 * 5 - nextWidth / 2, getMeasuredHeight() / 24 * 17, paint);
                float menuWidth = paint.measureText(activity.getString(R.string.tanchu_caidan));
                canvas.drawText(activity.getString(R.string.tanchu_caidan),getMeasuredWidth() / 2 - menuWidth / 2, getMeasuredHeight() / 24 * 17, paint);
                break;
            }
        }
    }
}
