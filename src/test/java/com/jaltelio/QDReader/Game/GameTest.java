package com.jaltelio.QDReader.Game;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.quararex.cloudary.R;
import com.quararex.cloudary.ScreenWalker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job B16, game centre: the game hall lists the server's games under "not downloaded". */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

    @BeforeClass
    public static void startServer() throws Exception {
        qdservice.QDService.ensureStarted();
    }

    @Test
    public void gameHallListsTheServersGames() {
        // The main frame's game tab (TabClickListener) opens the hall by its class name.
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.jaltelio.QDReader.Game.QDGameActivity");
        QDGameActivity hall = Robolectric.buildActivity(QDGameActivity.class, intent).setup().visible().get();
        ScreenWalker.settle();

        ExpandableListView list = hall.findViewById(R.id.expandableListView);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> shown = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            shown.add(text(adapter.getGroupView(g, true, null, list), R.id.groupTitle));
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                shown.add(text(adapter.getChildView(g, c, false, null, list), R.id.gameName));
            }
        }
        assertEquals(Arrays.asList(hall.getString(R.string.wei_xiazai), "Tile Garden"), shown);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
