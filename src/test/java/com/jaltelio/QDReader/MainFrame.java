package com.jaltelio.QDReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.jaltelio.QDReader.ui.MainGroupActivity;
import com.jaltelio.QDReader.ui.shelf.BookShelfManager;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;
import com.jaltelio.QDReader.ui.woa.LoginPopupwindowActivity;
import com.quararex.cloudary.R;
import com.quararex.cloudary.ScreenWalker;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/** The job tests' steps from program B's main frame: a tab of its bottom bar, then the user's taps and the screens they open. */
public final class MainFrame {
    private static final int[] TABS = { R.id.main_btn1, R.id.main_btn2, R.id.main_btn3, R.id.main_btn4 };

    private MainFrame() {
    }

    /**
     * The main frame (as the splash opens it for a returning user) on the tab of that index: 0 shelf, 1 store,
     * 2 search, 3 user centre. The screens the frame opens of itself as it starts (the
     * server's activation-code offer) are set aside, so that the next screen is the one the user's tap opens.
     */
    public static MainGroupActivity open(int tab) {
        MainGroupActivity main = Robolectric.buildActivity(MainGroupActivity.class).setup().visible().get();
        ScreenWalker.settle();
        while (Shadows.shadowOf(main).getNextStartedActivity() != null) {
            // set aside
        }
        main.findViewById(TABS[tab]).performClick();
        ScreenWalker.settle();
        return main;
    }

    /** Writes a two-chapter GBK text into the file, adds it to the shelf and opens it from the shelf tab's first row. */
    public static TextReadActivity readGbkText(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("第一章 渡口\n天亮时渡船出发了。\n第二章 石头\n第三块石头下有一个铁环。\n".getBytes("GBK"));
        }
        BookShelfManager.addBook(file.getAbsolutePath(), 0);
        MainGroupActivity main = open(0);
        return tapRow(main, main.bookShelfFragment.shelfView, 0, TextReadActivity.class);
    }

    /** Signs in on the login screen that the user centre's button opens; returns that screen. */
    public static LoginPopupwindowActivity login(String account, String password) {
        MainGroupActivity main = open(3);
        LoginPopupwindowActivity login = tap(main, main.findViewById(R.id.user_center_login), LoginPopupwindowActivity.class);
        ((EditText) login.findViewById(R.id.nickname_edittext)).setText(account);
        ((EditText) login.findViewById(R.id.password_edittext)).setText(password);
        login.findViewById(R.id.login_register_btn).performClick();
        ScreenWalker.settle();
        return login;
    }

    /** Taps the view and opens the screen the tap started, which must be of that type. */
    public static <T extends Activity> T tap(Activity from, View view, Class<T> type) {
        view.performClick();
        return next(from, type);
    }

    /** Taps the list's row and opens the screen the tap started, which must be of that type. */
    public static <T extends Activity> T tapRow(Activity from, AdapterView<?> list, int row, Class<T> type) {
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
        return next(from, type);
    }

    /** Opens the screen the given one started last, which must be of that type. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        ScreenWalker.settle();
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen opened from " + from.getClass().getSimpleName(), next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, next).setup().visible().get();
        ScreenWalker.settle();
        return screen;
    }
}
