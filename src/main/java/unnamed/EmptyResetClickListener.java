package unnamed;

import android.view.View;

import com.quararex.cloudary.PageOneSearch;
import com.quararex.cloudary.R;

/** The search page's retry image: hides the empty view and searches again. */
public final class EmptyResetClickListener implements View.OnClickListener {
    private final PageOneSearch page;

    public EmptyResetClickListener(PageOneSearch page) {
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        page.findViewById(R.id.empty_show).setVisibility(View.GONE);
        PageOneSearch.getHandler(page).sendEmptyMessage(1);
    }
}
