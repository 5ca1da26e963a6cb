package com.jaltelio.QDReader.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.QDReader.MainFrame;
import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.ui.MainGroupActivity;
import com.jaltelio.QDReader.ui.v3.UserCenterTaskActivity;
import com.jaltelio.QDReader.ui.woa.LoginPopupwindowActivity;
import com.quararex.cloudary.R;
import com.quararex.cloudary.ScreenWalker;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** Job B14, user centre: the check-in calendar, opened from the user centre tab, takes one check-in a day and counts it; the task list shows the check-in task. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    @BeforeClass
    public static void startServer() throws Exception {
        qdservice.QDService.ensureStarted();
    }

    /** The check-in row of the user centre tab opens the calendar. */
    private static CalendarActivity open() {
        MainGroupActivity main = MainFrame.open(3);
        return MainFrame.tap(main, main.findViewById(R.id.user_center_sign), CalendarActivity.class);
    }

    @Test
    public void checkInIsTakenOncePerDayAndCounted() {
        // A signed-in user the server has not seen before (no check-ins yet).
        SettingsStore.putString("SettingUserToken", "{\"UserId\":7301,\"UserName\":\"calendar-reader\"}");
        CalendarActivity calendar = open();
        TextView button = calendar.findViewById(R.id.btn_qiandao);
        TextView allTimes = calendar.findViewById(R.id.lastMonth_counts);
        assertEquals(calendar.getString(R.string.qiandao_btn), button.getText().toString());
        assertTrue(allTimes.getText().toString().endsWith(" 0" + calendar.getString(R.string.tian_one)));

        button.performClick();
        ScreenWalker.settle();
        assertEquals(calendar.getString(R.string.yijingqiandao), button.getText().toString());
        assertTrue(allTimes.getText().toString().endsWith(" 1" + calendar.getString(R.string.tian_one)));

        // Checked in today: the button sends nothing more.
        button.performClick();
        assertFalse(calendar.loadingDialog.isShowing());
    }

    @Test
    public void theTaskListShowsTheCheckInTask() {
        // The task screen (nothing opens it) lists the server's tasks for the signed-in user.
        SettingsStore.putString("SettingUserToken", "{\"UserId\":7302,\"UserName\":\"task-reader\"}");
        UserCenterTaskActivity screen = Robolectric.buildActivity(UserCenterTaskActivity.class).setup().get();
        ScreenWalker.settle();

        // the fragment's list, in the frame the support library wraps a fragment's view in
        ListView list = (ListView) ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.main_container)).getChildAt(0)).getChildAt(0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Daily check-in  1 coin", list.getAdapter().getItem(0));
    }

    @Test
    public void aSignedOutReaderIsSentToLoginBeforeCheckingIn() {
        CalendarActivity calendar = open();

        calendar.findViewById(R.id.btn_qiandao).performClick();
        ScreenWalker.settle();

        ShadowActivity.IntentForResult login = Shadows.shadowOf(calendar).getNextStartedActivityForResult();
        assertEquals(LoginPopupwindowActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(130, login.requestCode);
    }
}
