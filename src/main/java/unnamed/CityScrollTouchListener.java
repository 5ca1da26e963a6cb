package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.quararex.cloudary.PageCloudaryCity;

/** The city page's scroll view: shows its scroll bar only while the user drags it. */
public final class CityScrollTouchListener implements View.OnTouchListener {
    private final PageCloudaryCity page;

    public CityScrollTouchListener(PageCloudaryCity page) {
        this.page = page;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        PageCloudaryCity.getScrollView(page).setVerticalScrollBarEnabled(
                action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE);
        return false;
    }
}
