package unnamed;

import android.view.View;

import com.quararex.cloudary.PageSDCardRecharge;

/** "Cancel" of PageSDCardRecharge: closes the page. */
public final class SDCardCancelListener implements View.OnClickListener {
    final PageSDCardRecharge page;

    public SDCardCancelListener(PageSDCardRecharge page) {
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        page.finish();
    }
}
