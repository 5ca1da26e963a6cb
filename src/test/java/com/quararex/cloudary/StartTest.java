package com.quararex.cloudary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import bookservice.BookService;

import com.quararex.cloudary.database.CategoryTable;
import com.quararex.cloudary.database.DatabaseUtil;
import com.quararex.cloudary.database.UserCategoryTable;
import com.quararex.cloudary.fragment.PageYunChengViewPagerActivity;
import com.quararex.cloudary.shelf.PageShelf;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job A1, program A's start: the launcher's splash opens the main frame with its four tabs, and the
 * shelf tab shows the guest's shelf with the notices the book service hands out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensTheMainFrameWithTheShelf() throws Exception {
        BookService.ensureStarted();
        StartProgramA.installProviders();
        assertTrue(RuntimeEnvironment.getApplication() instanceof CloudaryApplication);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        CloudaryMobile splash = Robolectric.buildActivity(CloudaryMobile.class, launcher).setup().visible().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.mobile_logo).getVisibility());

        Activity main = new ScreenWalker().follow(splash);
        assertTrue(splash.isFinishing());
        assertTrue(main instanceof PageShelfTabHost);

        // Four tabs in the program's order, each naming its screen; the shelf is the current one.
        TabHost host = (TabHost) main.findViewById(android.R.id.tabhost);
        ShadowTabHost tabs = Shadows.shadowOf(host);
        assertEquals(0, host.getCurrentTab());
        List<String> labels = new ArrayList<>();
        List<String> screens = new ArrayList<>();
        // Robolectric's TabHost keeps the specs without starting their screens.
        List<TabHost.TabSpec> specs = ReflectionHelpers.getField(tabs, "tabSpecs");
        for (TabHost.TabSpec tab : specs) {
            ShadowTabHost.ShadowTabSpec spec = Shadows.shadowOf(tab);
            labels.add(((TextView) spec.getIndicatorAsView().findViewById(R.id.main_activity_tab_text)).getText().toString());
            screens.add(spec.getContentAsIntent().getComponent().getClassName());
        }
        assertEquals(List.of(main.getString(R.string.common_shelf), main.getString(R.string.common_cloudary),
                main.getString(R.string.menu_user_count), main.getString(R.string.menu_setting)), labels);
        assertEquals(List.of(PageShelf.class.getName(), PageYunChengViewPagerActivity.class.getName(),
                PageAccountInfo.class.getName(), PageSetting.class.getName()), screens);

        Intent shelfIntent = Shadows.shadowOf(tabs.getCurrentTabSpec()).getContentAsIntent();
        PageShelf shelf = Robolectric.buildActivity(PageShelf.class, shelfIntent).setup().visible().get();
        ScreenWalker.settle();
        assertEquals(shelf.getString(R.string.shelf_txt_category_all),
                ((TextView) shelf.findViewById(R.id.common_titlebar_name)).getText().toString());
        assertEquals(View.VISIBLE, shelf.findViewById(R.id.shelf_last_read_desc).getVisibility());
        // The shelf's notices are the ones the book service's configuration hands out at the start.
        ListView list = (ListView) shelf.findViewById(R.id.shelf_listview);
        View header = ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list);
        ViewGroup flipper = (ViewGroup) header.findViewById(R.id.custom_shelf_notification_item_viewflipper);
        List<String> notices = new ArrayList<>();
        for (int i = 0; i < flipper.getChildCount(); i++) {
            notices.add(((TextView) flipper.getChildAt(i)).getText().toString());
        }
        assertEquals(List.of("Long journeys", "Get a coupon"), notices);

        // The next start shows the launcher image the configuration named, downloaded by this one.
        CloudaryMobile again = Robolectric.buildActivity(CloudaryMobile.class, launcher).setup().get();
        assertTrue(((android.widget.ImageView) again.findViewById(R.id.mobile_logo)).getDrawable()
                instanceof android.graphics.drawable.BitmapDrawable);
    }

    /** The start's migration carries an old database's user categories into the user-category table. */
    @Test
    public void migrationKeepsTheUserCategoriesOfAnOldDatabase() throws Exception {
        ProgramA.services();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "old" + System.nanoTime() + ".db");
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        UserCategoryTable.createTable(old);
        old.execSQL("INSERT INTO t_user_vs_category (sdid, category_name, category_udid) VALUES ('u1', 'Travel', 7)");
        assertTrue(DatabaseUtil.copyTable(old, 6));
        old.close();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        try (Cursor categories = resolver.query(UserCategoryTable.uri, new String[] {"category_name"},
                "sdid = ? AND category_udid = ?", new String[] {"u1", "7"}, null)) {
            assertEquals(1, categories.getCount());
            categories.moveToFirst();
            assertEquals("Travel", categories.getString(0));
        }
        // and no book row without a book
        try (Cursor books = resolver.query(CategoryTable.contentUri, null, "rpid_bookid IS NULL", null, null)) {
            assertEquals(0, books.getCount());
        }
    }
}
