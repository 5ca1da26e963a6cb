/*
 * Lays out exactly two children, placing their tops from secondOffset and firstOffset.
 * onTouchEvent shifts both offsets by each finger step and requests layout. On release startAnim
 * either finishes the Activity or runs two Scrollers, which computeScroll copies back into the
 * offsets each frame before laying out again. onMeasure fixes the first child to pullRatio of the
 * screen height and the second child to the full screen height, and the first layout latches
 * firstViewHeight as the starting gap.
 */
package com.jaltelio.QDReader.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.jaltelio.QDReader.AppConfig2.Logger;

/**
 * 纵向拉动的双子view容器：下拉超过第一个view的高度时结束Activity，否则回弹复位。
 */
public class QDVeticalSlider extends ViewGroup
{
    /**
     * Cast from the constructor context, so the view must be created with an Activity context or
     * initView throws ClassCastException.
     */
    private Activity activity;

    public View firstView;
    private View secondView;
    /**
     * Duration in ms of the spring-back scroll in startAnim.
     */
    private int slideTimeMills = 800;
    private float pullRatio = 0.15F;//第一个view高度占屏幕高度的比例

    //firstOffset为第二个view的top，secondOffset为第一个view的top
    public int firstOffset;
    private int secondOffset;
    /**
     * Last y seen; it is reset on each handled move, so every offset is the step since the
     * previous event.
     */
    private float downY;

    /**
     * firstScroller animates firstOffset and secondScroller animates secondOffset; startAnim
     * starts both together with the same duration.
     */
    private Scroller firstScroller;
    private Scroller secondScroller;

    private int screenHeight;
    /**
     * Latched at the first layout; it is the release threshold in onTouchEvent and how far above
     * the top the first view ends after spring-back.
     */
    private int firstViewHeight;

    public GestureDetector gestureDetector;

    private OnSlideListener slideListener;

    /** Told when the views spring back to the top and when the lower view has slid off. */
    public interface OnSlideListener
    {
        void onSlideToTop();

        void onClose();
    }

    /**
     * 为true时抬起手指不再触发复位或退出动画
     */
    private boolean scrollLocked;

    public QDVeticalSlider(Context context) {
        super(context);
        initView(context);
    }

    public QDVeticalSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public QDVeticalSlider(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context)
    {
        this.activity = (Activity) context;
        firstScroller = new Scroller(context);
        secondScroller = new Scroller(context);

        gestureDetector = new GestureDetector(context, new GestureListener(this));
    }

    /**
     * Called from both onMeasure and onLayout, so any child count other than two fails that pass
     * with IllegalArgumentException.
     */
    private void bindChildViews() {
        if (getChildCount() != 2)
            throw new IllegalArgumentException("child num must be two");
        this.firstView = getChildAt(0);
        this.secondView = getChildAt(1);
    }

    /**
     * On the next onMeasure the first view gets a height of 0.
     */
    public final void resetPullRatio()
    {
        pullRatio = 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        bindChildViews();

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.screenHeight = metrics.heightPixels;

        // E.g. pullRatio 0.15 on a 1920 px screen gives a 288 px first view.
        firstView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (pullRatio * screenHeight)));
        // 强制让第二个view填满全屏，firstview也只是填满pullRatio
        secondView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight));

        measureChild(firstView, widthMeasureSpec, heightMeasureSpec);
        measureChild(secondView, widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        bindChildViews();

        // Only the first non-zero measurement is kept; firstOffset starts equal to it, so the
        // second view sits right below the first.
        if (firstViewHeight == 0) {
            firstViewHeight = firstView.getMeasuredHeight();
            firstOffset = firstViewHeight;
        }

        firstView.layout(l, secondOffset, r, secondOffset + firstView.getMeasuredHeight());
        secondView.layout(l, firstOffset, r, firstOffset + secondView.getMeasuredHeight());
    }

    public final void setSlideListener(OnSlideListener slideListener) {
        this.slideListener = slideListener;
    }

    /**
     * 0 finishes the Activity at once with no animation; 1 notifies the listener and then
     * animates; any other value does nothing.
     */
    public final void startAnim(int direction)
    {
        Logger.d("startAnim direction:" + direction);
        switch (direction) {
        case 0:
            activity.finish();
            break;
        case 1:
            // 复位
            if (slideListener != null)
                slideListener.onSlideToTop();
            // Ends with the first view fully above the top and the second view at 0; e.g.
            // firstViewHeight 288, secondOffset 0 and firstOffset 150 scroll secondOffset by -288
            // and firstOffset by -150.
            secondScroller.startScroll(0, secondOffset, 0, 0 - firstViewHeight - secondOffset, slideTimeMills);
            firstScroller.startScroll(0, firstOffset, 0, -firstOffset, slideTimeMills);
            break;
        default:
            break;
        }
    }

    public final boolean isAtTop()
    {
        return firstOffset <= 0;
    }

    @Override
    public void computeScroll()
    {
        // && checks firstScroller first, so the offsets move only while both report progress;
        // requestLayout is needed because the offsets take effect only in onLayout.
        if (firstScroller.computeScrollOffset() && secondScroller.computeScrollOffset())
        {
            this.firstOffset = firstScroller.getCurrY();
            this.secondOffset = secondScroller.getCurrY();
            invalidate();
            requestLayout();

            // 第二个view几乎滑出屏幕时通知监听器
            if(firstOffset >= screenHeight*0.90)
            {
                // Checked on every frame, so onClose can be called more than once; on a 1920 px
                // screen it fires once firstOffset reaches 1728.
                if(slideListener != null)
                    slideListener.onClose();
            }
        }
    }

    /**
     * @return true表示已消费该事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean handled = false;
        gestureDetector.onTouchEvent(event);

        switch (event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            // 如果快速滑动、还没有停下的时候，点击了一下，则只有停下动画
            firstScroller.abortAnimation();
            secondScroller.abortAnimation();
            scrollLocked = false;

            downY = event.getY(); //记录按下位置的y坐标
            handled = true;
            break;
        case MotionEvent.ACTION_UP:
            if (!scrollLocked)
            {
                // With firstViewHeight 288, releasing at firstOffset 300 finishes the Activity,
                // while 288 or less springs back.
                boolean direction = firstOffset > firstViewHeight;
                startAnim(direction ? 0 : 1);
            }
            invalidate();
            break;
        case MotionEvent.ACTION_MOVE:
            float y = event.getY();

            int oldTop2 = secondView.getTop();
            int oldTop = firstView.getTop();

            // Drags only when the finger is below the second view's top, in this view's
            // coordinates.
            if(y > oldTop2)
            {
                // 拖动距离
                float offset = y - downY;
                // 下拉且top不超过80时加阻尼
                float delta = 1F;
                // E.g. with oldTop2 50, a 20 px downward step moves the views 6 px; the same step
                // at oldTop2 100, or any upward step, moves them the full amount.
                if(oldTop2 > 80 || offset < 0F)
                {    //top大于80或向上拉时不加阻尼
                    delta = 1F;
                }
                else
                {
                    delta = 0.3F;
                }
                offset = offset * delta;

                this.firstOffset = (int) (oldTop2 + offset);
                this.secondOffset = (int) (oldTop + offset);
                // 顶端不能越界
                if(firstOffset < 0 || secondOffset < 0 - firstViewHeight)
                {
                    // Both offsets reset together, keeping the two views one firstViewHeight
                    // apart.
                    firstOffset = 0;
                    secondOffset = 0 - firstViewHeight;
                }
                // 底端不能越界
                if(firstOffset > firstView.getMeasuredHeight() + screenHeight ||
                   secondOffset > screenHeight)
                {
                    // The lower clamp keeps the same spacing and puts the first view's top at the
                    // screen height.
                    firstOffset = firstView.getMeasuredHeight() + screenHeight;
                    secondOffset = screenHeight;
                }
                downY = y;
                requestLayout();
                handled = true;
            }
            break;
        default:
            break;
        }

        // Events not handled above (up, and moves above the second view) fall through to
        // View.onTouchEvent.
        if (!handled)
            handled = super.onTouchEvent(event);

        return handled;
    }

    /**
     * 把事件交给手势检测器
     */
    public final boolean onGestureTouch(MotionEvent event)
    {
        return gestureDetector.onTouchEvent(event);
    }
}
