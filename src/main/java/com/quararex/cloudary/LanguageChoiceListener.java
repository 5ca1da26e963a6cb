/*
 * Applies the script picked in the language dialog. It stores which + 1 under language in the app
 * prefs, mirrors that value in CloudaryApplication.readingMode, switches the resources' locale and
 * shows a toast before closing the dialog.
 */
package com.quararex.cloudary;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.util.Locale;

final class LanguageChoiceListener implements DialogInterface.OnClickListener {
    final LanguageDialogListener owner;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The +1 maps item 0 to mode 1 and item 1 to mode 2; LanguageDialogListener subtracts 1 to
        // preselect the item.
        CloudaryApplication.getCloudaryPrefs().edit().putInt("language", which + 1).commit();
        CloudaryApplication.readingMode = which + 1;
        Configuration cf = owner.setting.getResources().getConfiguration();
        DisplayMetrics dm = owner.setting.getResources().getDisplayMetrics();
        // Mode 1 selects simplified Chinese; any other value falls through to traditional Chinese.
        if (CloudaryApplication.readingMode == 1) {
            cf.locale = Locale.SIMPLIFIED_CHINESE;
        } else {
            cf.locale = Locale.TRADITIONAL_CHINESE;
        }
        owner.setting.getResources().updateConfiguration(cf, dm);
        Toast.makeText(owner.setting, owner.setting.getString(R.string.toast_jianti_or_fanti), Toast.LENGTH_SHORT).show();
        dialog.dismiss();
    }

    LanguageChoiceListener(final LanguageDialogListener owner) {
        this.owner = owner;
    }
}
