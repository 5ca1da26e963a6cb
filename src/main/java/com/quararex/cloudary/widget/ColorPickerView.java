/*
 * Color picker with a hue field on the left and a vertical track on the right that runs from
 * black, through the picked color, to white. The thumb's position in the field is sampled from a
 * lazily built bitmap. The track slider's height blends that color toward black or white, and the
 * result is sent to the listener during drags and on release. Two slots, primary and secondary,
 * keep their own unsaved positions, and saveColors writes them to the reader preferences as the
 * background and text themes. The (Context, int) constructor creates the paints, points and
 * bitmaps that drawing, touch handling and loading depend on.
 */
package com.quararex.cloudary.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quararex.cloudary.R;
import com.quararex.cloudary.bookreader.ReaderPreferences;

public class ColorPickerView extends View {

	private int viewWidth;
	private int viewHeight;

	/**
	 * Margin in pixels around the field and the track, and also the gap between them.
	 */
	private final int padding = 24;
	/**
	 * Field width: the view width minus three paddings and the track, set in onMeasure.
	 */
	private int gradientWidth;
	/**
	 * Track width, which is half the slider bitmap's width.
	 */
	private int saturationWidth;
	private Paint paint;
	/**
	 * Track color stops: black, the sampled color, then white; index 1 is refreshed on every draw.
	 */
	private int[] gradientColors;
	private Bitmap thumbBitmap;
	private float thumbHalfSize;
	private float saturationHalfHeight;
	/**
	 * Thumb center in view coordinates, clamped inside the field.
	 */
	private PointF primaryPoint;
	/**
	 * Only its y, the slider position on the track, affects the reported color.
	 */
	private PointF secondaryPoint;
	private boolean touchingPrimary = false;
	private boolean touchingSecondary = false;
	private boolean draggingPrimary = false;
	private boolean draggingSecondary = false;
	/**
	 * Touch events counted since the last release; during a drag, every fifth one triggers a
	 * listener update.
	 */
	private int moveCount = 0;
	private Context context;
	/**
	 * A quarter of the slider bitmap's width; shifting left by it centers that bitmap, which is
	 * twice the track width, over the track.
	 */
	private float saturationOffsetX;
	private Bitmap saturationBitmap;
	/**
	 * Chooses which slot touches and loads apply to; the primary slot is saved as the background
	 * theme and the secondary slot as the text theme.
	 */
	private boolean primaryMode = false;
	private Paint bitmapPaint;
	private Bitmap gradientBitmap;
	/**
	 * Unsaved positions as {thumb x, thumb y, slider y}; -1 at index 0 means no edit, so
	 * loadColors falls back to the preferences.
	 */
	private float[] savedPrimary = {-1, 0, 0};
	private float[] savedSecondary = {-1, 0, 0};
	private OnColorChangedListener listener;
	/**
	 * Passed to the preferences when a stored theme is read.
	 */
	private int colorIndex = 1;
	
	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public final void setListener(OnColorChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * Restores the thumb and slider for a slot, from the unsaved copy if there is one and
	 * otherwise from the preferences; a stored value of all three zeros counts as nothing stored
	 * and leaves the current positions in place.
	 */
	private void loadColors(boolean primaryMode) {
		if (primaryMode) {
			if (savedPrimary == null || savedPrimary[0] == -1) {
				float[] prev = ReaderPreferences.getInstance().getCustomTheme(primaryMode, colorIndex);
				if (0 != prev[0] || 0 != prev[1] || 0 != prev[2]) {
					primaryPoint.x = prev[0];
					primaryPoint.y = prev[1];
					secondaryPoint.y = prev[2];
				}
			} else {
				primaryPoint.x = savedPrimary[0];
				primaryPoint.y = savedPrimary[1];
				secondaryPoint.y = savedPrimary[2];
			}
		} else {
			if (savedSecondary == null || savedSecondary[0] == -1) {
				float[] prev = ReaderPreferences.getInstance().getCustomTheme(primaryMode, colorIndex);
				if (0 != prev[0] || 0 != prev[1] || 0 != prev[2]) {
					primaryPoint.x = prev[0];
					primaryPoint.y = prev[1];
					secondaryPoint.y = prev[2];
				}
			} else {
				primaryPoint.x = savedSecondary[0];
				primaryPoint.y = savedSecondary[1];
				secondaryPoint.y = savedSecondary[2];
			}
		}
	}
	
	/**
	 * Switches slot, restores its positions and samples again so the track middle matches before
	 * the redraw; postInvalidate allows this to be called off the UI thread.
	 */
	public final void setPrimaryMode(boolean primaryMode) {
		this.primaryMode = primaryMode;
		loadColors(primaryMode);
		sampleColor();
		postInvalidate();
	}
	
	/**
	 * Drops the unsaved edits of both slots, so the current slot reloads from the preferences.
	 */
	public final void resetColors() {
		savedPrimary[0] = savedSecondary[0] = -1;
		loadColors(primaryMode);
		sampleColor();
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// 色彩渐变区域
		canvas.drawBitmap(getGradientBitmap(), null, new Rect(padding, padding,
				padding + gradientWidth, viewHeight - padding), bitmapPaint);
		// 主轨道渐变
		sampleColor();
		// The track middle follows the thumb's color, so the track shader is rebuilt on every
		// draw.
		gradientColors[1] = paint.getColor();
		
		// Gradient runs along the track's center line, from the top padding down to the bottom
		// padding.
		LinearGradient gradient = new LinearGradient(viewWidth - padding
				- saturationWidth / 2, padding, viewWidth - padding
				- saturationWidth / 2, viewHeight - padding, gradientColors,
				null, Shader.TileMode.MIRROR);
		paint.setShader(gradient);
		canvas.drawRect(new Rect(viewWidth - padding - saturationWidth,
				padding, viewWidth - padding, viewHeight - padding), paint);
		// 颜色选择点一
		canvas.drawBitmap(thumbBitmap, primaryPoint.x - thumbHalfSize, primaryPoint.y
				- thumbHalfSize, bitmapPaint);
		// 饱和度
		canvas.drawBitmap(saturationBitmap, viewWidth - padding - saturationWidth
				- saturationOffsetX, secondaryPoint.y - saturationHalfHeight, bitmapPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the spec sizes as given, whatever the measure mode, and derives the field width
		// from them.
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		// For example, width 480, padding 24 and track 30 give 480 - 72 - 30 = 378.
		gradientWidth = viewWidth - 3 * padding - saturationWidth;
		setMeasuredDimension(viewWidth, viewHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The hit zones reach half a padding past the field's right edge and half a padding
			// left of the track. Because the track starts two paddings after the field ends, the
			// two zones meet without overlapping.
			touchingPrimary = 0 < x && x < padding + gradientWidth +  0.5f * padding && 0 < y && y < viewHeight;
			touchingSecondary = viewWidth - padding - saturationWidth - 0.5f * padding < x && x < viewWidth
			 && 0 < y && y < viewHeight;
		// ACTION_DOWN falls through here, so the first touch moves the thumb or the slider at
		// once.
		case MotionEvent.ACTION_MOVE:
			if (touchingPrimary) {
				draggingPrimary = true;
				if (x < padding) {
					// 触摸点在Y轴左边
					primaryPoint.x = padding;
				} else if (x > gradientWidth + padding) {
					// 触摸点在Y轴右边
					primaryPoint.x = gradientWidth + padding;
				} else {
					primaryPoint.x = x;
				}
				if (y < padding) {
					// 触摸点在X轴上边
					primaryPoint.y = padding;
				} else if (y > viewHeight - padding) {
					primaryPoint.y = viewHeight - padding;
				} else {
					primaryPoint.y = y;
				}
			} else if (touchingSecondary) {
				draggingSecondary = true;
				if (x < padding) {
					// 触摸点在Y轴左边
					secondaryPoint.x = padding;
				} else if (x > gradientWidth + padding) {
					// 触摸点在Y轴右边
					secondaryPoint.x = gradientWidth + padding;
				} else {
					secondaryPoint.x = x;
				}
				// The slider y is clamped to the track ends, between the top and bottom padding.
				if (y < padding) {
					// 触摸点在X轴上边
					secondaryPoint.y = padding;
				} else if (y > viewHeight - padding) {
					secondaryPoint.y = viewHeight - padding;
				} else {
					secondaryPoint.y = y;
				}
			}
			moveCount++;
			
			invalidate();
			// Notifies only on every fifth event, which limits callbacks while dragging.
			if (listener != null && moveCount % 5 == 0) {
				notifyColorChanged();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (touchingPrimary) {
				touchingPrimary = false;
			} else if (touchingSecondary) {
				touchingSecondary = false;
			}
			draggingPrimary = false;
			draggingSecondary = false;
			
			invalidate();
			// A release always reports the final color.
			if (listener != null) {
				notifyColorChanged();
			}
			moveCount = 0;
			// Keeps the positions as the current slot's unsaved edit, for saveColors and for later
			// mode switches.
			if (primaryMode) {
				savedPrimary[0] = primaryPoint.x;
				savedPrimary[1] = primaryPoint.y;
				savedPrimary[2] = secondaryPoint.y;
			} else {
				savedSecondary[0] = primaryPoint.x;
				savedSecondary[1] = primaryPoint.y;
				savedSecondary[2] = secondaryPoint.y;
			}
			break;
		}
		return true;
	}

	private void notifyColorChanged() {
		OnColorChangedListener listener = ColorPickerView.this.listener;
		// 取得第三轨道的颜色
		int color;
		float posy = secondaryPoint.y - padding;
		// For example, viewHeight 424 and padding 24 give unit 188; a slider at y 118 gives posy
		// 94 and p 0.5, so a sampled red (255,0,0) yields red 0 + round(127.5) = 128.
		float unit = (viewHeight - 2 * padding) / 2f;
		
		float p = 0f;
		int color0;
		int color1;
		// The top half of the track blends black into the sampled color, and the bottom half
		// blends that color into white.
		if (posy < unit) { // 上半段：黑色到所选颜色
			color0 = gradientColors[0]; // 顶部颜色
			color1 = gradientColors[1]; // 中部颜色
			p = posy / unit;
		} else { // 下半段：所选颜色到白色
			color0 = gradientColors[1]; // 中部颜色
			color1 = gradientColors[2]; // 底部颜色
			p = (posy - unit) / unit;
		}
		
		// Each channel is interpolated linearly by p and rounded to the nearest integer.
		int a = Color.alpha(color0) + Math.round((Color.alpha(color1) - Color.alpha(color0)) * p);
		int r = Color.red(color0) + Math.round((Color.red(color1) - Color.red(color0)) * p);
		int g = Color.green(color0) + Math.round((Color.green(color1) - Color.green(color0)) * p);
		int b = Math.round(p * (Color.blue(color1) - Color.blue(color0))) + Color.blue(color0);
		color = Color.argb(a, r, g, b);
		
		// 取得色彩渐变区域的颜色
		paint.getColor();
		
		float offset = secondaryPoint.y;
		int sliderTrackLocation = viewHeight;

		// No null check is made here; both callers test the listener first.
		listener.onColorChanged(color, primaryMode);
	}
	
	/**
	 * Persists only the slots edited since the last reset, each with its three positions and the
	 * given column.
	 */
	public final void saveColors(int column) {
		if (savedPrimary[0] != -1) {
			ReaderPreferences.getInstance().saveBackgroundTheme(savedPrimary[0], savedPrimary[1], savedPrimary[2], column);
		}
		if (savedSecondary[0] != -1) {
			ReaderPreferences.getInstance().saveTextTheme(savedSecondary[0], savedSecondary[1], savedSecondary[2], column);
		}
	}
	
	/**
	 * Copies the field bitmap pixel under the thumb into paint's color. Indices past the far edges
	 * are clamped to the last pixel, and a thumb left of or above the field leaves the color
	 * unchanged.
	 */
	private void sampleColor() {
		float offset1 = primaryPoint.x - padding;
		float offset2 = primaryPoint.y - padding;
		if (offset1 >= 0 && offset2 >= 0 ) {
			Paint paint = ColorPickerView.this.paint;
			Bitmap bitmap = getGradientBitmap();
			int x = (int) offset1;
			int y = (int) offset2;
			x = x >= bitmap.getWidth() ? bitmap.getWidth() - 1 : x;
			y = y >= bitmap.getHeight() ? bitmap.getHeight() - 1 : y;
			paint.setColor(bitmap.getPixel(x, y));
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Releases the pixel memory of the three bitmaps when the view leaves the window.
		if (gradientBitmap != null && !gradientBitmap.isRecycled()) {
			gradientBitmap.recycle();
		}
		if (thumbBitmap != null && !thumbBitmap.isRecycled()) {
			thumbBitmap.recycle();
		}
		if (saturationBitmap != null && !saturationBitmap.isRecycled()) {
			saturationBitmap.recycle();
		}
		super.onDetachedFromWindow();
	}

	/**
	 * Starts in primary mode and loads that slot's stored position as its last step.
	 */
	public ColorPickerView(Context context, int colorIndex) {
		this(context, null);
		this.primaryMode = true;
		this.colorIndex = colorIndex;
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(1);
		paint.setColor(Color.RED);
		gradientColors = new int[3];
		gradientColors[0] = Color.BLACK;
		gradientColors[2] = Color.WHITE;
		
		bitmapPaint = new Paint();
		thumbBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.reading_color_view_button); // 颜色选择点一
		// Half of the thumb's size, used to center the thumb bitmap on primaryPoint.
		thumbHalfSize = thumbBitmap.getWidth() / 2;
		// 设颜色默认值为(0,0)点的颜色
		primaryPoint = new PointF(padding, padding);
		secondaryPoint = new PointF(padding, padding);
		 //饱和度
		saturationBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.reading_color_view_saturation);
		saturationHalfHeight = saturationBitmap.getHeight() / 2;
		this.saturationOffsetX = saturationBitmap.getWidth() / 4;
		saturationWidth = saturationBitmap.getWidth() / 2;
		
		loadColors(true);
	}

	/**
	 * Built once, on first use, at the field size known after measuring; later size changes reuse
	 * the same bitmap.
	 */
	private Bitmap getGradientBitmap() {
		if (gradientBitmap == null ) {
			Paint paint = new Paint();

			paint.setStrokeWidth(1);
			

			int[] hueBasedColors = new int[7];
			hueBasedColors[0] = Color.RED;
			hueBasedColors[1] = Color.YELLOW;
			hueBasedColors[2] = Color.GREEN;
			hueBasedColors[3] = Color.CYAN;
			hueBasedColors[4] = Color.BLUE;
			hueBasedColors[5] = Color.MAGENTA;
			hueBasedColors[6] = Color.RED;

			// RGB_565 has no alpha channel and uses 2 bytes per pixel.
			gradientBitmap = Bitmap.createBitmap(gradientWidth, viewHeight - 2 * padding,
					Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(gradientBitmap);
			int width = gradientBitmap.getWidth();
			gradientWidth = width;
			int height = gradientBitmap.getHeight();

			LinearGradient horizontalGradient = new LinearGradient(0, height / 2,
					width, height / 2, hueBasedColors, null,
					Shader.TileMode.REPEAT);
			// Vertical gradient from white at the bottom to black at the top.
			LinearGradient verticalGradient = new LinearGradient(width / 2,
					height, width / 2, 0, Color.WHITE, Color.BLACK,
					Shader.TileMode.CLAMP);
			// SCREEN gives a + b - ab per channel, so black leaves the hue as it is and white
			// gives white; pure hues run along the top and fade to white at the bottom.
			paint.setShader(new ComposeShader(verticalGradient,
					horizontalGradient, PorterDuff.Mode.SCREEN));
			canvas.drawRect(0, 0, width, height, paint);
		}
		
		return gradientBitmap;
	}
}
