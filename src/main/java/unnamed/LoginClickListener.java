package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quararex.cloudary.PageLogin;

/** Title-bar button of the older pages (shelf, picks, city): opens the login page. */
public final class LoginClickListener implements View.OnClickListener {
    private final Activity shelf;

    public LoginClickListener(Activity shelf) {
        this.shelf = shelf;
    }

    @Override
    public final void onClick(View v) {
        shelf.startActivity(new Intent(shelf, PageLogin.class));
    }
}
