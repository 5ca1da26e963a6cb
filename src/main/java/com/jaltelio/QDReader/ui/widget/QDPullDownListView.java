/*
 * Routes each gesture either to one target child or into stretching pullView. A down inside
 * pullTarget.view starts tracking: events go to that child while they stay inside its hit rect,
 * and a vertical move past touch slop cancels the child and replays the saved down and the current
 * move to the list. With nothing tracked and topView set, down records pullView's geometry, moves
 * resize pullView through offsetHelper, and up starts the scroller that computeScroll uses to
 * shrink it back. touchedView and downEvent last from the tracking down until resetTouch; scroller
 * and isRestoring link dispatchTouchEvent to computeScroll.
 */
package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

public class QDPullDownListView extends ListView {

    private final Rect hitRect = new Rect(); // 用于记录触点落点是否在目标view内的矩形
    private final PointF downPoint = new PointF(); // 用于记录触点落点
    private MotionEvent downEvent;  // 记录按下时的事件
    private int touchSlop;   // 滑动的最小距离,大于它才能识别为滑动

    /**
     * Recorded on ACTION_DOWN of the pull branch; pullViewBottom is the smallest bottom a move may
     * apply, and pullViewHeight is where the release scroll ends.
     */
    int viewWidth, viewHeight, pullViewHeight, pullViewBottom;
    /**
     * Added to a view's hit-rect top and bottom in isTouchInView before the touch point is tested.
     */
    int scrollOffset;

    int downLeft;
    float downX, downY;

    private View touchedView;
    View pullView;
    private View topView;
    PullTarget pullTarget;
    private Scroller scroller;//当前卷轴偏移量

    PullOffsetHelper offsetHelper;
    /**
     * True from release until the next stretching move; computeScroll rewrites pullView's layout
     * params only while it is set.
     */
    boolean isRestoring;

    public QDPullDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public QDPullDownListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context)
    {
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();

        scroller = new Scroller(context);
    }

    @Override public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        int action = ev.getAction();

        // 按下时判断触点是否在目标view内，是则开始跟踪触摸
        if (action == MotionEvent.ACTION_DOWN && touchedView == null
                && pullTarget != null && isTouchInView(pullTarget.view, x, y)) {
            // downPoint is the origin for the slop test on the later moves of this gesture.
            touchedView = pullTarget.view;
            downPoint.x = x;
            downPoint.y = y;
            // 记录下来，在滑动手势时还原，制造出本View“抢夺”手势的效果
            downEvent = MotionEvent.obtain(ev);
        }

        // 跟踪触摸中
        if (touchedView != null) {
            // 手指移动时检查触点是否还在目标view内
            if (isTouchInView(touchedView, x, y)) {
                // 如果在则让目标view跟踪触摸
                touchedView.dispatchTouchEvent(ev);
            }

            if (action == MotionEvent.ACTION_UP) {
                // 抬起时把触摸交给自己，然后重置状态
                super.dispatchTouchEvent(ev);
                resetTouch();
            } else if (action == MotionEvent.ACTION_CANCEL) {
                resetTouch();
            } else if (action == MotionEvent.ACTION_MOVE) {
                // 移动时判断移动方向
                float yOffset = y - downPoint.y;

                // 上下拉不处理，交给ListView自己处理
                if (Math.abs(yOffset) > touchSlop) {
                    // 给目标view补发ev_cancel
                    MotionEvent cancelEvent = MotionEvent.obtain(ev);
                    // A copy of the move relabelled as cancel ends the child's own gesture before
                    // the list takes over; the copy is recycled right after.
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                    touchedView.dispatchTouchEvent(cancelEvent);
                    cancelEvent.recycle();

                    // 并将ev_down和ev_move补发给自己
                    super.dispatchTouchEvent(downEvent);
                    super.dispatchTouchEvent(ev);
                    // Clearing touchedView sends the rest of the gesture down the non-tracking
                    // branch.
                    resetTouch();
                }
            }
        } else {
            // While the restore scroll is still running, events go straight to the list's
            // onTouchEvent and cannot start a new stretch.
            if (!scroller.isFinished()) {
                return super.onTouchEvent(ev);
            } else if (topView == null) {
                return super.onTouchEvent(ev);
            } else {
                int top = topView.getTop();

                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        downLeft = pullView.getLeft();
                        pullViewBottom = pullView.getBottom();
                        viewWidth = getWidth();
                        viewHeight = getHeight();
                        pullViewHeight = pullView.getHeight();

                        downX = x;
                        downY = y;

                        // A new helper for each gesture, built from pullView's current left and
                        // bottom and a bottom 200 px lower.
                        offsetHelper = new PullOffsetHelper(this, pullView.getLeft(), pullView.getBottom(), pullView.getLeft(), pullView.getBottom() + 200);

                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        // Stretching only happens while topView is shown and its top has not
                        // scrolled above the list's top edge.
                        if (topView.isShown() && top >= 0) {
                            if (offsetHelper != null) {
                                int newBottom = offsetHelper.computeOffset(y - downY);

                                // Out-of-range results are ignored, not clamped: with
                                // pullViewBottom 300 and topView bottom 400, a newBottom of 550 is
                                // applied while 250 or 650 leaves pullView unchanged.
                                if (newBottom >= pullViewBottom && newBottom <= topView.getBottom() + 200) {
                                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(pullView.getWidth(), newBottom);
                                    pullView.setLayoutParams(layoutParams);
                                }
                            }
                            isRestoring = false;
                        }

                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        isRestoring = true;
                        // Moves x to 0 and y to the height recorded at down over 200 ms; e.g. left
                        // 0, bottom 450, pullViewHeight 300 gives dx 0 and dy -150, ending at (0,
                        // 300).
                        scroller.startScroll(pullView.getLeft(), pullView.getBottom(), 0 - pullView.getLeft(), pullViewHeight - pullView.getBottom(), 200);
                        invalidate();
                        break;
                    }
                }//end switch

                // The same event still goes through the list's normal dispatch, so the list can
                // scroll as usual.
                return super.dispatchTouchEvent(ev);
            }
        }

        // Reached only in the tracking branch, which claims every event of the gesture.
        return true;
    }

    @Override
    public void computeScroll() {
        // Each frame places pullView at the origin, with its bottom at the scroller's y and its
        // right edge shifted by the scroller's x, then invalidates to ask for the next frame.
        if (scroller.computeScrollOffset()) {
            int newRight = scroller.getCurrX();
            int newBottom = scroller.getCurrY();
            pullView.layout(0, 0, newRight + pullView.getWidth(), newBottom);
            invalidate();

            // The height also goes into layout params, but only mid-restore and above 200 px; on
            // the finishing frame isFinished is true, so only the direct layout changes.
            if (!scroller.isFinished() && isRestoring && newBottom > 200) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(pullView.getWidth(), newBottom);
                pullView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * The hit rect is in the parent's coordinates: it is shifted down by scrollOffset (the bottom
     * also by top padding) and narrowed by the horizontal padding. E.g. rect (0,100,480,200),
     * scrollOffset 10 and zero padding give (0,110,480,210), so y 205 hits.
     */
    private boolean isTouchInView(View view, float x, float y) {
        view.getHitRect(hitRect);
        hitRect.top += scrollOffset;
        hitRect.bottom += scrollOffset + getPaddingTop();
        hitRect.left += getPaddingLeft();
        hitRect.right -= getPaddingRight();
        return hitRect.contains((int) x, (int) y);
    }

    /**
     * Recycles the copy from MotionEvent.obtain so it goes back to the pool; the null check makes
     * a second call harmless.
     */
    private void resetTouch() {
        touchedView = null;
        if (downEvent != null) {
            downEvent.recycle();
            downEvent = null;
        }
    }
}
