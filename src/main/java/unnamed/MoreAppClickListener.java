package unnamed;

import android.view.View;

import com.quararex.cloudary.shelf.PageMyShelf;
import com.quararex.cloudary.util.DensityUtil;

/** Title-bar "more apps" button of the legacy "My shelf" page. */
public final class MoreAppClickListener implements View.OnClickListener {
    private final PageMyShelf shelf;

    public MoreAppClickListener(PageMyShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public final void onClick(View v) {
        DensityUtil.showMoreApps(shelf);
    }
}
