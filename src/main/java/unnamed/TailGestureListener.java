package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.quararex.cloudary.PageTailRecommend;

/** The tail page's gestures: a fling to the right closes the page, back to the reader. */
public final class TailGestureListener extends GestureDetector.SimpleOnGestureListener {
    private static final int SLIDE_MIN_DISTANCE = 100;
    private final PageTailRecommend page;

    public TailGestureListener(PageTailRecommend page) {
        this.page = page;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 != null && e2.getX() - e1.getX() > SLIDE_MIN_DISTANCE
                && Math.abs(e2.getX() - e1.getX()) > Math.abs(e2.getY() - e1.getY())) {
            page.finish();
            return true;
        }
        return false;
    }
}
