package com.quararex.cloudary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.recommend.ui.AppDetailActivity;
import com.quararex.recommend.ui.AppListActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;


/** Job A27: the shelf's "more apps" button opens the list of recommended apps, an app's detail and its download. */
@RunWith(RobolectricTestRunner.class)
public class AppRecommendTest {

    @Test
    public void moreAppsListsTheRecommendedApps() throws Exception {
        PageShelfTabHost main = ProgramA.start();
        Activity shelf = ProgramA.tab(main, 0);
        // RecommendAPI.openRecommendActivity shows a device of SDK 7 or lower the plain list.
        int sdk = android.os.Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", 7);
        try {
            shelf.findViewById(R.id.title_bar_more_app).performClick();
        } finally {
            ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", sdk);
        }
        ScreenWalker walker = new ScreenWalker();
        Activity list = walker.follow(shelf);
        assertTrue(list instanceof AppListActivity);
        ScreenWalker.settle();
        List<String> apps = walker.show(list, "a27-apps");
        assertTrue(apps.toString(), apps.containsAll(List.of("Night Sky Atlas", "Tide Tables")));

        // A row opens the app's detail from the service; its button fetches the app's apk.
        ListView rows = list.findViewById(R.id.app_list);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Activity detail = walker.follow(list);
        assertTrue(detail instanceof AppDetailActivity);
        assertTrue(walker.show(detail, "a27-detail").contains("Star charts for each season, with rise and set times."));
        detail.findViewById(R.id.app_download).performClick();
        ScreenWalker.settle();
        // The shelf's "more apps" button counts the app fetched and not installed.
        TextView count = ProgramA.tab(main, 0).findViewById(R.id.title_bar_more_app_new_count);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("1", count.getText().toString());
    }
}
