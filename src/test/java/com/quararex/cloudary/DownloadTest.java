package com.quararex.cloudary;

import static org.junit.Assert.assertEquals;

import com.quararex.cloudary.download.DownloadPaths;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job A12: chapter downloads. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    private static List<String> files(String bookKey) {
        String[] names = new File(DownloadPaths.getBookDir(bookKey)).list();
        if (names == null) {
            return List.of();
        }
        Arrays.sort(names);
        return Arrays.asList(names);
    }

    /** A12: a per-chapter book put on the shelf downloads its free chapters and none of the unbought ones. */
    @Test
    public void onlyAuthorisedChaptersDownload() throws Exception {
        ProgramA.start();
        JobSteps.login("reader", "reader123");
        JobSteps.addToShelf(1, 1002);
        JobSteps.runDownloadService();
        assertEquals(List.of("1.snb", "2.snb"), files("1_1002"));
    }
}
