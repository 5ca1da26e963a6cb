package com.quararex.cloudary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quararex.cloudary.download.DownloadPaths;
import com.quararex.cloudary.download.DownloadServiceMp3;
import com.quararex.cloudary.tingshu.fragment.PageTingshuBookInfoActivity;
import com.quararex.cloudary.tingshu.fragment.PageTingshuIntegrated;
import com.quararex.cloudary.tingshu.player.CloudaryMediaPlayerService;
import com.quararex.cloudary.tingshu.player.PlayerItem;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** Job A19: the audio book page lists the chapters and plays them. */
@RunWith(RobolectricTestRunner.class)
public class AudioBookTest {

    private ServiceController<CloudaryMediaPlayerService> player;

    @Test
    public void audioBookListsChaptersAndPlaysAFreeOne() throws Exception {
        ProgramA.start();
        JobSteps.login("rich", "rich123");
        ScreenWalker walker = new ScreenWalker();
        // The device is on Wi-Fi (Robolectric's own networks have no type names) and decodes every
        // stream as one minute of sound.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED);
        Shadows.shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(wifi);
        for (NetworkInfo info : connectivity.getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // the system's one player service, which the page starts and binds
        player = Robolectric.buildService(CloudaryMediaPlayerService.class).create();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), CloudaryMediaPlayerService.class), player.get().onBind(null));
        PageBookDetail detail = JobSteps.detail(3, 3001);
        detail.findViewById(R.id.bookdetail_read).performClick();
        Activity page = walker.follow(detail);
        assertTrue(page instanceof PageTingshuIntegrated);
        ListView chapters = (ListView) page.findViewById(android.R.id.list);
        List<String> rows = JobSteps.rows(chapters);
        assertTrue(rows.toString(), rows.toString().contains("Cliffs") && rows.toString().contains("Estuary"));
        // a row: the chapter's length and its file's size (4 s of the stand-in's silence, 63384 bytes)
        assertTrue(rows.toString(), rows.contains("00:04 | 62.0K"));

        chapters.performItemClick(chapters.getAdapter().getView(0, null, chapters), 0, 0);
        commands();
        // The player plays the tapped free chapter.
        MediaPlayer media = ReflectionHelpers.getField(player.get(), "mediaPlayer");
        assertTrue(media.isPlaying());
        assertEquals(1, playing().getChapterId());
        assertTrue(playing().isPlaying());
        // the total and the bar's end are the played stream's length
        assertEquals("01:00", ((TextView) page.findViewById(R.id.playzongtime)).getText().toString());
        assertEquals(60, ((SeekBar) page.findViewById(R.id.seekb)).getMax());
        // beside the list, "简介" opens the book's intro
        while (Shadows.shadowOf(page).getNextStartedActivity() != null) {
        }
        page.findViewById(R.id.tingshu_player_controller_view_info_textview).performClick();
        Activity intro = walker.follow(page);
        assertTrue(intro instanceof PageTingshuBookInfoActivity);
        assertFalse(intro.findViewById(R.id.common_titlebar_right).isShown());

        // pause, and play again
        page.findViewById(R.id.playorpause).performClick();
        assertFalse(media.isPlaying());
        page.findViewById(R.id.playorpause).performClick();
        ScreenWalker.settle();
        assertTrue(media.isPlaying());
        // a locked chapter opens its order; "订购本章", OK, and back on the list a tap plays it
        chapters.performItemClick(chapters.getAdapter().getView(1, null, chapters), 1, 0);
        Activity entry = walker.follow(page);
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_drop_dialog_listview);
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        Activity order = walker.follow(entry);
        order.findViewById(R.id.page_order_multi_chapter_two_button_layout_ok_button).performClick();
        ScreenWalker.settle();
        order.findViewById(R.id.page_order_multi_chapter_result_layout_back_button).performClick();
        ScreenWalker.settle();
        chapters.performItemClick(chapters.getAdapter().getView(1, null, chapters), 1, 0);
        commands();
        assertEquals(null, Shadows.shadowOf(page).getNextStartedActivity());
        assertEquals(2, playing().getChapterId());
        assertTrue(media.isPlaying());
        // the chapter before, and the next
        page.findViewById(R.id.mp3up).performClick();
        ScreenWalker.settle();
        assertEquals(1, playing().getChapterId());
        page.findViewById(R.id.mp3down).performClick();
        ScreenWalker.settle();
        assertEquals(2, playing().getChapterId());

        // the bought chapter downloads whole (4 s of the stand-in's silence), half of it left by an earlier try
        File dir = new File(DownloadPaths.getTingshuDir("3_3001"));
        dir.mkdirs();
        Files.write(new File(dir, "2.tmp").toPath(), new byte[4 * 38 * 417 / 2]);
        chapters.getAdapter().getView(1, null, chapters).findViewById(R.id.download_progress_bar).performClick();
        Intent download;
        while (!(download = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
                .getComponent().getClassName().equals(DownloadServiceMp3.class.getName())) {
        }
        Robolectric.buildService(DownloadServiceMp3.class, download).create().startCommand(0, 1);
        for (int i = 0; i < 3; i++) {
            ScreenWalker.settle();
        }
        assertEquals(4 * 38 * 417, new File(dir, "2.mp3").length());
    }

    private PlayerItem playing() {
        List<?> playList = ReflectionHelpers.getField(player.get(), "playList");
        return (PlayerItem) playList.get((int) ReflectionHelpers.getField(player.get(), "currentIndex"));
    }

    /** Hands the player service each command the program started it with, as the system would. */
    private void commands() {
        Intent command;
        while ((command = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (CloudaryMediaPlayerService.ACTION.equals(command.getAction())) {
                player.withIntent(command).startCommand(0, 1);
            }
        }
        ScreenWalker.settle();
    }
}
