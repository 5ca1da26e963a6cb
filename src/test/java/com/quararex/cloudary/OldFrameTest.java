package com.quararex.cloudary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.quararex.cloudary.database.DatabaseUtil;
import com.quararex.cloudary.push.PushBroadcastReceiver;
import com.quararex.cloudary.service.NetService;
import com.quararex.cloudary.shelf.PageMyShelf;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

/** Job A26: the older screens that the push receivers open. */
@RunWith(RobolectricTestRunner.class)
public class OldFrameTest {

    /**
     * The test host's TabHost hangs each tab's indicator on the tab host itself; a device puts it in
     * the TabWidget, where the old frame looks up its tab icons. This one does as the device does.
     */
    @Implements(TabHost.class)
    public static class ShadowTabWidgetHost extends ShadowTabHost {
        @RealObject
        private TabHost host;

        @Override
        @Implementation
        protected void addTab(TabHost.TabSpec spec) {
            super.addTab(spec);
            View indicator = Shadows.shadowOf(spec).getIndicatorAsView();
            host.removeView(indicator);
            host.getTabWidget().addView(indicator);
        }
    }

    /** A26: the push receiver's second message opens the old frame with its three tabs, on the shelf tab. */
    @Test
    @Config(shadows = ShadowTabWidgetHost.class)
    public void pushReceiverOpensTheOldFrame() throws Exception {
        ProgramA.services();
        Intent push = new Intent("cloudary.push.receiver2").putExtra("CONTENT", "New books in the city");
        new PushBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), push);
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TabHostActivity frame = (TabHostActivity) ProgramA.open(started);
        TabHost host = (TabHost) frame.findViewById(android.R.id.tabhost);
        assertEquals(3, ((TabWidget) frame.findViewById(android.R.id.tabs)).getTabCount());
        assertEquals("1", host.getCurrentTabTag());
        Intent shelf = Shadows.shadowOf(Shadows.shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
        assertEquals(PageMyShelf.class.getName(), shelf.getComponent().getClassName());
    }

    /** A26: the old frame's shelf tab lists the books the sync it starts stores, here the signed-in reader's. */
    @Test
    @Config(shadows = ShadowTabWidgetHost.class)
    public void myShelfListsTheBooksItsSyncStored() throws Exception {
        ProgramA.start();
        JobSteps.login("rich", "rich123");
        JobSteps.addToShelf(2, 2001);
        DatabaseUtil.execSql("delete from t_user_vs_book"); // the new shelf's own rows: none on this device
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        app.clearNextStartedActivities();
        new PushBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent("cloudary.push.receiver2").putExtra("CONTENT", "New books in the city"));
        TabHost host = (TabHost) ProgramA.open(app.getNextStartedActivity()).findViewById(android.R.id.tabhost);
        PageMyShelf shelf = (PageMyShelf) ProgramA.open(Shadows.shadowOf(Shadows.shadowOf(host).getCurrentTabSpec()).getContentAsIntent());
        for (Intent start = app.getNextStartedService(); start != null; start = app.getNextStartedService()) {
            if (start.getComponent() != null && start.getComponent().getClassName().equals(NetService.class.getName())) {
                Robolectric.buildService(NetService.class, start).create().startCommand(0, 1);
            }
        }
        ScreenWalker.settle();
        assertTrue(JobSteps.rows((ListView) shelf.findViewById(R.id.my_shelf_listview)).contains("Glass Orchard"));
    }

    /**
     * A26: the older store and chapter pages, opened with the extras they read (nothing in the
     * program opens them): the topic and category lists show the service's, the chapter order
     * page buys the next paid chapter with the signed-in balance, and the one-chapter page saves
     * that chapter's file.
     */
    @Test
    public void olderPagesShowAndBuyFromTheService() throws Exception {
        ProgramA.start();
        JobSteps.login("rich", "rich123");
        PageSubject topics = Robolectric.buildActivity(PageSubject.class).setup().get();
        ScreenWalker.settle();
        assertTrue(JobSteps.rows(topics.getListView()).contains("Long journeys"));
        PageCategoryList categories = Robolectric.buildActivity(PageCategoryList.class).setup().get();
        ScreenWalker.settle();
        assertTrue(JobSteps.rows(categories.getListView()).contains("Travel"));

        Intent buy = new Intent().putExtra("BOOKRID", 1).putExtra("BOOKID", 1002).putExtra("billingtype", "0121")
                .putExtra("purchasetype", 1).putExtra("chaptercount", 3).putExtra("upaidamount", 30);
        PageOrderMulitChapter order = Robolectric.buildActivity(PageOrderMulitChapter.class, buy).setup().get();
        ((EditText) order.findViewById(R.id.custom_textview_edit)).setText("1");
        order.findViewById(R.id.custom_dialog_bottom_left_btn).performClick();
        ScreenWalker.settle();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(order).getResultCode());
        assertEquals(order.getString(R.string.txt_purchase_chp_count) + "1", ShadowToast.getTextOfLatestToast());

        Intent load = new Intent().putExtra("chapters", 3).putExtra("rpId_BookId", "1_1002").putExtra("chapterindex", 2);
        PageDownloadOneChapter download = Robolectric.buildActivity(PageDownloadOneChapter.class, load).setup().get();
        ScreenWalker.settle();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(download).getResultCode());
        assertTrue(new File(DatabaseUtil.getBookFilePath("1_1002", "3")).length() > 0);
    }
}
