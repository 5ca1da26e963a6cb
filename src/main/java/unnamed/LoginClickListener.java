package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.cloudary.PageLogin;
import com.quararex.cloudary.shelf.PageMyShelf;

/** Title-bar button of the legacy "My shelf" page: opens the login page. */
public final class LoginClickListener implements View.OnClickListener {
    private final PageMyShelf shelf;

    public LoginClickListener(PageMyShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public final void onClick(View v) {
        shelf.startActivity(new Intent(shelf, PageLogin.class));
    }
}
