/*
 * Draws a page-curl flip between two bitmaps, folding the page corner at (cornerX, cornerY) toward
 * the touch point. onDraw finds the fold from the perpendicular bisector of touch and corner,
 * derives the curve points, then paints in layers: the current page outside the curl, the next
 * page where it shows through with a shadow, the corner shadows from drawCornerShadow, and finally
 * the current page mirrored across the fold as the curled back. computeScroll moves touch along
 * the Scroller's animation and requests a redraw for each step. paint, colorFilter, the shadow
 * drawables, both bitmaps and the corner fields must be assigned before the first draw, since
 * onDraw and drawCornerShadow dereference them.
 */
package com.quararex.cloudary.book_reader_read;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Scroller;

public class BookReaderFlipPageWidget extends View {
	/**
	 * Subtracted from rightMid.y only in drawCornerShadow, and only when rightMid lies above the
	 * view's top edge.
	 */
	private int offsetY;
	PointF touch; // 拖拽点
	PointF bottomLeft; // 底部贝塞尔曲线起点
	PointF rightBottom; // 右侧贝塞尔曲线终点
	PointF bottomCross; // 底部贝塞尔曲线终点
	PointF rightCross; // 右侧贝塞尔曲线起点

	PointF bottomMid; // 底部贝塞尔曲线控制点
	PointF bottomCtrl; // 底部贝塞尔曲线顶点
	PointF rightMid; // 右侧贝塞尔曲线控制点
	PointF rightCtrl; // 右侧贝塞尔曲线顶点
	float midX; // 拖拽点和对脚点的中点的X坐标
	float midY; // 拖拽点和对脚点的中点的Y坐标
	float foldWidth; // 拖拽点与页脚的距离

	float foldAngle; // 阴影的旋转角度
	Bitmap currentPage, nextPage;
	private Path contentPath; // 翻起区域的路径
	private Path clipPath; // 裁剪路径
	GradientDrawable bottomShadowRight; // 下一页上沿折线的阴影
	GradientDrawable bottomShadowLeft; // 下一页上沿折线的阴影
	GradientDrawable foldShadowRight; // 翻起页背面的阴影
	GradientDrawable foldShadowLeft; // 翻起页背面的阴影
	GradientDrawable rightShadowLeft; // 右侧折角阴影
	GradientDrawable rightShadowRight; // 右侧折角阴影
	GradientDrawable shadowLeft; // 底部折角阴影
	GradientDrawable shadowRight; // 底部折角阴影
	private int viewWidth; // 整个内容宽度
	private int cornerX; // 拖拽点对应的页脚的横向坐标
	private int cornerY; // 拖拽点对应的页脚的纵向坐标

	Paint paint; // 设置颜色和效果相关的画笔
	Matrix matrix; // 图形变换的Matrix
	/**
	 * Row-major values of the 3×3 Matrix used to mirror the back of the curled page.
	 */
	float[] matrixValues; // 图形变换Matrix对应的float值
	Scroller scroller; // 滚动帮助类，通过它可以知道是否滚动已经停止
	ColorMatrixColorFilter colorFilter; // 颜色过滤器,用于改变翻起页背面的颜色，形成页面翻转的效果
	/**
	 * Picks the mirrored shadow drawables and flips the sign of the y offsets in the shadow
	 * calculations.
	 */
	boolean dragFromLeft;

	float shadowWidth; // 阴影宽度

	/**
	 * Points and paths are allocated once and overwritten each frame; only bottomCross and
	 * rightCross are replaced, with new objects from intersectPoints.
	 */
	public BookReaderFlipPageWidget(Context context) {
		super(context);

		touch = new PointF();
		bottomLeft = new PointF();
		bottomCross = new PointF();
		rightBottom = new PointF();
		rightCross = new PointF();
		bottomMid = new PointF();
		bottomCtrl = new PointF();
		rightMid = new PointF();
		rightCtrl = new PointF();

		contentPath = new Path();
		clipPath = new Path();

		scroller = new Scroller(getContext());
		matrix = new Matrix();
		matrixValues = new float[9];
	}

	/**
	 * Writes each line as y = k·x + b and solves k1·x + b1 = k2·x + b2. For lines (0,0)–(2,2) and
	 * (0,2)–(2,0): k1 = 1, b1 = 0, k2 = -1, b2 = 2, so x = 1 and y = 1. Requires neither segment
	 * to be vertical and the lines not to be parallel; otherwise the float division gives infinite
	 * or NaN coordinates.
	 */
	public PointF intersectPoints(PointF p1, PointF p2, PointF p3, PointF p4) {
		PointF crossPoint = new PointF();

	    float k1 = (p2.y - p1.y) / (p2.x - p1.x);
	    float b1 = (p1.x * p2.y - p2.x * p1.y) / (p1.x - p2.x);
	    
	    float k2 = (p4.y - p3.y) / (p4.x - p3.x);
	    float b2 = (p3.x * p4.y - p4.x * p3.y) / (p3.x - p4.x);
	    
	    crossPoint.x = (b2-b1) / (k1-k2);
	    crossPoint.y = k1 * crossPoint.x + b1;
	    
	    return crossPoint;
	}

	/**
	 * Uses contentPath and the points that onDraw computed for the current frame, so it must be
	 * called from onDraw after they are built. Each shadow is clipped to the area outside the curl
	 * (XOR), then intersected with a quadrilateral from an offset point through touch, the edge's
	 * control point and the curve start.
	 */
	public void drawCornerShadow(Canvas canvas) {
		// The offset point lies a fixed distance from touch, at π/4 minus the direction from
		// bottomMid to touch.
		double calc = (Math.PI / 4 - Math.atan2(dragFromLeft ? (bottomMid.y - touch.y) : (touch.y - bottomMid.y), touch.x - bottomMid.x));
		double d1 = Math.cos(calc) * 35.35;
		double d2 = Math.sin(calc) * 35.35;
		final float cornerShadowX = (float) (touch.x + d1);
		final float cornerShadowY = (float) (dragFromLeft ? (touch.y + d2) : (touch.y - d2));
		// 底部折角阴影
		clipPath.reset();
		clipPath.moveTo(cornerShadowX, cornerShadowY);
		clipPath.lineTo(touch.x, touch.y);
		clipPath.lineTo(bottomMid.x, bottomMid.y);
		clipPath.lineTo(bottomLeft.x, bottomLeft.y);
		clipPath.close();
		int l;
		int r;
		int t;
		int b;
		GradientDrawable cornerShadow;
		canvas.save();
		canvas.clipPath(contentPath, Region.Op.XOR);
		canvas.clipPath(clipPath, Region.Op.INTERSECT);
		if (dragFromLeft) {
			l = (int) bottomMid.x;
			r = (int) bottomMid.x + 25;
			cornerShadow = shadowRight;
		} else {
			l = (int) (bottomMid.x - 25f);
			r = (int) bottomMid.x + 1;
			cornerShadow = shadowLeft;
		}
		float degree = (float) Math.toDegrees(Math.atan2(touch.x - bottomMid.x, bottomMid.y - touch.y));
		// Rotating about bottomMid lines up the shadow rectangle, whose bottom edge is at
		// bottomMid.y and height shadowWidth, with the fold side of the curl.
		canvas.rotate(degree, bottomMid.x, bottomMid.y);
		t = (int) (bottomMid.y - shadowWidth);
		b = (int) (bottomMid.y);
		cornerShadow.setBounds(l, t, r, b);
		cornerShadow.draw(canvas);
		canvas.restore();
		
		// 右侧折角阴影
		clipPath.reset();
		clipPath.moveTo(cornerShadowX, cornerShadowY);
		clipPath.lineTo(touch.x, touch.y);
		clipPath.lineTo(rightMid.x, rightMid.y);
		clipPath.lineTo(rightBottom.x, rightBottom.y);
		clipPath.close();
		canvas.save();
		canvas.clipPath(contentPath, Region.Op.XOR);
		canvas.clipPath(clipPath, Region.Op.INTERSECT);
		if (dragFromLeft) {
			t = (int) rightMid.y;
			b = (int) (rightMid.y + 25f);
			cornerShadow = rightShadowRight;
			degree = (float) Math.toDegrees(Math.atan2(rightMid.y - touch.y, rightMid.x - touch.x));
		} else {
			t = (int) (rightMid.y - 25f);
			b = (int) (rightMid.y + 1f);
			cornerShadow = rightShadowLeft;
			degree = (float) Math.toDegrees(Math.atan2(rightMid.y - touch.y, rightMid.x - touch.x));
		}

		canvas.rotate(degree, rightMid.x, rightMid.y);
		float v = rightMid.y;
		if (rightMid.y < 0) {
			v = rightMid.y - offsetY;
		}

		// The distance of rightMid from the view's origin decides the placement: beyond
		// shadowWidth, the rectangle is shifted left by that distance; otherwise it ends at
		// rightMid.x.
		int hypotf = (int) Math.hypot(rightMid.x, v);
		if (hypotf > shadowWidth) {
			cornerShadow.setBounds((int) (rightMid.x - 25f) - hypotf, t, (int) (rightMid.x + shadowWidth) - hypotf, b);
		} else {
			cornerShadow.setBounds((int) (rightMid.x - shadowWidth), t, (int) rightMid.x, b);
		}
		cornerShadow.draw(canvas);
		canvas.restore();
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// While the animation is running, each step copies the Scroller position into touch and
		// posts a redraw, which leads to the next computeScroll until the Scroller finishes.
		if (scroller.computeScrollOffset()) {
			float x = scroller.getCurrX();
			float y = scroller.getCurrY();
			touch.x = x;
			touch.y = y;
			postInvalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Fills the whole canvas first, so any area that neither bitmap covers has a solid
		// background.
		canvas.drawColor(0xffaaaaaa);

		midX = (touch.x + cornerX) / 2;
		midY = (touch.y + cornerY) / 2;

		// bottomMid and rightMid are where the perpendicular bisector of touch and corner meets
		// the corner's bottom and side edges. With corner (480,800) and touch (400,700): mid is
		// (440,750), bottomMid.x = 440 − 50²/40 = 377.5 and rightMid.y = 750 − 40²/50 = 718. A
		// touch level with the corner on either axis makes one denominator zero.
		bottomMid.x = midX - (cornerY - midY) * (cornerY - midY) / (cornerX - midX);
		bottomMid.y = cornerY;

		rightMid.x = cornerX;
		rightMid.y = midY - (cornerX - midX) * (cornerX - midX) / (cornerY - midY);

		// bottomLeft sits half the corner-to-bottomMid distance beyond bottomMid: 377.5 − 102.5/2
		// = 326.25 in the example.
		bottomLeft.x = bottomMid.x - (cornerX - bottomMid.x) / 2;
		bottomLeft.y = cornerY;
		
		// bottomLeft 超出视图宽度时修正拖拽点的位置
		if (touch.x > 0 && touch.x < viewWidth) {
			// When the curl start leaves the view, touch is pulled toward the corner so its x
			// distance becomes viewWidth·touchDx/bottomLeft.x and its y distance shrinks by the
			// same ratio, and the fold points are recomputed from the new touch.
			if (bottomLeft.x < 0 || bottomLeft.x > viewWidth) {
				if (bottomLeft.x < 0)
					bottomLeft.x = viewWidth - bottomLeft.x;
				
				float touchDx = Math.abs(cornerX - touch.x);
				float newDx = viewWidth * touchDx / bottomLeft.x;
				touch.x = Math.abs(cornerX - newDx);
				
				float newDy = Math.abs(cornerX - touch.x) * Math.abs(cornerY - touch.y) / touchDx;
				touch.y = Math.abs(cornerY - newDy);
				midX = (touch.x + cornerX) / 2;
				midY = (touch.y + cornerY) / 2;
				
				bottomMid.x = midX - (cornerY - midY)*(cornerY - midY) / (cornerX - midX);
				bottomMid.y = cornerY;	
				rightMid.x = cornerX;
				rightMid.y = midY - (cornerX - midX) * (cornerX - midX) / (cornerY - midY);
				bottomLeft.x = bottomMid.x - (cornerX - bottomMid.x) / 2;
			}
		}
		rightBottom.x = cornerX;
		// In the example, rightBottom.y = 718 − (800 − 718)/2 = 677.
		rightBottom.y = rightMid.y - (cornerY - rightMid.y) / 2;

		// The touch-to-corner distance; a quarter of it sets the width of the next page's shadow.
		foldWidth = (float) Math.hypot(touch.x - cornerX, touch.y - cornerY);
	
		// The curves end where the lines from touch to each control point cross the line from
		// bottomLeft to rightBottom.
		bottomCross = intersectPoints(touch, bottomMid, bottomLeft, rightBottom);
		rightCross = intersectPoints(touch, rightMid, bottomLeft, rightBottom);
		
		// 贝塞尔曲线顶点的坐标
		bottomCtrl.x = (bottomLeft.x + 2 * bottomMid.x + bottomCross.x) / 4;
		// (start + 2·control + end)/4 is the midpoint of a quadratic Bézier, so bottomCtrl and
		// rightCtrl lie on the curves traced into contentPath.
		bottomCtrl.y = (2 * bottomMid.y + bottomLeft.y + bottomCross.y) / 4;
		rightCtrl.x = (rightBottom.x + 2 * rightMid.x + rightCross.x) / 4; 
		rightCtrl.y = (2 * rightMid.y + rightBottom.y + rightCross.y) / 4;
	
		// 当前页
		Bitmap drawBitmap = currentPage;
		// contentPath outlines the whole curled region: the bottom curve, both sides of the flap
		// up to touch, the right curve and the corner.
		Path drawPath = contentPath;
		contentPath.reset();
		contentPath.moveTo(bottomLeft.x, bottomLeft.y);
		contentPath.quadTo(bottomMid.x, bottomMid.y, bottomCross.x, bottomCross.y);
		contentPath.lineTo(touch.x, touch.y);
		contentPath.lineTo(rightCross.x, rightCross.y);
		contentPath.quadTo(rightMid.x, rightMid.y, rightBottom.x, rightBottom.y);
		contentPath.lineTo(cornerX, cornerY);
		contentPath.close();
	
		// 绘制翻起区域以外的当前页
		canvas.save();
		// XOR of the curl outline with the full view clip keeps everything outside the curl.
		canvas.clipPath(drawPath, Region.Op.XOR);
		canvas.drawBitmap(drawBitmap, 0, 0, null);
		canvas.restore();
	
		// 绘制下一页露出的部分
		drawBitmap = nextPage;
	
		// Polygon between the two curve midpoints and the corner; intersected with contentPath
		// below, it marks the part of the next page that shows through.
		clipPath.reset();
		clipPath.moveTo(bottomLeft.x, bottomLeft.y);
		clipPath.lineTo(bottomCtrl.x, bottomCtrl.y);
		clipPath.lineTo(rightCtrl.x, rightCtrl.y);
		clipPath.lineTo(rightBottom.x, rightBottom.y);
		clipPath.lineTo(cornerX, cornerY);
		clipPath.close();
		
		// Angle of the fold line, used to rotate each fold shadow about bottomLeft.
		foldAngle = (float) Math.toDegrees(Math.atan2(bottomMid.x - cornerX, rightMid.y - cornerY));
	
		int l = 0;
		int r = 0;
	
		GradientDrawable cornerShadow = null;
	
		if (dragFromLeft) {
			l = (int) (bottomLeft.x);
			r = (int) (bottomLeft.x + foldWidth / 4);
			cornerShadow = bottomShadowRight;
		} else {
			l = (int) (bottomLeft.x - foldWidth / 4);
			r = (int) (bottomLeft.x);
			cornerShadow = bottomShadowLeft;
		}
		canvas.save();
		canvas.clipPath(contentPath);
		canvas.clipPath(clipPath, Region.Op.INTERSECT);
		// 画不包含折角部分的下一页
		canvas.drawBitmap(drawBitmap, 0, 0, null);
		// 绘制翻转部分的的阴影
		canvas.rotate(foldAngle, bottomLeft.x, bottomLeft.y);
		int t = (int) bottomLeft.y;
		int b = (int) (shadowWidth + bottomLeft.y); // 控制阴影的宽度
		cornerShadow.setBounds(l, t, r, b);
		cornerShadow.draw(canvas);
		canvas.restore();
	
		// Drawn after the next page so the corner shadows lie over it, and before the back face
		// covers the curl.
		drawCornerShadow(canvas);
	
		// 绘制翻起页的背面
		drawBitmap = currentPage;
	
		// 取整后的近似中点，用于计算阴影宽度
		int k1 = (int) (bottomLeft.x + bottomMid.x) / 2;
		// (int) casts the sum before the integer division. In the example, (326.25 + 377.5) → 703
		// / 2 = 351, giving k3 = 26.5; rightBottom 677 and rightMid 718 give 697 and k4 = 21, so
		// cornerDis = 21 sets the back-face shadow width.
		int k2 = (int) (rightBottom.y + rightMid.y) / 2;
		double k3 = Math.abs(k1 - bottomMid.x);
		double k4 = Math.abs(k2 - rightMid.y);
		float cornerDis = (float) Math.min(k3, k4);
	
		clipPath.reset();
	
		// The back face fills the flap from the curve midpoints out to touch.
		clipPath.moveTo(rightCtrl.x, rightCtrl.y);
		clipPath.lineTo(bottomCtrl.x, bottomCtrl.y);
		clipPath.lineTo(bottomCross.x, bottomCross.y);
		clipPath.lineTo(touch.x, touch.y);
		clipPath.lineTo(rightCross.x, rightCross.y);
		clipPath.close();
	
		if (dragFromLeft) {
			l = (int) (bottomLeft.x - 1);
			r = (int) (bottomLeft.x + cornerDis + 1);
			cornerShadow = foldShadowRight;
		} else {
			l = (int) (bottomLeft.x - cornerDis - 1);
			r = (int) (bottomLeft.x + 1);
			cornerShadow = foldShadowLeft;
		}
		canvas.save();
		canvas.clipPath(contentPath);
		canvas.clipPath(clipPath, Region.Op.INTERSECT);
	
		// The filter tints only the back face and is cleared straight after, so later draws with
		// paint are unaffected.
		paint.setColorFilter(colorFilter);
	
		// 以折线为轴的镜像变换
		float dis = (float) Math.hypot(cornerX - bottomMid.x, rightMid.y - cornerY);
		// A unit vector along the fold, from bottomMid toward rightMid.
		float unitX = (cornerX - bottomMid.x) / dis;
		float unitY = (rightMid.y - cornerY) / dis;
		// The 2×2 part of a reflection across a line through the origin with direction (unitX,
		// unitY).
		matrixValues[0] = 1 - 2 * unitY * unitY;
		matrixValues[1] = 2 * unitX * unitY;
		matrixValues[3] = matrixValues[1];
		matrixValues[4] = 1 - 2 * unitX * unitX;
		matrix.reset();
		matrix.setValues(matrixValues);	
		
		// The translations around the reflection move its axis through bottomMid, which lies on
		// the fold, so the page is mirrored across the fold itself.
		matrix.preTranslate(-bottomMid.x, -bottomMid.y);
		matrix.postTranslate(bottomMid.x, bottomMid.y);
		
		canvas.drawBitmap(drawBitmap, matrix, paint);
		paint.setColorFilter(null);
		
		// Rotated after the mirrored bitmap is drawn, so only the shadow rectangle of width
		// cornerDis follows the fold line.
		canvas.rotate(foldAngle, bottomLeft.x, bottomLeft.y);
		t = (int) bottomLeft.y;
		b = (int) (bottomLeft.y + shadowWidth); // 控制阴影的宽度
		cornerShadow.setBounds(l, t, r, b);
		cornerShadow.draw(canvas);
		canvas.restore();
	}
}
