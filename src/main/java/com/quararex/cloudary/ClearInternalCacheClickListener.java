/*
 * Asks the user to confirm clearing the internal data directory and shows that directory's path.
 * The confirm button gets a listener that deletes the same path.
 */
package com.quararex.cloudary;

import android.app.AlertDialog;
import android.view.View;

import com.quararex.cloudary.util.PathUtil;

final class ClearInternalCacheClickListener implements View.OnClickListener {
    final PageSetting setting;

    ClearInternalCacheClickListener(PageSetting pageSetting) {
        this.setting = pageSetting;
    }

    public final void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.setting);
        builder.setTitle(R.string.setting_debugs);
        // The path is read once and used for both the message and the deletion, so what is deleted
        // is exactly what was shown.
        String path = PathUtil.getInternalDir();
        builder.setMessage(String.format(this.setting.getString(R.string.setting_del_internal_cache), path));
        builder.setNegativeButton(R.string.common_cancel, new ClearInternalCacheCancelListener(this));
        builder.setPositiveButton(R.string.common_confirm, new ClearInternalCacheConfirmListener(this, path));
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }
}
