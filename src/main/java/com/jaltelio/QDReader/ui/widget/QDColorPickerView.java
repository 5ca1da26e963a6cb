/*
 * Draws a two-part colour picker: a hue field on the left, built once as a bitmap, and a vertical
 * shade slider on the right whose gradient runs white, then the picked hue, then black. Touches
 * move either the field selector or the slider thumb. Each draw samples the field pixel under the
 * selector into the slider's middle stop, and notifyColorChanged turns the slider position into a
 * final colour from that stop. The listener gets a colour on every fifth touch event and again on
 * release, when the positions are also stored in one of two slots for restorePosition. onMeasure
 * must have built the hue bitmap before anything is drawn or sampled.
 */
package com.jaltelio.QDReader.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jaltelio.QDReader.core.image.BitmapCreator;
import com.jaltelio.QDReader.core.image.BitmapDecoder;
import com.quararex.cloudary.R;

public class QDColorPickerView extends View {
    /**
     * Built once in onMeasure and kept across later measures; while it is null or recycled, onDraw
     * draws nothing.
     */
    private Bitmap hueBitmap;
    private Paint barPaint;
    private int viewHeight;
    private int viewWidth;
    /**
     * Gradient stops for the slider, top to bottom: white, the sampled hue and black; the middle
     * stop is refilled on every draw.
     */
    private int[] shadeColors;
    private PointF selectorPoint;
    private PointF brightnessPoint;
    private Paint bitmapPaint;
    private Bitmap thumbBitmap;
    private Bitmap brightnessBitmap;
    private boolean isDraggingSelector;
    private boolean isDraggingBrightness;
    private OnColorChangedListener colorChangeListener;
    private boolean useSavedColors;
    /**
     * Holds selector x, selector y and slider y; a first entry of -1 means no position is stored,
     * which restorePosition checks.
     */
    private float[] savedColorsPrimary = new float[] { -1, 0, 0 };
    private float[] savedColorsSecondary = new float[] { -1, 0, 0 };
    /**
     * These sizes come from the thumb drawables in initResources and set where thumbs and the
     * slider are placed.
     */
    private float thumbHalfWidth;
    private float brightnessHalfHeight;
    private float brightnessMarginX;
    private int sliderWidth;
    private int pickerWidth;
    /**
     * Counts down and move events since the last release, to pass on only every fifth colour.
     */
    private int moveCount = 0;

    public QDColorPickerView(Context context) {
        super(context);
        initResources();
    }

    public QDColorPickerView(Context context, AttributeSet attr) {
        super(context, attr);
        initResources();
    }

    public QDColorPickerView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initResources();
    }

    /**
     * Chooses which of the two saved slots a release writes to, and is passed back to the listener
     * with it.
     */
    public final void setUseSavedColors(boolean useSavedColor) {
        this.useSavedColors = useSavedColor;
    }

    public final void setColorChangeListener(OnColorChangedListener changeListener) {
        this.colorChangeListener = changeListener;
    }

    /**
     * Thumb sizes use integer division before being stored as floats, so a 41 px wide thumb gives
     * a half width of 20, not 20.5.
     */
    private void initResources() {
        barPaint = new Paint();
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setStrokeWidth(1);
        barPaint.setColor(Color.RED);

        shadeColors = new int[3];
        shadeColors[0] = Color.WHITE;
        shadeColors[2] = Color.BLACK;

        bitmapPaint = new Paint();
        thumbBitmap = BitmapDecoder.decodeResource(getResources(), R.drawable.v5_reading_color_view_button);
        thumbHalfWidth = thumbBitmap.getWidth() / 2;
        // Both thumbs start at the 24 px inset corner, the top-left of the field and the white top
        // end of the slider.
        selectorPoint = new PointF(24, 24);
        brightnessPoint = new PointF(24, 24);
        brightnessBitmap = BitmapDecoder.decodeResource(getResources(),
                R.drawable.v5_reading_color_view_saturation);
        brightnessHalfHeight = brightnessBitmap.getHeight() / 2;
        brightnessMarginX = brightnessBitmap.getWidth() / 4;
        sliderWidth = brightnessBitmap.getWidth() / 2;
    }

    /**
     * Skips any bitmap that is null or already recycled, so calling it again does nothing more;
     * the fields keep their references.
     */
    public final void recycleBitmaps() {
        if (null != hueBitmap && !hueBitmap.isRecycled())
            hueBitmap.recycle();
        if (null != thumbBitmap && !thumbBitmap.isRecycled())
            thumbBitmap.recycle();
        if (null != brightnessBitmap && !brightnessBitmap.isRecycled())
            brightnessBitmap.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
        if (viewWidth <= 0 && viewHeight <= 0)
            return;
        // 72像素单位是上下左右四个edge和中间slide的宽度
        pickerWidth = viewWidth - 72 - sliderWidth;
        if (hueBitmap == null) {
            // 生成色相选择图：横向色相渐变与纵向明暗渐变叠加后旋转180度
            Bitmap huePicker = null;
            Paint huePaint = new Paint();
            huePaint.setStrokeWidth(1);
            // The field leaves a 24 px inset top and bottom, so it is 48 px shorter than the view;
            // if creation returns null, hueBitmap stays null and the next measure tries again.
            Bitmap source = BitmapCreator.createBitmap(pickerWidth, viewHeight - 48, Bitmap.Config.RGB_565);
            if (source != null) {
                Canvas hueCanvas = new Canvas(source);
                int width = source.getWidth();
                int height = source.getHeight();
                int[] hueColors = { Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA,
                        Color.RED };
                Shader hueShader = new LinearGradient(0, height / 2, width, height / 2, hueColors, null,
                        Shader.TileMode.REPEAT);
                Shader lightShader = new LinearGradient(width / 2, height, width / 2, 0, Color.WHITE, Color.BLACK,
                        Shader.TileMode.CLAMP);
                // Screen blending of white with any hue gives white, and of black gives the pure
                // hue, so one edge is white and the opposite edge is fully saturated; the later
                // rotation puts the white edge at the top.
                huePaint.setShader(new ComposeShader(lightShader, hueShader, PorterDuff.Mode.SCREEN));
                hueCanvas.drawRect(0, 0, width, height, huePaint);
                Matrix matrix = new Matrix();
                matrix.preRotate(180);
                huePicker = BitmapCreator.createTransformedBitmap(source, width, height, matrix);
                source.recycle();
            }
            hueBitmap = huePicker;
            invalidate();
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        if (null == hueBitmap || hueBitmap.isRecycled())
            return;
        try {
            // The bitmap is scaled into the inset rectangle, so updateBarColor must map view
            // coordinates back to bitmap pixels.
            canvas.drawBitmap(hueBitmap, null, new Rect(24, 24, pickerWidth + 24, viewHeight - 24), bitmapPaint);
            canvas.drawBitmap(thumbBitmap, selectorPoint.x - thumbHalfWidth, selectorPoint.y - thumbHalfWidth,
                    bitmapPaint);
            // Sampling here makes the slider gradient and any later notifyColorChanged follow the
            // selector as last drawn.
            updateBarColor();
            shadeColors[1] = barPaint.getColor();
            // With null positions the three stops are spaced evenly, so the hue sits exactly at
            // the slider's middle.
            Shader shader = new LinearGradient(viewWidth - 24 - sliderWidth / 2, 24, viewWidth - 24 - sliderWidth / 2,
                    viewHeight - 24, shadeColors, null, Shader.TileMode.MIRROR);
            barPaint.setShader(shader);
            canvas.drawRect(new Rect(viewWidth - 24 - sliderWidth, 24, viewWidth - 24, viewHeight - 24), barPaint);
            // The thumb is twice as wide as the slider and shifted left by a quarter of its own
            // width, which centres it on the slider: for a 40 px thumb it starts 10 px left of the
            // 20 px slider.
            canvas.drawBitmap(brightnessBitmap, viewWidth - 24 - sliderWidth - brightnessMarginX, brightnessPoint.y
                    - brightnessHalfHeight, bitmapPaint);
        } catch (Exception err) {
            err.printStackTrace();
            recycleBitmaps();
            initResources();
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float evX = event.getX();
        float evY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each hit area reaches 12 px beyond its edge toward the other; where both match,
                // the selector branch below wins.
                isDraggingSelector = (evX > 0 && evX < pickerWidth + 24 + 12 && evY > 0 && evY < viewHeight);
                isDraggingBrightness = (viewWidth - 24 - sliderWidth - 12 < evX && evX < viewWidth && 0 < evY && evY < viewHeight);
                // 按下时也立即更新位置
            case MotionEvent.ACTION_MOVE:
                // Clamps the selector to the drawn field, from 24 to pickerWidth + 24 across and
                // from 24 to viewHeight - 24 down.
                if (isDraggingSelector) {
                    if (evX < 24)
                        selectorPoint.x = 24;
                    else if (evX > pickerWidth + 24)
                        selectorPoint.x = pickerWidth + 24;
                    else
                        selectorPoint.x = evX;
                    if (evY < 24)
                        selectorPoint.y = 24;
                    else if (evY > viewHeight - 24)
                        selectorPoint.y = viewHeight - 24;
                    else
                        selectorPoint.y = evY;
                }
                else if (isDraggingBrightness) {
                    if (evX < 24)
                        brightnessPoint.x = 24;
                    else if (evX > pickerWidth + 24)
                        brightnessPoint.x = pickerWidth + 24;
                    else
                        brightnessPoint.x = evX;
                    // The slider thumb's y uses the same vertical range as the field, so its top
                    // and bottom ends match the gradient's ends.
                    if (evY < 24)
                        brightnessPoint.y = 24;
                    else if (evY > viewHeight - 24)
                        brightnessPoint.y = viewHeight - 24;
                    else
                        brightnessPoint.y = evY;
                }
                // Events outside both areas still count, so throttling goes by event count, not by
                // movement.
                moveCount++;
                invalidate();
                if (null != colorChangeListener && moveCount % 5 == 0)
                    notifyColorChanged();
                break;
            case MotionEvent.ACTION_UP:
                if (isDraggingSelector)
                    isDraggingSelector = false;
                else if (isDraggingBrightness)
                    isDraggingBrightness = false;
                invalidate();
                // On release the listener always gets the final colour, even when fewer than five
                // events came since the last one.
                if (null != colorChangeListener) {
                    notifyColorChanged();
                    moveCount = 0;
                    if (!useSavedColors) {
                        savedColorsPrimary[0] = selectorPoint.x;
                        savedColorsPrimary[1] = selectorPoint.y;
                        savedColorsPrimary[2] = brightnessPoint.y;
                        // The saved slot passed here is the field array itself, so later releases
                        // overwrite what the listener was given.
                        colorChangeListener.onPickerReleased(useSavedColors, savedColorsPrimary);
                    }
                    else {
                        savedColorsSecondary[0] = selectorPoint.x;
                        savedColorsSecondary[1] = selectorPoint.y;
                        savedColorsSecondary[2] = brightnessPoint.y;
                        colorChangeListener.onPickerReleased(useSavedColors, savedColorsSecondary);
                    }
                }
                else {
                    // Without a listener the positions are still saved, so restorePosition can use
                    // them later.
                    moveCount = 0;
                    if (!useSavedColors) {
                        savedColorsPrimary[0] = selectorPoint.x;
                        savedColorsPrimary[1] = selectorPoint.y;
                        savedColorsPrimary[2] = brightnessPoint.y;
                    }
                    else {
                        savedColorsSecondary[0] = selectorPoint.x;
                        savedColorsSecondary[1] = selectorPoint.y;
                        savedColorsSecondary[2] = brightnessPoint.y;
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Order of use: the stored slot for the chosen mode if its first entry is not -1, else
     * currentColors if any of its first three entries is nonzero, else the thumbs stay where they
     * are; currentColors needs at least three entries when that fallback is reached.
     */
    public final void restorePosition(boolean useSavedColor, float[] currentColors) {
        if (useSavedColor) {
            if (savedColorsSecondary != null && savedColorsSecondary[0] != -1) {
                selectorPoint.x = savedColorsSecondary[0];
                selectorPoint.y = savedColorsSecondary[1];
                brightnessPoint.y = savedColorsSecondary[2];
            }
            else if (0 != currentColors[0] || 0 != currentColors[1] || 0 != currentColors[2]) {
                selectorPoint.x = currentColors[0];
                selectorPoint.y = currentColors[1];
                brightnessPoint.y = currentColors[2];
            }
        }
        else {
            if (savedColorsPrimary != null && savedColorsPrimary[0] != -1) {
                selectorPoint.x = savedColorsPrimary[0];
                selectorPoint.y = savedColorsPrimary[1];
                brightnessPoint.y = savedColorsPrimary[2];
            }
            else if (0 != currentColors[0] || 0 != currentColors[1] || 0 != currentColors[2]) {
                selectorPoint.x = currentColors[0];
                selectorPoint.y = currentColors[1];
                brightnessPoint.y = currentColors[2];
            }
        }
        invalidate();
    }

    /**
     * Slider y to colour: the upper half blends white to picked, the lower half picked to black.
     * With viewHeight 400, halfHeight is 176; y 112 gives offset 0.5 toward the picked colour, and y 376
     * gives offset 1, pure black.
     */
    private void notifyColorChanged() {
        // A y exactly at halfHeight takes the lower branch with offset 0, giving the sampled hue
        // unchanged.
        float sliderY = brightnessPoint.y - 24;
        float halfHeight = (viewHeight - 48) / 2.0F;
        int color_from, color_to;
        float color_from_offset;
        if (sliderY < halfHeight) {
            color_from = shadeColors[0];
            color_to = shadeColors[1];
            color_from_offset = sliderY / halfHeight;
        }
        else {
            color_from = shadeColors[1];
            color_to = shadeColors[2];
            color_from_offset = (sliderY - halfHeight) / halfHeight;
        }
        // Every stop is opaque, white, black and a pixel from an RGB_565 bitmap, so alpha always
        // comes out 255.
        int a = interpolate(Color.alpha(color_from), Color.alpha(color_to), color_from_offset);
        int r = interpolate(Color.red(color_from), Color.red(color_to), color_from_offset);
        int g = interpolate(Color.green(color_from), Color.green(color_to), color_from_offset);
        int b = interpolate(Color.blue(color_from), Color.blue(color_to), color_from_offset);

        colorChangeListener.onColorChanged(Color.argb(a, r, g, b));
    }

    /**
     * Reads the hue pixel under the selector, its place in the field as drawn scaled to the bitmap,
     * clamping to the last row or column. A point left of or above the field leaves the bar colour
     * unchanged. Needs hueBitmap to exist.
     */
    private void updateBarColor() {
        // With a bitmap the size of the drawn area, pickerWidth 288 and selector x 168, this gives
        // pixel column 144.
        float x = (selectorPoint.x - 24) * hueBitmap.getWidth() / pickerWidth;
        float y = (selectorPoint.y - 24) * hueBitmap.getHeight() / (viewHeight - 48);
        if (x < 0 || y < 0)
            return;
        barPaint.setColor(hueBitmap.getPixel(
                (int) (x >= hueBitmap.getWidth() ? hueBitmap.getWidth() - 1 : x),
                (int) (y >= hueBitmap.getHeight() ? hueBitmap.getHeight() - 1 : y)));
    }

    /**
     * Rounds the step to the nearest integer, so from 255 to 0 at 0.5 the result is 255 +
     * round(-127.5) = 128.
     */
    private static int interpolate(int a, int b, float proportion) {
        return a + Math.round(proportion * (b - a));
    }

    /**
     * Clearing both slots to -1 makes restorePosition fall back to its given colours;
     * updateBarColor here needs hueBitmap already built.
     */
    public final void resetSelectors() {
        selectorPoint = new PointF(24, 24);
        brightnessPoint = new PointF(24, 24);
        savedColorsPrimary[0] = -1;
        savedColorsSecondary[0] = -1;
        updateBarColor();
        invalidate();
    }

}
