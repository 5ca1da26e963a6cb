package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quararex.cloudary.PageUserInfo;

/** Title-bar button of the older pages (shelf, picks, city): opens the account page. */
public final class UserInfoClickListener implements View.OnClickListener {
    private final Activity shelf;

    public UserInfoClickListener(Activity shelf) {
        this.shelf = shelf;
    }

    @Override
    public final void onClick(View v) {
        shelf.startActivity(new Intent(shelf, PageUserInfo.class));
    }
}
