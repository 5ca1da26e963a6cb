/*
 * Builds the reading surface: a chapter view, a page decorator chosen by the activity's pageMode,
 * three EpubWebViews stacked with background and overlay images, and a comment view 7/8 of the
 * width wide. Theme methods pick colours and optional drawables per theme index, paint them into
 * the decorator's snapshot and share that bitmap as every page view's background. Mode switches
 * and position refreshes run the manager in a fixed order: resetPages, onChapterLoaded and
 * onPageFinished with the returned code, then startScrollTask with a saved ratio. Most public
 * methods forward to pageWidget and pageViews, so they need the constructor to have built them,
 * which happens only for a non-zero size.
 */
package com.quararex.cloudary.epubreader;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quararex.cloudary.R;
import com.quararex.cloudary.bookreader.ReaderPreferences;
import com.quararex.cloudary.widget.Workspace;

import java.util.Calendar;

public class EpubBookReaderViewGroup extends Workspace {
    
    private EpubBookReaderActivity activity;
    /**
     * Added first to this workspace, ahead of the page decorator and the comment view.
     */
    public  EpubPageBookReadChapter chapterView;
    /**
     * Decorator for the current page mode. setPageAnimation replaces it, and most methods below
     * forward to it.
     */
    EpubPageDecorator pageWidget;
    /**
     * Three page views, created once in the constructor and moved between decorators on mode
     * changes rather than recreated.
     */
    EpubWebView pageViews[];
    /**
     * Overlay placed between the second and third page views in modes other than 2. Vertical mode
     * never adds it.
     */
    ImageView pageOverlay;
    /**
     * Always the decorator's first child, so it is drawn beneath the page views.
     */
    ImageView pageBackground;
    
    /**
     * Used only as pageCount - 2, which gives three page views.
     */
    final int pageCount = 5;
    private int width;
    private int height;
    /**
     * Manager that supplies page state and runs the reset-then-scroll sequence.
     */
    private EpubBookReaderManager readerController;
    private int hour, minute;
    private boolean loaded = false;
    public EpubBookReaderCommentView commentView;

    public EpubBookReaderViewGroup(EpubBookReaderActivity activity, int width, int height) {
        super(activity, 1);
        this.width = width;
        this.height = height;
        this.activity = activity;
        readerController = this.activity.getSettings();
        
        // Focusable in touch mode as well, so the view can take focus from a touch and not only
        // from keys.
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        long time = System.currentTimeMillis();

        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(time);
        hour = mCalendar.get(Calendar.HOUR_OF_DAY);
        minute = mCalendar.get(Calendar.MINUTE);

        final int screenWidth = this.width;
        final int screenHeight = this.height;
        final int pageMode = this.activity.pageMode;
        removeAllViews();
        // Children are built and coloured only when both dimensions are non-zero. Otherwise
        // pageWidget and pageViews stay null.
        if (screenWidth * screenHeight != 0) {
            final LinearLayout.LayoutParams workspaceLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT);
            chapterView = new EpubPageBookReadChapter(activity);
            this.addView(chapterView, workspaceLayoutParams);
            // Only modes 0 to 3 create a decorator, and the addView calls below rely on one of
            // them matching.
            switch (pageMode) {
            case 0:
                pageWidget = new EpubHorizontalPageWidget(activity);
                break;
            case 1:
                pageWidget = new EpubFadeInOutPageWidget(activity);
                break;
            case 2:
                pageWidget = new EpubVerticalPageWidget(activity);
                break;
            case 3:
                pageWidget = new EpubSimplePageWidget(activity);
                break;
            }
            
            pageOverlay = new ImageView(activity);
            pageBackground = new ImageView(activity);

            if (pageMode != 2) {
                // Both branches build the same three views, each seeded with the manager's page
                // state at the same index; only the stacking order differs.
                pageViews = new EpubWebView[pageCount - 2];
                for (int i = 0; i < pageViews.length; i++) {
                    pageViews[i] = new EpubWebView(activity, readerController.getWebPageState(i));
                }
                // Children draw in the order added: background at the bottom, then FIRST and
                // SECOND, the overlay, and THIRD on top.
                pageWidget.addView(pageBackground, workspaceLayoutParams);

                pageWidget.addView(pageViews[EpubBookReaderActivity.MODE_FIRST], workspaceLayoutParams);
                pageWidget.addView(pageViews[EpubBookReaderActivity.MODE_SECOND], workspaceLayoutParams);
                pageWidget.addView(pageOverlay, workspaceLayoutParams);
                pageWidget.addView(pageViews[EpubBookReaderActivity.MODE_THIRD], workspaceLayoutParams);
            } else {
                pageViews = new EpubWebView[pageCount - 2];
                for (int i = 0; i < pageViews.length; i++) {
                    pageViews[i] = new EpubWebView(activity, readerController.getWebPageState(i));
                }
                // Vertical mode stacks SECOND, THIRD and FIRST above the background, with no
                // overlay.
                pageWidget.addView(pageBackground, workspaceLayoutParams);

                pageWidget.addView(pageViews[EpubBookReaderActivity.MODE_SECOND], workspaceLayoutParams);
                pageWidget.addView(pageViews[EpubBookReaderActivity.MODE_THIRD], workspaceLayoutParams);
                pageWidget.addView(pageViews[EpubBookReaderActivity.MODE_FIRST], workspaceLayoutParams);
            }
            this.addView(pageWidget, workspaceLayoutParams);
            // Integer math takes 7/8 of the width: a 1080-pixel width gives 7560 / 8 = 945.
            this.commentView = new EpubBookReaderCommentView(activity, screenWidth * 7 / 8, this.activity.getSettings().getBookId());
            this.addView(commentView, screenWidth * 7 / 8, this.height);
            // Colours are applied last because applyThemeColors uses pageWidget, pageBackground
            // and pageViews, which now exist.
            applyThemeColors(this.activity.readTheme, this.activity.nightMode);
        }
    }

    /**
     * Swaps the decorator for a new mode while reusing the same page views. An unchanged mode does
     * nothing. oldMode is read before the activity's mode is overwritten, because both the
     * position conversion and the choice of branch depend on the previous mode.
     */
    public final void setPageAnimation(int animationMode) {
        int oldMode = this.activity.pageMode;
        if (animationMode != this.activity.pageMode) {
            this.activity.pageMode = animationMode;
            float offset = 0.0f;
            // Leaving vertical mode turns the saved vertical scroll into a ratio of the state's
            // chapterCount. A saved scroll of 600 with chapterCount 1200 gives 0.5, which is later
            // passed to startScrollTask.
            if (this.activity.pageMode != 2
                    && oldMode == 2) {
                offset = (1.0f * this.pageWidget.getSavedScrollY()) / this.readerController.getCurrentPageState().chapterCount;
            }
            this.removeView(this.pageWidget);
            // The page views must be detached from the old decorator first; Android throws if a
            // view that still has a parent is added again.
            this.pageWidget.removeAllViews();
            // The comment view is removed here and re-added only in the vertical branch below.
            this.removeView(this.commentView);

            switch (this.activity.pageMode) {
            case 0:
                this.pageWidget = new EpubHorizontalPageWidget(activity);
                break;
            case 1:
                this.pageWidget = new EpubFadeInOutPageWidget(activity);
                break;
            case 2:
                this.pageWidget = new EpubVerticalPageWidget(activity);
                break;
            case 3:
                this.pageWidget = new EpubSimplePageWidget(activity);
                break;
            }
            if (activity.pageMode != 2) {
                // Coming from vertical mode, pages are reset and scrolled to the ratio computed
                // above. A switch between two non-vertical modes skips the reset and instead
                // records the new decorator's horizontal scroll once its children are in.
                if (oldMode == 2) {
                    long code = this.readerController.resetPages(false);
                    this.readerController.onChapterLoaded(code);
                    this.readerController.onPageFinished(code);
                    this.readerController.startScrollTask(this.readerController.getCurrentChapterIndex(), offset);
                }
                final LinearLayout.LayoutParams workspaceLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                        LayoutParams.FILL_PARENT);
                this.pageWidget.addView(this.pageBackground, workspaceLayoutParams);
                this.pageWidget.addView(this.pageViews[EpubBookReaderActivity.MODE_FIRST], workspaceLayoutParams);
                this.pageWidget.addView(this.pageViews[EpubBookReaderActivity.MODE_SECOND], workspaceLayoutParams);
                this.pageWidget.addView(this.pageOverlay, workspaceLayoutParams);
                this.pageWidget.addView(this.pageViews[EpubBookReaderActivity.MODE_THIRD], workspaceLayoutParams);
                this.addView(this.pageWidget);
                if (oldMode != 2){
                    this.pageWidget.saveScrollX();
                }
            }
            else {
                // Entering vertical mode turns the page number into a ratio. Page 3 with a
                // fontSize of 10 gives (3 + 0.01) / 10 = 0.301, and page 0 gives 0.001 rather than
                // 0.
                final float code = (1.0f * this.readerController.getCurrentPage() + 0.01f) / this.readerController.getCurrentPageState().fontSize;
                long result = this.readerController.resetPages(false);
                this.readerController.onChapterLoaded(result);
                this.readerController.onPageFinished(result);
                this.readerController.startScrollTask(this.readerController.getCurrentChapterIndex(), code);

                final LinearLayout.LayoutParams workspaceLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                        LayoutParams.FILL_PARENT);
                this.pageWidget.addView(this.pageBackground, workspaceLayoutParams);
                this.pageWidget.addView(this.pageViews[EpubBookReaderActivity.MODE_SECOND], workspaceLayoutParams);
                this.pageWidget.addView(this.pageViews[EpubBookReaderActivity.MODE_THIRD], workspaceLayoutParams);
                this.pageWidget.addView(this.pageViews[EpubBookReaderActivity.MODE_FIRST], workspaceLayoutParams);

                this.addView(this.pageWidget);
                // The comment view returns beside the vertical decorator at the same 7/8 width as
                // in the constructor.
                this.addView(this.commentView,
                        this.width * 7 / 8, this.height);
            }
        }
    }
    /**
     * Recolours first, then rebuilds the pages through refreshPosition(true) so the reading point
     * is restored.
     */
    public final void applyTheme(int theme, boolean nightMode) {
        this.applyThemeColors(theme, nightMode);
        this.refreshPosition(true);
    }

    public final void redrawPage() {
        this.pageWidget.releaseResources();
    }

    /**
     * In night mode the theme is ignored: the night title colour and night background are used,
     * with no drawable. Otherwise the text colour, background colour and optional drawable come
     * from the theme index. Needs pageWidget and pageViews to be built.
     */
    public final void applyThemeColors(int theme, boolean nightMode) {
        int backgroundColor = 0;
        int titleColor = 0;
        Drawable drawable = null;

        if (nightMode) {
            this.pageWidget.setTextColor(this.getResources().getColor(R.color.font_text_read_night_title));
            backgroundColor = this.getResources().getColor(R.color.font_text_read_night_background);
        } else {
            EpubPageDecorator decorator = this.pageWidget;

            switch (theme) {
            case 0:
                titleColor = this.activity.getResources().getColor(R.color.font_text_read_soft_title);
                break;
            case 1:
                titleColor = this.activity.getResources().getColor(R.color.font_text_read_kraft_title);
                break;
            case 2:
                titleColor = this.activity.getResources().getColor(R.color.font_text_read_simple_title);
                break;
            case 3:
                titleColor = this.activity.getResources().getColor(R.color.font_text_read_pink_title);
                break;
            case 4:
                titleColor = this.activity.getResources().getColor(R.color.font_text_read_daylight_title);
                break;
            case 5:
                titleColor = this.activity.getResources().getColor(R.color.font_text_read_summer_title);
                break;
            case 6:
                titleColor = this.activity.getResources().getColor(R.color.font_text_read_safe_title);
                break;
            case 7:
                titleColor = this.activity.getResources().getColor(R.color.font_text_read_wood_title);
                break;
            case 8:
                titleColor = this.activity.getResources().getColor(R.color.font_text_read_copeland_title);
                break;
            case 9:
                titleColor = this.activity.getResources().getColor(R.color.font_text_read_eye_title);
                break;
            case 10:
                titleColor = this.activity.getResources().getColor(R.color.font_text_read_agate_title);
                break;
            case 11:
                titleColor = this.activity.getResources().getColor(R.color.font_text_read_chinese_title);
                break;
            case 12:
                titleColor = this.activity.getResources().getColor(R.color.font_text_read_candy_title);
                break;
            case 13:
                titleColor = this.activity.getResources().getColor(R.color.font_text_read_black_title);
                break;
            // Theme 999 uses activity.initialBrightness unless it holds the -111 marker, in which
            // case the first stored custom colour is used. Unknown themes fall to the default and
            // use initialBrightness as it stands.
            case 999:
                titleColor = this.activity.initialBrightness != -111 ? this.activity.initialBrightness : ReaderPreferences
                        .getInstance().getCustomColors()[0];
                break;
            default:
                titleColor = this.activity.initialBrightness;
            }
            decorator.setTextColor(titleColor);
            backgroundColor = themeBackgroundColor(theme);
            drawable = themeDrawable(theme);
        }
        // When the theme has a drawable, it is set after the colour and replaces it as the
        // background, both on the image view and in the decorator's snapshot.
        if (this.pageBackground != null) {
            this.pageBackground.setBackgroundColor(backgroundColor);
            this.pageWidget.snapshotWithColor(backgroundColor);
            if (drawable != null) {
                this.pageBackground.setBackgroundDrawable(drawable);
                this.pageWidget.snapshotWithDrawable(drawable);
            }
        }
        // A single BitmapDrawable wraps the decorator's snapshot and is shared by all three page
        // views, so they all show the same rendered background.
        Drawable newDrawable = new BitmapDrawable(this.pageWidget.snapshotBitmap);
        for (int i = 0; i < this.pageViews.length; i++) {
            this.pageViews[i].setBackgroundColor(0);
            this.pageViews[i].setBackgroundDrawable(newDrawable);
        }

        // postInvalidate queues the redraw, so this method can also run off the UI thread.
        this.pageWidget.postInvalidate();
    }

    /**
     * Steps pageScale by 0.1 only while it stays within 1.0 to 4.0. The bound is checked before
     * each step, so a value already on the 0.1 grid stops exactly at 4.0 or 1.0.
     */
    public final void adjustPageScale(boolean increase) {
        if (increase && this.activity.pageScale < 4.0f) {
            this.activity.pageScale += 0.1f;
        } else if (!increase && this.activity.pageScale > 1.0f) {
            this.activity.pageScale -= 0.1f;
        }

        // Rounding removes float drift: a sum slightly off 1.3, such as 1.3000001f, gives
        // Math.round(13.000001f) = 13, and 13 / 10f = 1.3f.
        this.activity.pageScale = Math.round(this.activity.pageScale * 10) / 10f; // 保留一位小数

        // Once the scale is stored, the pages are rebuilt through refreshPosition(false).
        EpubBookReaderActivity.saveFloatPref(this.activity, "page_scale", this.activity.pageScale);
        this.refreshPosition(false);
    }

    public final void updatePageFlip(boolean leftToRight) {
        // Ignored in vertical mode. Otherwise a turn is started in the given direction and then
        // completed through turnPage(false, false).
        if (this.activity.pageMode != 2) {
            this.pageWidget.startPageTurn(leftToRight);
            this.pageWidget.turnPage(false, false);
        }
    }

    public final void setPageAnimationEnabled(boolean enabled) {
        // These three setters write straight into the current decorator object.
        this.pageWidget.pageAnimationEnabled = enabled;
    }

    public final void setTimeAndBatteryEnabled(boolean enabled) {
        pageWidget.timeAndBatteryEnabled = enabled;
    }

    public final void setReadProgressEnabled(boolean enabled) {
        this.pageWidget.readProgressEnabled = enabled;
    }

    /**
     * Rebuilds the pages and returns to the same reading point. The progress ratio is read before
     * resetPages; the code that resetPages returns goes to onChapterLoaded and onPageFinished;
     * then startScrollTask moves the current chapter back to that ratio. The method is
     * synchronized on this view, as invalidatePages is.
     */
    public synchronized final void refreshPosition(boolean keepPosition) {
        final float progressRatio = readerController.getProgressRatio();
        final long code = readerController.resetPages(keepPosition);
        this.readerController.onChapterLoaded(code);
        this.readerController.onPageFinished(code);
        this.readerController.startScrollTask(readerController.getCurrentChapterIndex(), progressRatio);
    }

    /**
     * Marks the decorator turnable and invalidates each page view. It shares this view's lock with
     * refreshPosition, so the two never interleave.
     */
    public synchronized final void invalidatePages() {
        this.pageWidget.pageTurnable = true;

        for (int i = 0; i < this.pageViews.length; i++) {
            this.pageViews[i].invalidate();
        }
    }

    /**
     * Paints the overlay with the current theme's colour, replaced by the theme's drawable when
     * there is one. Before the overlay exists it does nothing.
     */
    public final void updateBackground() {
        if (this.pageOverlay != null) {
            int backgroundColor = themeBackgroundColor(this.activity.readTheme);
            Drawable drawable = themeDrawable(this.activity.readTheme);

            if (this.pageOverlay != null) {
                this.pageOverlay.setBackgroundColor(backgroundColor);
                if (drawable != null) {
                    this.pageOverlay.setBackgroundDrawable(drawable);
                }
            }
        }
    }

    /**
     * Only themes 1, 2, 3, 5, 7, 8, 11, 12 and 13 have a drawable. Every other index returns null,
     * and callers keep the plain colour.
     */
    private Drawable themeDrawable(int theme) {
        Drawable drawable = null;
        switch (theme) {
        case 1:
            drawable = this.getResources().getDrawable(R.drawable.theme_kraft);
            break;
        case 2:
            drawable = this.getResources().getDrawable(R.drawable.theme_simple);
            break;
        case 3:
            drawable = this.getResources().getDrawable(R.drawable.theme_sukura);
            break;
        case 5:
            drawable = this.getResources().getDrawable(R.drawable.theme_summer);
            break;
        case 7:
            drawable = this.getResources().getDrawable(R.drawable.theme_wood);
            break;
        case 8:
            drawable = this.getResources().getDrawable(R.drawable.theme_copeland);
            break;
        case 11:
            drawable = this.getResources().getDrawable(R.drawable.theme_moxiang);
            break;
        case 12:
            drawable = this.getResources().getDrawable(R.drawable.theme_candy);
            break;
        case 13:
            drawable = this.getResources().getDrawable(R.drawable.theme_black);
            break;
        }
        return drawable;
    }

    /**
     * Unknown themes return 0. Theme 999 uses activity.savedBrightness unless it is -111, in which
     * case the second stored custom colour is used.
     */
    private int themeBackgroundColor(int theme) {
        int backgroundColor = 0;
        switch (theme) {
        case 0:
            backgroundColor = this.getResources().getColor(R.color.font_text_read_soft_background);
            break;
        case 1:
            backgroundColor = this.getResources().getColor(R.color.font_text_read_kraft_background);
            break;
        case 2:
            backgroundColor = this.getResources().getColor(R.color.font_text_read_simple_background);
            break;
        case 3:
            backgroundColor = this.getResources().getColor(R.color.font_text_read_pink_background);
            break;
        case 4:
            backgroundColor = this.getResources().getColor(R.color.font_text_read_daylight_background);
            break;
        case 5:
            backgroundColor = this.getResources().getColor(R.color.font_text_read_summer_background);
            break;
        case 6:
            backgroundColor = this.getResources().getColor(R.color.font_text_read_safe_background);
            break;
        case 7:
            backgroundColor = this.getResources().getColor(R.color.font_text_read_wood_background);
            break;
        case 8:
            backgroundColor = this.getResources().getColor(R.color.font_text_read_copeland_background);
            break;
        case 9:
            backgroundColor = this.getResources().getColor(R.color.font_text_read_eye_background);
            break;
        case 10:
            backgroundColor = this.getResources().getColor(R.color.font_text_read_agate_background);
            break;
        case 11:
            backgroundColor = this.getResources().getColor(R.color.font_text_read_chinese_background);
            break;
        case 12:
            backgroundColor = this.getResources().getColor(R.color.font_text_read_candy_background);
            break;
        case 13:
            backgroundColor = this.getResources().getColor(R.color.font_text_read_black_background);
            break;
        case 999:
            backgroundColor = this.activity.savedBrightness != -111 ? this.activity.savedBrightness : ReaderPreferences
                    .getInstance().getCustomColors()[1];
            break;
        }
        return backgroundColor;
    }

    /**
     * Same index mapping as the title colours in applyThemeColors, but with body-text colours.
     * Theme 999 and unknown themes follow the same initialBrightness rules.
     */
    public final int themeTextColor(int theme) {
        int color;
        switch (theme) {
        case 0:
            color = this.activity.getResources().getColor(R.color.font_text_read_soft_text);
            break;
        case 1:
            color = this.activity.getResources().getColor(R.color.font_text_read_kraft_text);
            break;
        case 2:
            color = this.activity.getResources().getColor(R.color.font_text_read_simple_text);
            break;
        case 3:
            color = this.activity.getResources().getColor(R.color.font_text_read_pink_text);
            break;
        case 4:
            color = this.activity.getResources().getColor(R.color.font_text_read_daylight_text);
            break;
        case 5:
            color = this.activity.getResources().getColor(R.color.font_text_read_summer_text);
            break;
        case 6:
            color = this.activity.getResources().getColor(R.color.font_text_read_safe_text);
            break;
        case 7:
            color = this.activity.getResources().getColor(R.color.font_text_read_wood_text);
            break;
        case 8:
            color = this.activity.getResources().getColor(R.color.font_text_read_copeland_text);
            break;
        case 9:
            color = this.activity.getResources().getColor(R.color.font_text_read_eye_text);
            break;
        case 10:
            color = this.activity.getResources().getColor(R.color.font_text_read_agate_text);
            break;
        case 11:
            color = this.activity.getResources().getColor(R.color.font_text_read_chinese_text);
            break;
        case 12:
            color = this.activity.getResources().getColor(R.color.font_text_read_candy_text);
            break;
        case 13:
            color = this.activity.getResources().getColor(R.color.font_text_read_black_text);
            break;
        case 999:
            color = this.activity.initialBrightness != -111 ? this.activity.initialBrightness : ReaderPreferences.getInstance()
                    .getCustomColors()[0];
            break;
        default:
            color = this.activity.initialBrightness;
        }
        return color;
    }

    public final void resetPage() {
        this.pageWidget.finishPageTurn();
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the manager reports the content as not readable, every touch is intercepted so the
        // children do not get it; once readable, touches pass through to the children.
        return !this.readerController.isReadable();
    }

    /**
     * Records the decorator's horizontal scroll, as setPageAnimation does after a switch between
     * two non-vertical modes.
     */
    public final void relayoutPage() {
        this.pageWidget.saveScrollX();
    }

    public final void resetPageState() {
        this.pageWidget.saveScrollY();
    }

    /**
     * Sets the saved vertical offset, the value setPageAnimation divides by chapterCount when
     * leaving vertical mode.
     */
    public final void setPageOffset(int offset) {
        this.pageWidget.setSavedScrollY(offset);
    }

    /**
     * Returns the decorator's saved vertical scroll, not a page number.
     */
    public final int getPageIndex() {
        return this.pageWidget.getSavedScrollY();
    }

    /**
     * Forwards to the decorator's snapshotDecorView.
     */
    public final void finishPageTurn() {
        this.pageWidget.snapshotDecorView();
    }

    /**
     * Forwards to the decorator's prepareNextPage.
     */
    public final void clearPageAnimation() {
        this.pageWidget.prepareNextPage();
    }
}
