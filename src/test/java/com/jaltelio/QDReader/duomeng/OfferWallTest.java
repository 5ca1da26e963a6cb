package com.jaltelio.QDReader.duomeng;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.quararex.cloudary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job B17, offer walls (ad stand-in): the wall opens on its apps tab and its tabs switch the page. */
@RunWith(RobolectricTestRunner.class)
public class OfferWallTest {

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
