package com.quararex.cloudary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import com.quararex.cloudary.fragment.BaseFragmentActivity;
import com.quararex.cloudary.fragment.PagePromotionBookListFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Jobs A6 and A7: the store tab's recommend home and top lists, and the search page. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    @Test
    public void storeTabShowsTheRecommendHomeAndOpensATopList() throws Exception {
        PageShelfTabHost main = ProgramA.start();
        Activity store = ProgramA.tab(main, 1);
        ScreenWalker walker = new ScreenWalker();
        // The heavy-recommend section holds the books of the service's editorial slot 160028.
        List<String> home = walker.show(store, "a6-store");
        assertTrue(home.toString(), home.containsAll(List.of("Harbour Ledger", "Glass Orchard", "Voices of the Coast")));
        // The hot-free section's "more" turns to the limited-free page.
        List<Fragment> pages = ReflectionHelpers.getField(store, "fragments");
        ((View) ReflectionHelpers.getField(pages.get(0), "hotFreeView")).findViewById(R.id.more).performClick();
        assertEquals(1, ((ViewPager) store.findViewById(R.id.pager)).getCurrentItem());
        // Flipping 分类, 推荐, 限免, 新书 and back rebuilds the pages left behind; the home keeps its sections.
        for (int tab : new int[] {R.id.tab_textview5, R.id.tab_textview1, R.id.tab_textview2, R.id.tab_textview3, R.id.tab_textview1}) {
            store.findViewById(tab).performClick();
            ScreenWalker.settle();
        }
        walker.show(store, "a6-store-again");
        home = JobSteps.rows((ListView) pages.get(0).getView().findViewById(android.R.id.list));
        assertTrue(home.toString(), home.containsAll(List.of("热门免费", "Voices of the Coast", "有声读物")));

        // The top-list tab loads the service's lists once its page is selected; a row opens its books.
        store.findViewById(R.id.tab_textview4).performClick();
        ScreenWalker.settle();
        ListView lists = (ListView) store.findViewById(R.id.list_left);
        assertEquals(1, lists.getAdapter().getCount());
        List<String> topScreen = walker.show(store, "a6-top");
        assertTrue(topScreen.contains("Readers' picks"));
        assertFalse(topScreen.toString(), topScreen.contains(store.getString(R.string.util_load_error)));
        lists.getChildAt(0).performClick();
        Activity top = walker.follow(store);
        assertTrue(top instanceof PageOneTop);
        List<String> books = walker.show(top, "a6-toplist");
        assertEquals("Readers' picks", books.get(0));
        assertTrue(books.toString(), books.containsAll(List.of("Harbour Ledger", "Voices of the Coast")));
    }

    @Test
    public void searchShowsHotKeywordsAndTheMatchingBook() throws Exception {
        PageShelfTabHost main = ProgramA.start();
        Activity store = ProgramA.tab(main, 1);
        store.findViewById(R.id.title_bar_more_app).performClick();
        ScreenWalker walker = new ScreenWalker();
        PageSearch search = (PageSearch) walker.follow(store);
        // "More words" redraws the keyword area from the hot keywords the service handed out.
        search.findViewById(R.id.get_more_words).performClick();
        ScreenWalker.settle();
        List<String> words = walker.show(search, "a7-keywords");
        assertTrue(words.toString(), words.containsAll(List.of("river", "lante", "harbo")));

        // A tapped keyword searches the whole word its shortened text stands for.
        java.util.ArrayList<View> tapped = new java.util.ArrayList<>();
        search.getWindow().getDecorView().findViewsWithText(tapped, "lante", View.FIND_VIEWS_WITH_TEXT);
        tapped.get(0).performClick();
        ScreenWalker.settle();
        assertEquals("lantern", ((EditText) search.findViewById(R.id.page_search_searchedit)).getText().toString());
        ListView results = (ListView) search.findViewById(R.id.page_search_listview);
        assertEquals(1, results.getAdapter().getCount());
        assertTrue(walker.show(search, "a7-results").contains("The River Lantern"));
    }

    /** A9: the original-books ranking of the recommend home, and a category's book list. */
    @Test
    public void rankingAndCategoryShowTheirBooks() throws Exception {
        PageShelfTabHost main = ProgramA.start();
        Activity store = ProgramA.tab(main, 1);
        ScreenWalker walker = new ScreenWalker();
        // The original-books section of the recommend home (a list header further down) and its "more".
        List<Fragment> pages = ReflectionHelpers.getField(store, "fragments");
        View origin = ReflectionHelpers.getField(pages.get(0), "originBookView");
        origin.findViewById(R.id.more).performClick();
        // As the store pauses behind the ranking, its gallery stops: here by leaving the recommend page for the categories.
        store.findViewById(R.id.tab_textview5).performClick();
        Activity top = walker.follow(store);
        assertTrue(top instanceof PageOneTop);
        List<String> ranking = walker.show(top, "a9-ranking");
        assertTrue(ranking.toString(), ranking.containsAll(List.of("Harbour Ledger", "Voices of the Coast")));

        // The category tab's first row opens the category's tabs; the first tab lists its books.
        ListView categories = (ListView) pages.get(4).getView().findViewById(R.id.list_left);
        categories.getAdapter().getView(0, null, categories).performClick();
        Activity tabs = walker.follow(store);
        assertTrue(tabs instanceof PageThreeOrderCategoryTabHostActivity);
        // Robolectric's TabActivity keeps the specs on the tab host getTabHost() hands out.
        android.widget.TabHost host = ((android.app.TabActivity) tabs).getTabHost();
        List<android.widget.TabHost.TabSpec> specs = ReflectionHelpers.getField(Shadows.shadowOf(host), "tabSpecs");
        Activity category = ProgramA.open(Shadows.shadowOf(specs.get(0)).getContentAsIntent());
        List<String> books = walker.show(category, "a9-category");
        assertTrue(books.toString(), books.containsAll(List.of("The River Lantern", "Harbour Ledger")));
    }

    /** The store's category tab: its first row's first sub-category, tapped; the intent of the tabs it opens. */
    private static android.content.Intent subCategoryTabs() throws Exception {
        PageShelfTabHost main = ProgramA.start();
        Activity store = ProgramA.tab(main, 1);
        List<Fragment> pages = ReflectionHelpers.getField(store, "fragments");
        store.findViewById(R.id.tab_textview5).performClick();
        ScreenWalker.settle();
        ListView categories = (ListView) pages.get(4).getView().findViewById(R.id.list_left);
        categories.getAdapter().getView(0, null, categories).findViewById(R.id.subcategory_item_content_first).performClick();
        ScreenWalker.settle();
        return Shadows.shadowOf(store).getNextStartedActivity();
    }

    /** A9: of a sub-category's two tabs, the one tapped shows as chosen. */
    @Test
    public void subCategoryTabTappedShowsAsChosen() throws Exception {
        Activity tabs = ProgramA.open(subCategoryTabs());
        assertTrue(tabs instanceof PageTwoOrderCategoryTabHostActivity);
        TextView first = (TextView) tabs.findViewById(R.id.t1);
        TextView second = (TextView) tabs.findViewById(R.id.t2);
        second.performClick();
        assertEquals(tabs.getResources().getColor(R.color.black_end), second.getCurrentTextColor());
        assertEquals(tabs.getResources().getColor(R.color.bg_color_blue), first.getCurrentTextColor());
    }

    /** A9: the sub-category's tabs, come back to, ask to sign in again when the service says the session expired. */
    @Test
    public void subCategoryTabsComeBackToAskToSignInWhenTheSessionExpired() throws Exception {
        ActivityController<PageTwoOrderCategoryTabHostActivity> tabs =
                Robolectric.buildActivity(PageTwoOrderCategoryTabHostActivity.class, subCategoryTabs()).setup().visible();
        ScreenWalker.settle();
        // The reader leaves the tabs for another page and comes back.
        tabs.pause().resume();
        // The book service's next answer: the session has expired.
        com.quararex.cloudary.basetype.JsonResponse.parseResponse("{\"stat\":{\"response\":[{\"code\":-1100}]},\"content\":[]}", "");
        ScreenWalker.settle();
        android.app.Dialog asked = ReflectionHelpers.getField(tabs.get(), "dialog");
        assertTrue(asked != null && asked.isShowing());
        assertEquals(tabs.get().getString(R.string.util_login_expired),
                Shadows.shadowOf((android.app.AlertDialog) asked).getMessage().toString());
    }

    /** The page the store started, opened and then turned with the device (recreated). */
    static <T extends Activity> ActivityController<T> openedAndTurned(Class<T> page, Activity store) {
        ActivityController<T> opened = Robolectric.buildActivity(page, Shadows.shadowOf(store).getNextStartedActivity()).setup().visible();
        ScreenWalker.settle();
        opened.recreate();
        ScreenWalker.settle();
        return opened;
    }

    /** A6: a top list turned with the device keeps its books. */
    @Test
    public void topListKeepsItsBooksWhenTurned() throws Exception {
        PageShelfTabHost main = ProgramA.start();
        Activity store = ProgramA.tab(main, 1);
        store.findViewById(R.id.tab_textview4).performClick();
        ScreenWalker.settle();
        ((ListView) store.findViewById(R.id.list_left)).getChildAt(0).performClick();
        ScreenWalker.settle();
        ActivityController<PageOneTop> top = openedAndTurned(PageOneTop.class, store);
        List<String> books = new ScreenWalker().show(top.get(), "a6-toplist-turned");
        assertTrue(books.toString(), books.containsAll(List.of("Harbour Ledger", "Voices of the Coast")));
    }

    /** A6: a price area's book list turned with the device shows its list once. */
    @Test
    public void priceAreaListTurnedShowsOneList() throws Exception {
        PageShelfTabHost main = ProgramA.start();
        Activity store = ProgramA.tab(main, 1);
        store.findViewById(R.id.tab_textview2).performClick();
        ScreenWalker.settle();
        java.util.ArrayList<View> areas = new java.util.ArrayList<>();
        store.getWindow().getDecorView().findViewsWithText(areas, "0.5元专区", View.FIND_VIEWS_WITH_TEXT);
        areas.get(0).performClick();
        ActivityController<PagePromotionBookListFragmentActivity> area = openedAndTurned(PagePromotionBookListFragmentActivity.class, store);
        assertEquals(1, ((ViewGroup) area.get().findViewById(BaseFragmentActivity.containerId)).getChildCount());
    }

    /** A7: a second keyword sent while the first search still runs lists the second keyword's books. */
    @Test
    public void aNewKeywordReplacesARunningSearch() throws Exception {
        PageShelfTabHost main = ProgramA.start();
        Activity store = ProgramA.tab(main, 1);
        store.findViewById(R.id.title_bar_more_app).performClick();
        PageSearch search = (PageSearch) new ScreenWalker().follow(store);
        EditText input = (EditText) search.findViewById(R.id.page_search_searchedit);
        input.setText("lantern");
        search.findViewById(R.id.page_search_searchbtn).performClick();
        input.setText("ledger");
        search.findViewById(R.id.page_search_searchbtn).performClick();
        ScreenWalker.settle();
        List<String> shown = new ScreenWalker().show(search, "a7-second-keyword");
        assertTrue(shown.toString(), shown.contains("Harbour Ledger"));
        assertFalse(shown.toString(), shown.contains("The River Lantern"));
    }

    /** A9: the category tab draws a category whose name ends in a number. */
    @Test
    public void categoryTabShowsANameEndingInANumber() throws Exception {
        PageShelfTabHost main = ProgramA.start();
        Activity store = ProgramA.tab(main, 1);
        List<Fragment> pages = ReflectionHelpers.getField(store, "fragments");
        store.findViewById(R.id.tab_textview5).performClick();
        ScreenWalker.settle();
        ListView categories = (ListView) pages.get(4).getView().findViewById(R.id.list_left);
        // The reader scrolls down to the last category, "Top10", which its button draws on two lines.
        categories.setSelection(categories.getAdapter().getCount() - 1);
        ScreenWalker.settle();
        new ScreenWalker().show(store, "a9-categories");
    }

    /** A6: the limited-free page, rebuilt after the store turned away from it, keeps the grab header first. */
    @Test
    public void limitedFreePageRebuiltKeepsItsHeaderOrder() throws Exception {
        PageShelfTabHost main = ProgramA.start();
        Activity store = ProgramA.tab(main, 1);
        List<Fragment> pages = ReflectionHelpers.getField(store, "fragments");
        ViewPager pager = (ViewPager) store.findViewById(R.id.pager);
        // Turning to the categories lets the limited-free page go. A turn ends in two frames once its time is up:
        // one scrolls to the page, the next finishes the turn.
        for (int tab : new int[] {R.id.tab_textview2, R.id.tab_textview5, R.id.tab_textview2}) {
            store.findViewById(tab).performClick();
            ScreenWalker.settle();
            pager.computeScroll();
            pager.computeScroll();
            ScreenWalker.settle();
        }
        ListView list = (ListView) pages.get(1).getView().findViewById(android.R.id.list);
        assertTrue(list.getAdapter().getView(0, null, list) == ReflectionHelpers.getField(pages.get(1), "grabHeader"));
    }
}
