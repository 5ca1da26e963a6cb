package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.cloudary.PageUserInfo;
import com.quararex.cloudary.shelf.PageMyShelf;

/** Title-bar button of the legacy "My shelf" page: opens the account page. */
public final class UserInfoClickListener implements View.OnClickListener {
    private final PageMyShelf shelf;

    public UserInfoClickListener(PageMyShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public final void onClick(View v) {
        shelf.startActivity(new Intent(shelf, PageUserInfo.class));
    }
}
