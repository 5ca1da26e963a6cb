/*
 * Draws a bitmap snapshot that tracks an anchor view's position in the window, with a color filter
 * built from a scale value and a translucent black overlay when the night mode value read at
 * construction is nonzero. setSnapshot stores the bitmap, the anchor and the top of the visible
 * display frame, and clears needsLayout. The next onDraw then sets the drawable's bounds and
 * filter once and, on every frame, shifts the snapshot according to where the anchor currently
 * sits. Nothing is drawn until setSnapshot has supplied both the snapshot and the anchor.
 */
package com.jaltelio.QDReader.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.QDReader.util.ColorMatrixUtil;

public class BookDetailTopView extends View {
    public QDImageView imageView;
    private Drawable snapshotDrawable;
    /**
     * True once onDraw has applied the bounds and filter; false asks the next draw to apply them
     * again.
     */
    private boolean needsLayout = false;
    private View anchorView;
    private int windowTop;
    /**
     * Read once per constructor, so a later change of night mode is not picked up by an existing
     * view.
     */
    private int dimMode = 0;
    private ColorMatrixColorFilter colorFilter;

	public BookDetailTopView(Context context) {
        super(context);
        dimMode = BaseApplication.getInstance().getNightMode();
    }

	public BookDetailTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimMode = BaseApplication.getInstance().getNightMode();
    }

	public BookDetailTopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dimMode = BaseApplication.getInstance().getNightMode();
    }

	public final void setSnapshot(Bitmap snapshot,View  v,float scale) {
		Rect frame = new Rect();
		((Activity) getContext()).getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		// Subtracted from the anchor's window position in onDraw.
		windowTop = frame.top;
		// 快照放到BitmapDrawable中
		snapshotDrawable = new BitmapDrawable(getContext().getResources(),snapshot);
		anchorView = v;

		colorFilter = ColorMatrixUtil.createColorFilter(scale);
		invalidate();
		// 下次绘制时重新设置快照边界
		needsLayout = false;
	}

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        /**
         * 横竖屏切换时重新设置快照边界
         */
        needsLayout = false;
    }

	@Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            // This return sits inside the try block, so the night overlay below is skipped as
            // well.
            if (anchorView == null || snapshotDrawable == null)
                return;

            /**
             * 尚未设置边界时设置快照边界和颜色滤镜
             */
            if (!needsLayout) {
                needsLayout = true;
                // The drawable is as wide as the anchor and as tall as the anchor plus this view.
                snapshotDrawable.setBounds(0, 0, this.anchorView.getWidth(), anchorView.getHeight() + getHeight());
                if (colorFilter != null) {
                    snapshotDrawable.setColorFilter(colorFilter);
                }
            }

            // 获取当前anchor view的位置，求得snapshot应该在的位置
            int anchorLocation[] = new int[2];
            anchorView.getLocationInWindow(anchorLocation);
            // With height H, anchor height A and anchor window y, the shift is 0 when y is at or
            // below H + windowTop, -A when y is above H + windowTop - A, and y - H - windowTop in
            // between. Example: H 200, windowTop 50, A 100 gives a shift of 0 for y 300, -50 for y
            // 200 and -100 for y 100.
            int toolbarTranlate = anchorLocation[1] - getHeight() - windowTop;
            if (toolbarTranlate < 0) {
                int top = getHeight() + windowTop - anchorView.getHeight();
                if (anchorLocation[1] < top) {
                    toolbarTranlate = -anchorView.getHeight();
                }
            } else {
                toolbarTranlate = 0;
            }

            // 对齐anchor view
            canvas.translate(0, toolbarTranlate);
            snapshotDrawable.draw(canvas);
        } catch (Exception e) {
            // A drawing failure is printed and imageView is asked to redraw; the overlay still
            // runs afterwards.
            e.printStackTrace();
            imageView.invalidate();
        }
        // 夜间模式下覆盖半透明黑色
        if (dimMode != 0){
        	canvas.drawColor(0x99000000);
        }
    }
}
