package com.quararex.cloudary;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A26: the older recommendation and comment pages, opened as their manifest entries with the
 * extras they read (nothing in the program opens them), show what the book service holds.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendPagesTest {

    @Test
    public void recommendAndCommentPagesShowTheService() throws Exception {
        ProgramA.services();
        PageFamousRecommend famous = Robolectric.buildActivity(PageFamousRecommend.class).setup().get();
        // a fresh process's first request may take more than one settle
        for (int i = 0; i < 5 && famous.getListView().getAdapter() == null; i++) {
            ScreenWalker.settle();
        }
        assertTrue(JobSteps.rows(famous.getListView()).contains("The River Lantern"));

        Intent list = new Intent().putExtra("FAMOUSID", "3").putExtra("FAMOUSNICKNAME", "Editor");
        PageOneFamousRecommend one = Robolectric.buildActivity(PageOneFamousRecommend.class, list).setup().get();
        ScreenWalker.settle();
        List<String> books = JobSteps.rows(one.getListView());
        assertTrue(books.toString(), books.contains("Voices of the Coast") && !books.contains("The River Lantern"));

        Intent book = new Intent().putExtra("BOOKRID", 1).putExtra("BOOKID", 1001).putExtra("BOOKNAME", "The River Lantern");
        PageOneComment comments = Robolectric.buildActivity(PageOneComment.class, book).setup().get();
        ScreenWalker.settle();
        List<String> rows = JobSteps.rows(comments.getListView());
        assertTrue(rows.toString(), rows.contains("The mill chapter is the best.") && !rows.contains("Could not stop at chapter two."));
    }

    /** The chapter catalogue page, opened with a book's extras, lists that book's chapters from the service. */
    @Test
    public void chapterCatalogueListsTheBooksChapters() throws Exception {
        ProgramA.services();
        Intent book = new Intent().putExtra("rpid", 1).putExtra("bookid", 1002).putExtra("bookname", "Harbour Ledger");
        PageToptenChapter catalogue = Robolectric.buildActivity(PageToptenChapter.class, book).setup().get();
        for (int i = 0; i < 5 && catalogue.chapterListView.getAdapter().getCount() == 0; i++) {
            ScreenWalker.settle();
        }
        List<String> rows = JobSteps.rows(catalogue.chapterListView);
        assertTrue(rows.toString(), rows.size() == 5 && rows.contains("The clerk") && rows.contains("The missing page"));
    }
}
