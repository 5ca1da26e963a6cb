package com.quararex.cloudary;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.cloudary.download.DownloadService;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;


/** Steps the job tests of shelf, store, detail, order and download share. */
public final class JobSteps {

    private JobSteps() {
    }

    /** Logs in on the login page with the given account, the privacy terms accepted. */
    public static void login(String name, String password) {
        PageLogin login = Robolectric.buildActivity(PageLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account)).setText(name);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.page_login_select_clause).performClick();
        login.findViewById(R.id.login_custom).performClick();
        ScreenWalker.settle();
    }

    /** The detail page of a book, opened with the extras the store's and the search's book taps give. */
    static PageBookDetail detail(int rpid, int bookid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PageBookDetail.class);
        intent.putExtra("BOOKRID", rpid);
        intent.putExtra("BOOKID", bookid);
        PageBookDetail page = Robolectric.buildActivity(PageBookDetail.class, intent).setup().visible().get();
        ScreenWalker.settle();
        return page;
    }

    /** Puts a book on the shelf from its detail page's button. */
    public static void addToShelf(int rpid, int bookid) {
        detail(rpid, bookid).findViewById(R.id.bookdetail_add_shelf).performClick();
        ScreenWalker.settle();
    }

    /**
     * What the system does for the started download service and Robolectric leaves out: creates it
     * and hands it each start intent the program sent, then lets the download run.
     */
    public static void runDownloadService() {
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        for (Intent intent = app.getNextStartedService(); intent != null; intent = app.getNextStartedService()) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(DownloadService.class.getName())) {
                Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
            }
        }
        for (int i = 0; i < 3; i++) {
            ScreenWalker.settle();
        }
    }

    /** The texts of every row a list's adapter makes. */
    static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            texts(adapter.getView(i, null, list), texts);
        }
        return texts;
    }

    static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }
}
