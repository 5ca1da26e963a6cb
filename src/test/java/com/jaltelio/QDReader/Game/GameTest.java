package com.jaltelio.QDReader.Game;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.QDReader.MainFrame;
import com.jaltelio.QDReader.ui.MainGroupActivity;
import com.quararex.cloudary.R;
import com.quararex.cloudary.ScreenWalker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job B16, game centre: the game hall that the main frame's game button opens lists the server's games under "not downloaded"; a game's page shows it. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

    @BeforeClass
    public static void startServer() throws Exception {
        qdservice.QDService.ensureStarted();
    }

    @Test
    public void gameHallListsTheServersGames() {
        // The main frame's game button (shown as the server's configuration has ShowGame 1) opens the hall.
        MainGroupActivity main = MainFrame.open(0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_layout5).getVisibility());
        QDGameActivity hall = MainFrame.tap(main, main.findViewById(R.id.main_btn5), QDGameActivity.class);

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

    @Test
    public void aGamesPageShowsItsPicturesNewsAndGiftBags() {
        MainGroupActivity main = MainFrame.open(0);
        QDGameActivity hall = MainFrame.tap(main, main.findViewById(R.id.main_btn5), QDGameActivity.class);
        ExpandableListView list = hall.findViewById(R.id.expandableListView);
        GameDetailActivity page = MainFrame.tap(hall, list.getExpandableListAdapter().getChildView(0, 0, false, null, list),
                GameDetailActivity.class);

        assertEquals("1.0", text(page.getWindow().getDecorView(), R.id.gameVerson));
        assertEquals(4, ((ViewGroup) page.findViewById(R.id.imgLayout)).getChildCount());
        assertEquals(1, ((ListView) page.findViewById(R.id.messageListView)).getAdapter().getCount());
        page.findViewById(R.id.gameGiftBagText).performClick();
        ScreenWalker.settle();
        assertEquals(1, ((ListView) page.findViewById(R.id.giftBagListView)).getAdapter().getCount());
    }

    @Test
    public void aDownloadStoppedBeforeAnyOfItsFileCameIsOfferedAgain() {
        MainGroupActivity main = MainFrame.open(0);
        QDGameActivity hall = MainFrame.tap(main, main.findViewById(R.id.main_btn5), QDGameActivity.class);
        ExpandableListView list = hall.findViewById(R.id.expandableListView);
        // The hall's download button queues the game, which the own-games list then shows with its stop button.
        list.getExpandableListAdapter().getChildView(0, 0, false, null, list).findViewById(R.id.gameAction).performClick();
        ScreenWalker.settle();
        ListView mine = hall.findViewById(R.id.myGameListView);
        View row = mine.getAdapter().getView(0, null, mine);
        assertEquals(hall.getString(R.string.tingzhi), text(row, R.id.actionText));

        row.findViewById(R.id.gameAction).performClick();
        assertEquals(hall.getString(R.string.xiazai), text(mine.getAdapter().getView(0, null, mine), R.id.actionText));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
