// Stand-in for the SlidingMenu library (com.slidingmenu.lib), which no registry serves: a menu
// view behind the content view that slides in and out. Only the members the shelf calls, under
// the library's names.
package com.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    /** Touch mode of the content: a drag from anywhere opens or closes the menu. */
    public static final int TOUCHMODE_FULLSCREEN = 1;

    /** The listener told each time the menu has opened. */
    public interface OnOpenedListener {
        /** The menu has opened. */
        void onOpened();
    }

    /** Part of the width the content slides away, so its edge stays in view. */
    private static final float BEHIND_OFFSET = 0.2f;

    private static final int DURATION = 250;

    private View behind;
    private View above;
    private boolean menuShowing;
    private boolean fadeEnabled;
    private boolean shadowEnabled;
    private int touchMode;
    private OnOpenedListener openedListener;

    public SlidingMenu(Context context) {
        super(context);
    }

    public void setMenu(View view) {
        if (behind != null) {
            removeView(behind);
        }
        behind = view;
        detach(view);
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        view.setVisibility(menuShowing ? View.VISIBLE : View.INVISIBLE);
    }

    public void setContent(View view) {
        if (above != null) {
            removeView(above);
        }
        above = view;
        detach(view);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** Fades the menu in as it opens. */
    public void setFadeEnabled(boolean enabled) {
        fadeEnabled = enabled;
    }

    /** Draws the content's edge shadow over the menu. */
    public void enableShadow() {
        shadowEnabled = true;
        if (above != null) {
            above.setElevation(8f * getResources().getDisplayMetrics().density);
        }
    }

    /**
     * Touch mode of the content: TOUCHMODE_FULLSCREEN lets a drag from anywhere open or close the
     * menu.
     */
    public void setTouchModeAbove(int mode) {
        touchMode = mode;
    }

    /** The listener told each time the menu has opened. */
    public void setOnOpenedListener(OnOpenedListener listener) {
        openedListener = listener;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu() {
        if (behind == null || above == null) {
            return;
        }
        menuShowing = true;
        behind.setVisibility(View.VISIBLE);
        if (fadeEnabled) {
            behind.setAlpha(0f);
            behind.animate().alpha(1f).setDuration(DURATION).start();
        }
        float distance = getWidth() * (1f - BEHIND_OFFSET);
        above.animate().translationX(distance).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (openedListener != null) {
                    openedListener.onOpened();
                }
            }
        }).start();
    }

    public void showContent() {
        if (above == null) {
            return;
        }
        menuShowing = false;
        above.animate().translationX(0f).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (!menuShowing && behind != null) {
                    behind.setVisibility(View.INVISIBLE);
                }
            }
        }).start();
    }

    private float downX;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (above == null) {
            return false;
        }
        if (menuShowing && ev.getAction() == MotionEvent.ACTION_DOWN
                && ev.getX() >= above.getTranslationX()) {
            // a tap on the content's visible edge closes the menu
            return true;
        }
        if (touchMode == TOUCHMODE_FULLSCREEN) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                downX = ev.getX();
            } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                float dx = ev.getX() - downX;
                float slop = 24f * getResources().getDisplayMetrics().density;
                return (!menuShowing && dx > slop) || (menuShowing && dx < -slop);
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (menuShowing) {
                showContent();
            } else if (touchMode == TOUCHMODE_FULLSCREEN && ev.getX() - downX > 0) {
                showMenu();
            }
        }
        return true;
    }
}
