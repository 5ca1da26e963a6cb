package com.quararex.cloudary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;

import com.quararex.cloudary.tingshu.fragment.PageTingshuIntegrated;
import com.quararex.cloudary.tingshu.player.CloudaryMediaPlayerService;
import com.quararex.cloudary.tingshu.player.PlayerItem;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** Job A19: the audio book page lists the chapters and plays a free one. */
@RunWith(RobolectricTestRunner.class)
public class AudioBookTest {

    @Test
    public void audioBookListsChaptersAndPlaysAFreeOne() throws Exception {
        ProgramA.start();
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
        PageBookDetail detail = JobSteps.detail(3, 3001);
        detail.findViewById(R.id.bookdetail_read).performClick();
        ScreenWalker walker = new ScreenWalker();
        Activity page = walker.follow(detail);
        assertTrue(page instanceof PageTingshuIntegrated);
        ListView chapters = (ListView) page.findViewById(android.R.id.list);
        List<String> rows = JobSteps.rows(chapters);
        assertTrue(rows.toString(), rows.toString().contains("Cliffs") && rows.toString().contains("Estuary"));

        chapters.performItemClick(chapters.getAdapter().getView(0, null, chapters), 0, 0);
        ServiceController<CloudaryMediaPlayerService> player = null;
        Intent command;
        while ((command = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (CloudaryMediaPlayerService.ACTION.equals(command.getAction())) {
                if (player == null) {
                    player = Robolectric.buildService(CloudaryMediaPlayerService.class, command).create();
                }
                player.withIntent(command).startCommand(0, 1);
            }
        }
        ScreenWalker.settle();
        // The player plays the tapped free chapter.
        MediaPlayer media = ReflectionHelpers.getField(player.get(), "mediaPlayer");
        assertTrue(media.isPlaying());
        List<?> playList = ReflectionHelpers.getField(player.get(), "playList");
        PlayerItem playing = (PlayerItem) playList.get((int) ReflectionHelpers.getField(player.get(), "currentIndex"));
        assertEquals(1, playing.getChapterId());
        assertTrue(playing.isPlaying());
    }
}
