package com.jaltelio.QDReader.duomeng;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.QDReader.dianle.DianleActivity;
import com.quararex.cloudary.R;
import com.quararex.cloudary.ScreenWalker;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job B17, offer walls (ad stand-ins): the walls list the server's offers; the wall opens on its apps tab and its tabs switch the page. */
@RunWith(RobolectricTestRunner.class)
public class OfferWallTest {

    @BeforeClass
    public static void startServer() throws Exception {
        qdservice.QDService.ensureStarted();
    }

    /** The rows of the first list on the screen (the wall's first page), -1 without a list. */
    private static int rows(View v) {
        if (v instanceof ListView) {
            return ((ListView) v).getAdapter().getCount();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            int n = rows(((ViewGroup) v).getChildAt(i));
            if (n >= 0) {
                return n;
            }
        }
        return -1;
    }

    @Test
    public void bothWallsListTheServersOffers() {
        DuoMengMainActivity wall = Robolectric.buildActivity(DuoMengMainActivity.class).setup().get();
        DianleActivity other = Robolectric.buildActivity(DianleActivity.class).setup().get();
        ScreenWalker.settle();

        assertEquals(1, rows(wall.getWindow().getDecorView()));
        assertEquals("Tile Garden", wall.firstPage.offers.get(0).name);
        assertEquals(1, rows(other.getWindow().getDecorView()));
    }

    @Test
    public void offerWallTabsSwitchThePage() {
        DuoMengMainActivity wall = Robolectric.buildActivity(DuoMengMainActivity.class).setup().get();
        assertEquals(0, wall.viewPager.getCurrentItem());

        wall.findViewById(R.id.deep_task_btn).performClick();

        assertEquals(1, wall.viewPager.getCurrentItem());
        assertEquals(wall.getResources().getColor(R.color.btn_black),
                ((TextView) wall.findViewById(R.id.deep_task_btn)).getCurrentTextColor());
    }
}
