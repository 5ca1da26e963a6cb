/*
 * Draws a slide-style page turn. computeScroll copies the Scroller's current position into scrollX
 * and scrollY, and onDraw then draws one page fixed at the origin and slides the other
 * horizontally by scrollX, optionally with an underlay page behind it. The static scaleBitmap
 * resizes a bitmap to a target size, and the scroll page widget uses it to fit its background
 * image.
 */
package com.quararex.cloudary.book_reader_read;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;
import android.widget.Scroller;

public class BookReaderSlidePageWidget extends View {
	
	Scroller scroller;
	Bitmap currentPage;
	Bitmap nextPage;
	Bitmap underlayPage;
	
	boolean isForward;
	float scrollX;
	float scrollY;
	/**
	 * Horizontal offset, in pixels, between the sliding page and the underlay drawn to its left;
	 * it also contributes to the starting offset of the backward slide.
	 */
	int overlapWidth;
	private int gapWidth;

	public BookReaderSlidePageWidget(Context context) {
		super(context);
	}
	
	/*
	 * Scales the bitmap to the given size. The source bitmap is recycled when a
	 * new bitmap is created; on OutOfMemoryError the source is returned.
	 */
	public static Bitmap scaleBitmap(Bitmap src, float newSideLength, float newSideLength2){
        
		
		if(src == null){
        	
        	return null;
        	
        }
		
		float srcWidth = src.getWidth();
        
		float srcHeight = src.getHeight();
        
        // The cast applies only to the target width, so for example a 480-wide source with a
        // target of 480.5 counts as already sized and is returned unchanged.
        if (((int) newSideLength / srcWidth) == 1 && ((int) newSideLength2 / srcHeight) == 1) {
        	
            return src;
            
        }
        
        float scaleX = newSideLength / srcWidth;
        float scaleY = newSideLength2 / srcHeight;
        
        // A zero target width produces no bitmap.
        if(scaleX == 0 ){
        	
        	return null;
        	
        }
        
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        
        Bitmap result = null;
        
        try{
        	
        	  result = Bitmap.createBitmap(src,0,0,src.getWidth(),src.getHeight(), matrix, true);
        	
        	}catch(java.lang.OutOfMemoryError e){
        	
        		// If memory runs out, the unscaled source is returned and is not recycled.
        		return src;
        	
        	}
        
        // createBitmap may return the source itself, so the source is recycled only when a new
        // bitmap was made. Callers must use the returned bitmap and not keep src.
        if(src != result){
        	
        	src.recycle();
        	
        }
        
        return result;
        
    }

	@Override
	public void computeScroll() {
		super.computeScroll();

		if (scroller.computeScrollOffset()) {

			float curX = scroller.getCurrX();

			float curY = scroller.getCurrY();

			scrollX = curX;

			scrollY = curY;

			postInvalidate();

		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		// Nothing is drawn, not even a background, until both pages are set.
		if(nextPage == null || currentPage == null){
			
			return;
			
		}
		
		
		// Going forward, nextPage stays fixed and currentPage slides by scrollX over it. Going
		// backward, currentPage stays fixed and nextPage slides in from an extra offset of
		// overlapWidth plus gapWidth to the left. In both cases the underlay page is drawn
		// overlapWidth to the left of the sliding page, before the sliding page is drawn over it.
		if(isForward){
			
			 canvas.save();
			 canvas.save();
	        if (nextPage != null) canvas.drawBitmap(nextPage, 0, 0, null);
	        canvas.restore();
	        Bitmap nextFront = currentPage;
	        canvas.save();
	        if (nextFront != null) {
	        	
	        	canvas.translate(scrollX, 0);
	        	
	        	if(underlayPage != null){
	        		
	        		canvas.save();
	        		
	        		canvas.translate(-overlapWidth, 0);
	     	        
	        		canvas.drawBitmap(underlayPage, 0, 0, null);
	        		
	        		canvas.restore();
	        		
	        	}
	        	
	        	canvas.drawBitmap(nextFront, 0, 0, null);
	        	
	        }
	        canvas.restore();
	        canvas.restore();
	        
	        
	        
		}else{
			
			canvas.save();
			 canvas.save();
	        if (currentPage != null) canvas.drawBitmap(currentPage, 0, 0, null);
	        canvas.restore();
	        Bitmap nextFront = nextPage;
	        canvas.save();
	        if (nextFront != null) {
	        	
	        	canvas.translate((scrollX - (overlapWidth + gapWidth)), 0);
	        	
	        	if(underlayPage != null){
	        		
	        		canvas.save();
	        		
	        		canvas.translate(-overlapWidth, 0);
	     	        
	        		canvas.drawBitmap(underlayPage, 0, 0, null);
	        		
	        		canvas.restore();
	        		
	        	}
	        	
	        	canvas.drawBitmap(nextFront, 0, 0, null);
	        	
	        }
	        canvas.restore();
	        canvas.restore();
			
		}
		
		
		canvas.save();

	}

}
