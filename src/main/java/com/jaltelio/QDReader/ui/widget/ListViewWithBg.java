/*
 * List view with a pull-down header background: dragging down while the list is at its top
 * stretches the header view between minY and maxY, and releasing decides whether the header
 * springs to a held position or goes back. dispatchTouchEvent drives a small state machine (ready,
 * idle, pulling, then armed or done), resizes the header through applyPullOffset and tells the
 * pull listener when the height crosses midY. Release sends a message to a PullHandler, and
 * stepBack shrinks the header one step at a time, restoring the ready state at minY. initHeader
 * must run before any pull, since resizing uses the header view it stores.
 */
package com.jaltelio.QDReader.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jaltelio.QDReader.core.image.BitmapDecoder;
import com.quararex.cloudary.R;

public class ListViewWithBg extends ListviewWithScrollListener{
    private final int stateIdle = 0;
    private final int statePulling = 1;
    private final int stateArmed = 2;
    private final int stateRelease = 3;
    private final int stateDone = 4;
    private final int stateReady = 5;

    private final int bounceMargin = 10;
    private final int snapMargin = 10;
    private final int scrollMargin = 10;
    private int stepDistance = 20;

    /**
     * A new pull can start only from stateReady, and stepBack is the only shown method that sets
     * it again after a pull has ended.
     */
    private int state = stateReady;
    private int minY = 200;
    private int maxY = 854;
    /**
     * Stays 0 until setRange runs; it is the height that separates springing to the held position
     * from going back.
     */
    private int midY;
    private int pullHeight = 400;
    private float rawY;
    private float currentHeight;

    private PullListener pullListener;
    private View headerBgView; 
    private long maxDrawTime = 0;
    private boolean triggered = false;

    private Handler refreshHandler = new PullHandler(this);

    public ListViewWithBg(Context context) {
        super(context);
    }

    public ListViewWithBg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewWithBg(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public final void setPullListener(PullListener pullListener)
    {
        this.pullListener = pullListener;
    }

    protected void dispatchDraw(Canvas canvas)
    {
        long beginTime = System.currentTimeMillis();
        super.dispatchDraw(canvas);
        long drawTime = System.currentTimeMillis() - beginTime;
        if (maxDrawTime < drawTime){
            maxDrawTime = drawTime;
        }
    }

    /**
     * Example: setRange(200, 854, h) gives stepDistance (854 - 200) / 10 = 65 and midY 200 + 654 /
     * 2 = 527; a range under 10 pixels would give 0, so the step is raised to 1 to keep stepBack
     * moving.
     */
    public final void setRange(int minY, int maxY, int pullingHeight){
        this.minY = minY;
        this.maxY = maxY;
        this.pullHeight = pullingHeight;
        this.stepDistance = (this.maxY - this.minY) / 10;
        if (this.stepDistance == 0)this.stepDistance = 1;
        this.midY = this.minY + (this.maxY - this.minY) / 2;
    }

    public void setCacheColorHint(int color) {
        super.setCacheColorHint(color);
        // Turning the scrolling cache off after every colour change makes the list draw its
        // children directly instead of from a cached bitmap while scrolling.
        setScrollingCacheEnabled(false);
    }

    // Clamps the header height to [minY, maxY]; returns true if y was inside the range.
    private boolean applyPullOffset( float y){
        boolean inRange = false;
        if (y < minY){
            this.currentHeight = minY;
        } 
        else if (y > maxY)
        {
            this.currentHeight = maxY;
        }
        else
        {
            this.currentHeight = y;
            inRange = true;
        }
        // triggered is set on the first height above minY and cleared only when a pull is
        // released.
        if ((currentHeight > minY) && !triggered)
        {
            triggered = true;
            if (pullListener != null)
            {
                PullListener listener = pullListener;
            }
        }
        // Requires headerBgView from initHeader; the new height takes effect through
        // setLayoutParams, which requests a new layout.
        ViewGroup.LayoutParams params = headerBgView.getLayoutParams();  
        if (params != null)
        {
            params.height = (int)currentHeight;
        }
        else{
            params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, (int)currentHeight);  
        }
        headerBgView.setLayoutParams(params); 
        postInvalidate();
        return inRange;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        boolean atTop = false;
        switch(ev.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            if (getChildCount() == 0)
 	        {
                atTop = true;
 	        }
 	        else
 	        {
                // The list counts as at the top only when it is empty or its first item is visible
                // and flush with the top edge.
                atTop = getFirstVisiblePosition() == 0 && getChildAt(0).getTop() == 0;
 	        }

 	        if(atTop && state == stateReady)
 	        {
 	            rawY = ev.getRawY();
 	            state = stateIdle;
 	        }
 	        break;

        case MotionEvent.ACTION_MOVE:
            if(state == stateIdle)
            {
                state = statePulling;
            }

            if(state == statePulling)
            {
                float lastDelta = 0.0f;

                float delta;
                
                // 1 if the header was past midY before this move, so the listener is told only
                // when the height crosses midY, not on every move.
                lastDelta = currentHeight > midY ? 1 : 0;
                delta = ev.getRawY() - rawY;
                
                // Downward finger movement is damped to a third, so a 30-pixel drag adds 10 to the
                // height; upward movement shrinks it one to one.
                if (delta > 0f)// 加阻尼
                {
                    applyPullOffset(currentHeight + (delta * 3f) / 9f);
                }
                else
                {
                    applyPullOffset(currentHeight + delta);
                }
                
                // Each delta is measured from the previous move event, not from the initial press.
                rawY = ev.getRawY();
                if (currentHeight > midY && lastDelta == 0) // 固定区域
                {
                    if (pullListener != null)
                    {
                        pullListener.onTriggerChanged(true);
                    }
                }
                else if (currentHeight < midY && lastDelta != 0)
                {
                    if (pullListener != null)
                    {
                        pullListener.onTriggerChanged(false);
                    }
                }
            }
            break;
            
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            if(state == statePulling){
                triggered = false; 
                // Example with midY 527: released at 540 the header is armed, released at 400 it
                // is sent back.
                if (currentHeight > midY)
                {//跳到固定区域
                	state = stateArmed;
                	refreshHandler.sendEmptyMessage(PullHandler.MSG_ARMED);
                	
                }
                else
                {//滚回底部
                	state = stateDone;
                	refreshHandler.sendEmptyMessage(PullHandler.MSG_BACK);
                }
            }
            break;
        }

        // The event always reaches the list as well, so pulling and normal scrolling share the
        // same touch stream.
        return super.dispatchTouchEvent(ev);
    }

    final PullListener getPullListener()
    {
        return pullListener;
    }

    /** One step of the header back towards minY; true once it stands there and a new pull may start. */
    final boolean stepBack()
    {
        // Example: with stepDistance 65 and minY 200, a height of 300 goes to 235 and then to 200,
        // where it returns true.
        applyPullOffset(Math.max(minY, currentHeight - stepDistance));
        if (currentHeight <= minY)
        {
            state = stateReady;
            return true;
        }
        return false;
    }

    public final void setScrollCallback(ScrollCallback scrollCallback){
    	this.scrollCallback = scrollCallback;
    }
    
    private ScrollCallback scrollCallback;       
    public final void initScrollListener()
    {
    	// The header load task starts only when no pull is under way, with index 0 as its single
    	// argument.
    	if (state == stateReady)
    	{
    		HeaderLoadTask loadTask = new HeaderLoadTask(this);
    		int index = 0;
    		loadTask.execute(new Integer[] {index});
    	}
    }

    @SuppressLint("NewApi")
    public final void initHeader(View view)
	{
        // Overscroll mode exists from API level 9, so it is set only there.
        if(Integer.parseInt(Build.VERSION.SDK) >= 9){   
            setOverScrollMode(View.OVER_SCROLL_NEVER);
        }  
        

        View bgView = view.findViewById(R.id.user_bg);
        if(view instanceof ListHeaderImageView){
			((ListHeaderImageView)bgView).setHeaderBitmap(BitmapDecoder.decode(getResources().openRawResource(0)));
        }
        
        headerBgView = bgView;
		addHeaderView(view);
		// Starts the header collapsed at minY.
		applyPullOffset(minY);
	}
}
