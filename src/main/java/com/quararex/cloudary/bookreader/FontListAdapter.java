/*
 * Builds the font list rows from the setting view's fontList and keeps their labels in step with
 * currentFontName. Each getView call sets the row name, then picks the action label, colour and
 * icon from three things: whether the row is 0, whether its font file exists, and whether it is
 * the current font. Rows after 0 also register the setting view as listener with the
 * ProgressNotifier for their font key. Clicks go to a FontItemClickListener bound to the row's
 * position.
 */
package com.quararex.cloudary.bookreader;

import android.graphics.Typeface;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.cloudary.R;
import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.util.ProgressNotifier;

final class FontListAdapter extends BaseAdapter {
    final BookReaderFontSettingView settingView;

    FontListAdapter(final BookReaderFontSettingView settingView) {
        super();
        this.settingView = settingView;
    }

    @Override
    public final int getCount() {
        return this.settingView.fontList.size();
    }

    @Override
    public final Object getItem(final int n) {
        return this.settingView.listView.getChildAt(n);
    }

    @Override
    public final long getItemId(final int n) {
        return 0L;
    }

    @Override
    public final View getView(final int n, View inflate, final ViewGroup viewGroup) {
        // The passed view is not reused; each call inflates a new row.
        inflate = LayoutInflater.from(this.settingView.activity).inflate(R.layout.book_font_type_item, null);
        BookReaderFontSettingView.setItemTouchListener(this.settingView, inflate);
        final RelativeLayout relativeLayout = (RelativeLayout) inflate.findViewById(R.id.mRelativeLayout);
        final TextView textView = (TextView) inflate.findViewById(R.id.mFontName);
        textView.setText(this.settingView.fontList.get(n).fontName);
        final TextView textView2 = (TextView) inflate.findViewById(R.id.mTextView);
        final TextView textView3 = (TextView) inflate.findViewById(R.id.mSizeText);
        final ImageView imageView = (ImageView) inflate.findViewById(R.id.mTextViewLeftDrawable);
        // A shared field, so it ends up holding the progress bar of the most recently built row.
        this.settingView.progressBar = (ProgressBar) inflate.findViewById(R.id.mDownloadProgress);
        if (n > 0) {
            textView3.setVisibility(View.VISIBLE);
            if (DensityUtil.fileExists(this.settingView.fontList.get(n).fontPath)) {
                // An installed font is previewed by drawing its own name in that typeface.
                textView.setTypeface(Typeface.createFromFile(this.settingView.fontList.get(n).fontPath));
                textView2.setTextColor(-11565056);
                textView2.setText(this.settingView.activity.getString(R.string.font_setting_use));
                imageView.setVisibility(View.INVISIBLE);
            } else {
                textView2.setTextColor(-15831633);
                textView2.setText(this.settingView.activity.getString(R.string.font_setting_download));
                imageView.setVisibility(View.INVISIBLE);
            }
            ProgressNotifier.getInstance(this.settingView.fontList.get(n).fontKey).attachListener(this.settingView, this.settingView.fontList.get(n).fontKey);
        } else {
            textView2.setTextColor(-11565056);
            textView2.setText(this.settingView.activity.getString(R.string.font_setting_use));
            imageView.setVisibility(View.INVISIBLE);
        }
        // Marks the active row. Row 0 shows as in use whenever its name matches currentFontName;
        // other rows do so only if their font file still exists.
        if (textView.getText().equals(this.settingView.currentFontName)) {
            if (n == 0) {
                textView2.setTextColor(-9408400);
                textView2.setText(this.settingView.activity.getString(R.string.font_setting_useing));
                imageView.setVisibility(View.VISIBLE);
            } else if (DensityUtil.fileExists(this.settingView.fontList.get(n).fontPath)) {
                textView2.setTextColor(-9408400);
                textView2.setText(this.settingView.activity.getString(R.string.font_setting_useing));
                imageView.setVisibility(View.VISIBLE);
            } else {
                // The selected font file is gone: fall back to the system font
                final Message message = new Message();
                message.what = 1049;
                message.obj = "\u7cfb\u7edf\u5b57\u4f53";
                // currentFontName is set to the same string as the message before the redraw is
                // requested, so the list and the reader agree on the fallback.
                this.settingView.currentFontName = "\u7cfb\u7edf\u5b57\u4f53";
                BookReaderActivity.messageHandler.sendMessage(message);
                this.settingView.adapter.notifyDataSetChanged();
            }
        }
        // The listener captures n, so a tap reports the position this row was built for.
        relativeLayout.setOnClickListener(new FontItemClickListener(this, n));
        return inflate;
    }
}
