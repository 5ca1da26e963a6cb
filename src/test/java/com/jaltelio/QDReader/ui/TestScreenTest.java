package com.jaltelio.QDReader.ui;

import static org.junit.Assert.assertNotNull;

import android.widget.ImageView;

import com.quararex.cloudary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job B19, the test screen: it opens and shows its picture in the zoomable photo view. */
@RunWith(RobolectricTestRunner.class)
public class TestScreenTest {

    @Test
    public void testScreenShowsItsPicture() {
        TestActivity screen = Robolectric.buildActivity(TestActivity.class).setup().visible().get();

        assertNotNull(((ImageView) screen.findViewById(R.id.imgTest)).getDrawable());
    }
}
