package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The page dots over a pager: one dot per page in a row at the bottom centre, the current page's
 * dot filled white, the others grey.
 */
public class DragableCircle extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int count;
	private int currentPage;

	public DragableCircle(Context context) {
		super(context);
	}

	public final void setCount(int count) {
		this.count = count;
		invalidate();
	}

	public final void setPageCount(int count) {
		setCount(count);
	}

	public final void setCurrentPage(int page) {
		this.currentPage = page;
		invalidate();
	}

	public final int getCurrentPage() {
		return currentPage;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (count <= 0) {
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		float radius = 4 * density;
		float gap = 12 * density;
		float x = (getWidth() - (count - 1) * gap) / 2;
		float y = getHeight() - radius * 3;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == currentPage ? Color.WHITE : Color.GRAY);
			canvas.drawCircle(x + i * gap, y, radius, paint);
		}
	}
}
