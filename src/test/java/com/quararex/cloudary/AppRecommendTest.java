package com.quararex.cloudary;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quararex.recommend.ui.AppListActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job A27: the shelf's "more apps" button opens the list of recommended apps. */
@RunWith(RobolectricTestRunner.class)
public class AppRecommendTest {

    @Test
    public void moreAppsListsTheRecommendedApps() throws Exception {
        Activity shelf = ProgramA.tab(ProgramA.start(), 0);
        shelf.findViewById(R.id.title_bar_more_app).performClick();
        ScreenWalker walker = new ScreenWalker();
        Activity list = walker.follow(shelf);
        assertTrue(list instanceof AppListActivity);
        ScreenWalker.settle();
        List<String> apps = walker.show(list, "a27-apps");
        assertTrue(apps.toString(), apps.containsAll(List.of("Night Sky Atlas", "Tide Tables")));
    }
}
