/*
 * Popup window that hosts a ColorPickerView for choosing a custom background and text colour in
 * either reader activity. The two mode buttons switch which colour the picker edits, the confirm
 * button dismisses the popup, and the cancel button resets it. The listeners reach into its
 * package-private fields. dismiss() commits the work: the picker saves its colours, any pending
 * values are written to ReaderPreferences, the theme swatch is repainted and the pending values go
 * back to -111.
 */
package com.quararex.cloudary.widget;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.cloudary.R;
import com.quararex.cloudary.bookreader.BookReaderActivity;
import com.quararex.cloudary.bookreader.ReaderPreferences;
import com.quararex.cloudary.epubreader.EpubBookReaderActivity;

public final class ColorPickerPopup extends PopupWindow {
    BookReaderActivity activity;
    /** The EPUB reader, when it opened the popup (activity is then null). */
    EpubBookReaderActivity epubActivity;
    ColorPickerView colorPicker;
    TextView backColorButton;
    TextView textColorButton;
    private TextView sureButton;
    private TextView cancelButton;

    public ColorPickerPopup(android.app.Activity act, int windowWidth, int windowHeight, OnColorChangedListener listener)
    {
        super(act);
        // Exactly one of the two activity fields is set; any activity that is not a
        // BookReaderActivity is cast to the EPUB reader.
        if (act instanceof BookReaderActivity) activity = (BookReaderActivity) act;
        else epubActivity = (EpubBookReaderActivity) act;
        View colorPickerLayout = LayoutInflater.from(act).inflate(R.layout.custom_color_pop, null);
        RelativeLayout colorArea = (RelativeLayout)colorPickerLayout.findViewById(R.id.mColorView);
        // The picker gets the activity's requested orientation, the same value dismiss later
        // passes to saveColors.
        colorPicker = new ColorPickerView(act, act.getRequestedOrientation());
        colorPicker.setListener(listener);
        colorArea.addView(colorPicker);
        setContentView(colorPickerLayout);
        setWidth(windowWidth);
        setHeight(windowHeight);
        // A background drawable is set so that setOutsideTouchable lets outside touches dismiss
        // the popup.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setAnimationStyle(R.style.colorpopwindow_anim_style);
        backColorButton = (TextView)colorPickerLayout.findViewById(R.id.mBackColorBtn);
        textColorButton = (TextView)colorPickerLayout.findViewById(R.id.mTextColorBtn);
        sureButton = (TextView)colorPickerLayout.findViewById(R.id.mSureBtn);
        cancelButton = (TextView)colorPickerLayout.findViewById(R.id.mCancleBtn);
        // The starting highlight on the text button matches the state a click on the back-colour
        // button produces.
        textColorButton.setBackgroundDrawable(act.getResources().getDrawable(R.drawable.theme_custom_title_bg));
        backColorButton.setOnClickListener(new BackColorClickListener(this));
        textColorButton.setOnClickListener(new TextColorClickListener(this));
        sureButton.setOnClickListener(new DismissPopupClickListener(this));
        cancelButton.setOnClickListener(new ResetColorClickListener(this));
    }

    @Override
    public final void dismiss()
    {
        // The window closes first; the saves below run after every dismiss, whether it comes from
        // the confirm button or an outside touch.
        super.dismiss();
        if (epubActivity != null) {
            // The EPUB reader keeps its pending colours in savedBrightness and initialBrightness.
            colorPicker.saveColors(epubActivity.getRequestedOrientation());
            if (epubActivity.savedBrightness != -111)
                ReaderPreferences.getInstance().setBackgroundColor(epubActivity.savedBrightness);
            if (epubActivity.initialBrightness != -111)
                ReaderPreferences.getInstance().setTextColor(epubActivity.initialBrightness);
            ((ImgTextView)epubActivity.menuWindow.themeContainer.getChildAt(0)).setColors(ReaderPreferences.getInstance().getCustomColors()[0], ReaderPreferences.getInstance().getCustomColors()[1]);
            epubActivity.savedBrightness = -111;
            epubActivity.initialBrightness = -111;
            return;
        }
        // The non-EPUB path needs activity to be set, which the constructor guarantees when
        // epubActivity is null.
        colorPicker.saveColors(activity.getRequestedOrientation());
        // -111 marks "no pending change"
        if (activity.pendingChapterIndex != -111)
            ReaderPreferences.getInstance().setBackgroundColor(activity.pendingChapterIndex);
        if (activity.pendingPageIndex != -111)
            ReaderPreferences.getInstance().setTextColor(activity.pendingPageIndex);
        ((ImgTextView)activity.getMenuPopup().themeContainer.getChildAt(0)).setColors(ReaderPreferences.getInstance().getCustomColors()[0], ReaderPreferences.getInstance().getCustomColors()[1]);
        activity.pendingChapterIndex = -111;
        activity.pendingPageIndex = -111;
    }
}
