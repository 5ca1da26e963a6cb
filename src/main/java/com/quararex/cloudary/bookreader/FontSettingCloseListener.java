/*
 * Closes the font setting panel: starts the scale_out_center animation on it through the activity,
 * hides it, and clears the activity's center-animation pending flag.
 */
package com.quararex.cloudary.bookreader;

import android.view.View;

import com.quararex.cloudary.R;

final class FontSettingCloseListener implements View.OnClickListener {
    final BookReaderFontSettingView settingView;

    FontSettingCloseListener(final BookReaderFontSettingView settingView) {
        super();
        this.settingView = settingView;
    }

    @Override
    public final void onClick(final View view) {
        this.settingView.activity.startViewAnimation(this.settingView, R.anim.scale_out_center);
        this.settingView.setVisibility(View.GONE);
        this.settingView.activity.setCenterAnimPending(false);
    }
}
