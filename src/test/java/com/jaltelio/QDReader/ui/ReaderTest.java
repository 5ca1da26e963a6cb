package com.jaltelio.QDReader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.QDReader.AppConfig.BookStore;
import com.jaltelio.QDReader.MainFrame;
import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.model.ShelfBookItem;
import com.jaltelio.QDReader.ui.menu.QDReaderMenu;
import com.jaltelio.QDReader.ui.shelf.BookShelfManager;
import com.jaltelio.QDReader.ui.v3.DirectoryActivity;
import com.jaltelio.QDReader.ui.v3.QDDirectoryActivity;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;
import com.jaltelio.QDReader.ui.widget.OnColorChangedListener;
import com.jaltelio.QDReader.ui.widget.QDColorPickerView;
import com.quararex.cloudary.R;
import com.quararex.cloudary.ScreenWalker;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/** Job B5, the text reader: a server book's free chapter reads page by page; a VIP chapter not bought shows the buy view. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void start() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        qdservice.QDService.ensureStarted();
    }

    /** The reader as the book detail's "read" button opens it. */
    static TextReadActivity open(int qdBookId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextReadActivity.class).putExtra("QDBookId", qdBookId);
        TextReadActivity reader = Robolectric.buildActivity(TextReadActivity.class, intent).setup().visible().get();
        ScreenWalker.settle();
        return reader;
    }

    /** The content view's buy panel: its text, then its buy button. */
    static LinearLayout buyPanel(TextReadActivity reader) {
        return (LinearLayout) reader.readContentView.getChildAt(0);
    }

    /** Taps the right third of the page (the next page), until the reader is in the next chapter. */
    private static void turnToNextChapter(TextReadActivity reader) {
        View page = reader.readContentView;
        int chapter = reader.readContentView.getChapterIndex();
        for (int i = 0; i < 20 && reader.readContentView.getChapterIndex() == chapter; i++) {
            page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, page.getWidth() - 5, page.getHeight() / 2, 0));
            ScreenWalker.settle();
        }
    }

    @Test
    public void freeChaptersReadPageByPageAndAVipChapterShowsTheBuyView() {
        TextReadActivity reader = open(101);

        assertEquals("The ferry", reader.readContentView.getCurrentChapter().chapterName);
        assertTrue(reader.readContentView.getPageText(), reader.readContentView.getPageText().startsWith("The ferry left at dawn."));
        assertEquals(View.GONE, buyPanel(reader).getVisibility());

        turnToNextChapter(reader);
        assertEquals("Stones", reader.readContentView.getCurrentChapter().chapterName);
        assertTrue(reader.readContentView.getPageText(), reader.readContentView.getPageText().startsWith("Under the third stone"));

        // Chapter 3, "The gate", is VIP (12 coins): nobody has bought it, so no text, the buy view.
        turnToNextChapter(reader);
        assertEquals("", reader.readContentView.getPageText());
        assertEquals(View.VISIBLE, buyPanel(reader).getVisibility());
        assertEquals(reader.getString(R.string.v3_read_vip_chapter, "The gate", 12),
                ((TextView) buyPanel(reader).getChildAt(0)).getText().toString());
    }

    /** Taps the middle of the page, which opens the menu, and the menu's contents button; returns the screen it opens. */
    private static <T extends android.app.Activity> T contents(TextReadActivity reader, Class<T> type) {
        View page = reader.readContentView;
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, page.getWidth() / 2, page.getHeight() / 2, 0));
        ScreenWalker.settle();
        return MainFrame.tap(reader, reader.readMenuView.getMenu().findViewById(R.id.layoutReadMenu), type);
    }

    @Test
    public void theContentsOfAServerBookListItsChaptersAndBookmarks() {
        QDDirectoryActivity contents = contents(open(101), QDDirectoryActivity.class);
        ViewPager pager = (ViewPager) contents.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        ListView chapters = (ListView) pager.findViewById(R.id.bookdirectorylist);
        assertEquals(4, chapters.getAdapter().getCount() - chapters.getFooterViewsCount());
    }

    @Test
    public void theMenuAndContentsOfALocalBook() throws Exception {
        TextReadActivity reader = MainFrame.readGbkText(folder.newFile("river.txt"));
        DirectoryActivity contents = contents(reader, DirectoryActivity.class);
        ListView chapters = (ListView) ((ViewPager) contents.findViewById(R.id.viewpager)).getChildAt(0);
        assertEquals(2, chapters.getAdapter().getCount());
    }

    @Test
    public void aRefreshedRecordKeepsTheContentsInDescendingOrder() {
        ShelfBookItem record = new ShelfBookItem();
        record.bookId = 109;
        BookStore.saveRecord(record);
        SettingsStore.putString("IsDirectoryDesc", "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.jaltelio.QDReader.ui.DirectoryActivity.class).putExtra("BookId", 109)
                .putExtra("QDBookId", 109).putExtra("directory", new String[] { "The ferry", "Stones", "The gate" }).putExtra("chapterIndex", 1);
        com.jaltelio.QDReader.ui.DirectoryActivity contents = Robolectric.buildActivity(com.jaltelio.QDReader.ui.DirectoryActivity.class, intent).setup().get();
        ListView chapters = (ListView) contents.findViewById(R.id.bookdirectorylist);

        // the record changed: the screen's record listener reads it again
        ((RecordCallback) contents.recordListener).onRecordChanged();
        assertEquals("The gate", chapters.getAdapter().getItem(0));
        assertEquals(1, contents.chapterIndex);
        SettingsStore.putString("IsDirectoryDesc", "0");
    }

    @Test
    public void anEpubOnTheShelfReadsItsChaptersText() throws Exception {
        File file = folder.newFile("ferry.epub");
        String[][] entries = {
            { "META-INF/container.xml", "<container><rootfiles><rootfile full-path=\"OPS/book.opf\"/></rootfiles></container>" },
            { "OPS/book.opf", "<package><manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
                    + "<item id=\"c1\" href=\"c1.xhtml\"/></manifest><spine toc=\"ncx\"><itemref idref=\"c1\"/></spine></package>" },
            { "OPS/toc.ncx", "<ncx><navMap><navPoint><navLabel><text>渡口</text></navLabel><content src=\"c1.xhtml\"/></navPoint></navMap></ncx>" },
            { "OPS/c1.xhtml", "<html><head><title>c1</title></head><body><p>天亮时渡船出发了。</p></body></html>" } };
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (String[] entry : entries) {
                zip.putNextEntry(new ZipEntry(entry[0]));
                zip.write(entry[1].getBytes("UTF-8"));
            }
        }
        BookShelfManager.addBook(file.getAbsolutePath(), 0);
        MainGroupActivity main = MainFrame.open(0);
        TextReadActivity reader = MainFrame.tapRow(main, main.bookShelfFragment.shelfView, 0, TextReadActivity.class);
        assertEquals("渡口", reader.readContentView.getCurrentChapter().chapterName);
        assertEquals("天亮时渡船出发了。", reader.readContentView.getPageText());
    }

    @Test
    public void aUmdOnTheShelfReadsItsChaptersText() throws Exception {
        // The book's text in one zlib part, two chapters: their byte offsets, then their titles.
        byte[] text = "天亮时渡船出发了。\u2029第三块石头下有一个铁环。".getBytes("UTF-16LE");
        Deflater deflater = new Deflater();
        deflater.setInput(text);
        deflater.finish();
        byte[] part = new byte[1024];
        byte[] zipped = Arrays.copyOf(part, deflater.deflate(part));
        byte[] t1 = "渡口".getBytes("UTF-16LE"), t2 = "石头".getBytes("UTF-16LE");
        ByteBuffer umd = ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN).putInt(0xDE9A9B89);
        umd.put((byte) '#').putShort((short) 0x83).put((byte) 1).put((byte) 9).putInt(1).put((byte) '$').putInt(2).putInt(9 + 8).putInt(0).putInt(20);
        umd.put((byte) '#').putShort((short) 0x84).put((byte) 1).put((byte) 9).putInt(3).put((byte) '$').putInt(4)
                .putInt(9 + 2 + t1.length + t2.length).put((byte) t1.length).put(t1).put((byte) t2.length).put(t2);
        umd.put((byte) '$').putInt(5).putInt(9 + zipped.length).put(zipped);
        File file = folder.newFile("ferry.umd");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(umd.array(), 0, umd.position());
        }
        BookShelfManager.addBook(file.getAbsolutePath(), 0);
        MainGroupActivity main = MainFrame.open(0);
        TextReadActivity reader = MainFrame.tapRow(main, main.bookShelfFragment.shelfView, 0, TextReadActivity.class);
        assertEquals("[渡口, 石头]", Arrays.toString(reader.readContentView.getDirectoryNames()));
        assertEquals("天亮时渡船出发了。", reader.readContentView.getPageText().trim());
    }

    /** The menu opens on a tap in the middle of the page; the larger-text button of its options sets the page's text size and shows it. */
    @Test
    public void theMenuEnlargesTheText() {
        TextReadActivity reader = open(101);
        View page = reader.readContentView;
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, page.getWidth() / 2, page.getHeight() / 2, 0));
        ScreenWalker.settle();
        assertTrue(reader.readMenuView.isShowing());

        QDReaderMenu menu = reader.readMenuView.getMenu();
        menu.findViewById(R.id.layoutReadOption).performClick();
        int size = reader.readContentView.getFontSize();
        menu.findViewById(R.id.btnFontsizeIncrease).performClick();
        ScreenWalker.settle();
        assertEquals(size + 2, reader.readContentView.getFontSize());
        assertEquals(String.valueOf(size + 2), ((TextView) menu.findViewById(R.id.txvFontSize)).getText().toString());
        assertTrue(reader.readContentView.getPageText().startsWith("The ferry left at dawn."));
    }

    /** The menu's colour picker as a layout builds it: a tap right of its hue field picks the field's edge. */
    @Test
    public void aColorPickerFromALayoutPicksTheTappedPoint() {
        QDColorPickerView picker = new QDColorPickerView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        picker.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        picker.layout(0, 0, 400, 200);
        final float[][] released = new float[1][];
        picker.setColorChangeListener(new OnColorChangedListener() {
            public void onColorChanged(int color) {
            }

            public void onPickerReleased(boolean secondary, float[] positions) {
                released[0] = positions.clone();
            }
        });
        // The slider is half its 48 px image wide, so the hue field runs from x 24 to 24 + 400 - 72 - 24 = 328.
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 330, 80, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 330, 80, 0));
        assertEquals("[328.0, 80.0, 24.0]", Arrays.toString(released[0]));
    }

    /** A measure pass that gives the colour picker no size (both sizes zero) measures it at 0 × 0. */
    @Test
    public void aColorPickerGivenNoSizeMeasuresToNothing() {
        QDColorPickerView picker = new QDColorPickerView(RuntimeEnvironment.getApplication());
        picker.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(0, picker.getMeasuredWidth());
        assertEquals(0, picker.getMeasuredHeight());
    }

    /** A colour picker measured again at twice its first size picks the hue drawn under the selector: cyan mid-way along the field's full-hue bottom row. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aColorPickerMeasuredAgainPicksTheHueShown() {
        QDColorPickerView picker = new QDColorPickerView(RuntimeEnvironment.getApplication());
        picker.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        picker.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        picker.layout(0, 0, 800, 400);
        final int[] picked = new int[1];
        picker.setColorChangeListener(new OnColorChangedListener() {
            public void onColorChanged(int color) {
                picked[0] = color;
            }

            public void onPickerReleased(boolean secondary, float[] positions) {
            }
        });
        // The field runs from x 24 to 24 + 800 - 72 - 24 = 728 and from y 24 to 376; the slider at mid-height gives the picked colour itself.
        picker.restorePosition(false, new float[] { 376, 376, 200 });
        picker.draw(new Canvas(Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888)));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        float[] hsv = new float[3];
        Color.colorToHSV(picked[0], hsv);
        assertEquals(180, hsv[0], 15);
    }

    /** A colour picker taller than wide: a tap on the lower part of its hue field moves the selector there. */
    @Test
    public void aTallColorPickerPicksTheLowerPartOfItsField() {
        QDColorPickerView picker = new QDColorPickerView(RuntimeEnvironment.getApplication());
        picker.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        picker.layout(0, 0, 200, 400);
        final float[][] released = new float[1][];
        picker.setColorChangeListener(new OnColorChangedListener() {
            public void onColorChanged(int color) {
            }

            public void onPickerReleased(boolean secondary, float[] positions) {
                released[0] = positions.clone();
            }
        });
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 80, 300, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 80, 300, 0));
        assertEquals("[80.0, 300.0, 24.0]", Arrays.toString(released[0]));
    }

    /** Job B10 from the reader: a chapter's last screen shows the interaction bar; its comment entry opens the comments of the book read. */
    @Test
    public void theChapterEndsWithTheInteractionBarWhoseCommentsEntryOpensTheBooksComments() {
        TextReadActivity reader = open(101);
        View page = reader.readContentView;
        View comments = reader.findViewById(R.id.pinglun_layout);
        while (reader.readContentView.getPageIndex() < reader.readContentView.getPageCount() - 1) {
            page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, page.getWidth() - 5, page.getHeight() / 2, 0));
            ScreenWalker.settle();
        }
        assertEquals(View.VISIBLE, ((View) comments.getParent()).getVisibility());
        // the bar shows the book's comment count as the server gives it (two comments on 101)
        assertEquals("2", ((TextView) reader.findViewById(R.id.pinglun_value)).getText().toString());

        comments.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Intent opened = MainFrame.next(reader, InteractionBarPinglunActivity.class).getIntent();
        assertEquals(101, opened.getIntExtra("bookId", 0));
        assertEquals("The River Gate", opened.getStringExtra("bookName"));
    }
}
