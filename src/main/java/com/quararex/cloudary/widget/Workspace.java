package com.quararex.cloudary.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A row of full-size screens, one shown at a time. A horizontal drag moves between neighbouring
 * screens; snapToScreen scrolls to a screen, setCurrentScreen jumps there.
 */
public class Workspace extends ViewGroup {

    private static final int SNAP_VELOCITY = 600;

    public Scroller scroller;

    private int currentScreen;
    private VelocityTracker velocityTracker;
    private float lastMotionX;
    private boolean dragging;
    private final int touchSlop;
    private Resettable pendingCallback;

    public Workspace(Context context, int defaultScreen) {
        super(context);
        scroller = new Scroller(context);
        currentScreen = defaultScreen;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public int getCurrentScreen() {
        return currentScreen;
    }

    public void setCurrentScreen(int screen) {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        currentScreen = Math.max(0, Math.min(screen, getChildCount() - 1));
        scrollTo(currentScreen * getWidth(), 0);
        invalidate();
    }

    public void snapToScreen(int screen) {
        screen = Math.max(0, Math.min(screen, getChildCount() - 1));
        currentScreen = screen;
        int delta = screen * getWidth() - getScrollX();
        scroller.startScroll(getScrollX(), 0, delta, 0, Math.min(Math.abs(delta) * 2, 600));
        invalidate();
    }

    /**
     * Scrolls back to the page (screen 1) and runs the callback once the scroll has ended. On the
     * page already there is nothing to hide, and the callback is dropped.
     */
    public void hide(Resettable callback) {
        if (currentScreen == 1 && scroller.isFinished()) {
            return;
        }
        pendingCallback = callback;
        snapToScreen(1);
    }

    /** A drag has let go towards another screen, which snapToScreen now scrolls to. */
    protected void onScreenDragged(int screen) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                child.layout(i * width, 0, (i + 1) * width, b - t);
            }
        }
        if (changed && scroller.isFinished()) {
            scrollTo(currentScreen * width, 0);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        } else if (pendingCallback != null) {
            Resettable callback = pendingCallback;
            pendingCallback = null;
            callback.reset();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastMotionX = ev.getX();
            dragging = !scroller.isFinished();
            break;
        case MotionEvent.ACTION_MOVE:
            if (Math.abs(ev.getX() - lastMotionX) > touchSlop) {
                dragging = true;
            }
            break;
        default:
            dragging = false;
            break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        float x = ev.getX();
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
            lastMotionX = x;
            break;
        case MotionEvent.ACTION_MOVE:
            int dx = (int) (lastMotionX - x);
            lastMotionX = x;
            int max = Math.max(0, (getChildCount() - 1) * getWidth());
            scrollTo(Math.max(0, Math.min(getScrollX() + dx, max)), 0);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            velocityTracker.computeCurrentVelocity(1000);
            float velocity = velocityTracker.getXVelocity();
            int width = Math.max(1, getWidth());
            int target;
            if (velocity > SNAP_VELOCITY && currentScreen > 0) {
                target = currentScreen - 1;
            } else if (velocity < -SNAP_VELOCITY && currentScreen < getChildCount() - 1) {
                target = currentScreen + 1;
            } else {
                target = (getScrollX() + width / 2) / width;
            }
            boolean moved = target != currentScreen;
            snapToScreen(target);
            if (moved) {
                onScreenDragged(target);
            }
            velocityTracker.recycle();
            velocityTracker = null;
            break;
        default:
            break;
        }
        return true;
    }
}
