/*
 * A full-screen activity shown at the end of a book that hosts PageReadTailRecommendView, built
 * from the screen size and the book id, author and status extras. It owns an ImageLoader that runs
 * while the activity is visible. A gesture detector catches flings before the view sees them. On
 * destroy it releases the recommend view's comment receiver and clears the saved comment draft.
 */
package com.quararex.cloudary.bookreader;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.baseactivity.CommonBaseActivity;

import unnamed.ClientConfig;
import unnamed.ImageLoader;

/**
 * 阅读至尾页推荐相关书籍
 */
public class PageReadTailRecommend extends CommonBaseActivity {

    private static final String TAG = PageReadTailRecommend.class.getSimpleName();
    private int screenWidth2 = 0;
    private int screenHeight2 = 0;
    private String bookId = null; 
    String authorName = null; 
    private int bookStatus = 0; 
    public PageReadTailRecommendView recommendView;
    public ImageLoader imageLoader;
    private GestureDetector gestureDetector;
    public Handler handler5 = null; 
	private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();
        dm = this.getApplicationContext().getResources().getDisplayMetrics();
        screenWidth2 = dm.widthPixels;           
        screenHeight2 =dm.heightPixels; 
        
        // requestWindowFeature has to run before setContentView below, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        imageLoader = new ImageLoader(this);
        // Started here and in onRestart and stopped in onStop, so loading runs only while the
        // activity is visible.
        imageLoader.init(ClientConfig.create(this, "test"));
		imageLoader.start();
        /*
         * Set Flag
         */
         getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                 WindowManager.LayoutParams.FLAG_FULLSCREEN);  
         Intent intent = this.getIntent();
         bookId = intent.getStringExtra("rpidbookid");
         authorName = intent.getStringExtra("authorname");
         bookStatus = intent.getIntExtra("bookstatus", 0);
         recommendView =  new PageReadTailRecommendView(this, screenWidth2, screenHeight2, bookId, authorName, bookStatus);

         setContentView(recommendView);	
         gestureDetector = new GestureDetector(new TailRecommendGestureListener());
 		 prefs = CloudaryApplication.getDefaultPrefs();

        handler5 = new Handler();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (imageLoader != null) {
            imageLoader.start();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
		// A gesture the listener takes is marked as a cancel and not passed to super, so the
		// recommend view never sees it.
		if (gestureDetector.onTouchEvent(ev)) {
			ev.setAction(MotionEvent.ACTION_CANCEL);
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
	
	private class TailRecommendGestureListener extends GestureDetector.SimpleOnGestureListener {
		private static final int SLIDE_MIN_DISTANCE = 10;
		private static final int SLIDE_MIN_VELOCITY = 10;

		@Override
		public boolean onFling(MotionEvent me1, MotionEvent me2,
				float velocityX, float velocityY) {
			// A leftward fling over 10 px at more than 10 px/s is consumed with no action. A
			// rightward move over 10 px at under 10 px/s closes the page, e.g. x 100 to 300 at 5
			// px/s. A speed of exactly 10 matches neither.
			if (Math.abs(velocityX) > SLIDE_MIN_VELOCITY	&& me1.getX() - me2.getX() > SLIDE_MIN_DISTANCE) {
				return true;
			}
			else if(Math.abs(velocityX) < SLIDE_MIN_VELOCITY && me2.getX() - me1.getX() > SLIDE_MIN_DISTANCE) {
				finish();
				return true;
			}
			return false;
		}
	}
	
	@Override
	protected void onResume() {
		// Setting screen 0 and then 1 re-applies screen 1; the view ends on screen 1 whichever
		// nonzero screen it held.
		if(recommendView.getCurrentScreen() != 0) {
			recommendView.setCurrentScreen(0);
			recommendView.setCurrentScreen(1);
		}
		super.onResume();
	}
    
    @Override
    protected void onStop() {
		super.onStop();
		if (imageLoader != null) {
			imageLoader.stop();
		}
	}
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the comment view's broadcast receiver, then drops the saved draft so the next
		// comment dialog opens without it.
		recommendView.commentView.unregisterLocalReceiver();
        prefs.edit().remove("comment_temp").commit();
	}
}
