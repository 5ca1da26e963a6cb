package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.cloudary.PageTailRecommend;
import com.quararex.cloudary.TabHostActivity;

/** The tail page's "more in the book city" button: the main frame's city tab, closing the tail page. */
public final class CityMoreListener implements View.OnClickListener {
    private final PageTailRecommend page;

    public CityMoreListener(PageTailRecommend page) {
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(page, TabHostActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("TABID", 2);
        page.startActivity(intent);
        page.finish();
    }
}
