/*
 * Shows a confirmation dialog that describes single-book generation. The message lists the source
 * database under the internal directory, and the book and database destinations under the external
 * directory.
 */
package com.quararex.cloudary;

import android.app.AlertDialog;
import android.view.View;

import com.quararex.cloudary.util.PathUtil;

import java.io.File;

final class SingleBookGenerateClickListener implements View.OnClickListener {
    final PageSetting setting;

    SingleBookGenerateClickListener(PageSetting pageSetting) {
        this.setting = pageSetting;
    }

    public final void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.setting);
        builder.setTitle(R.string.setting_singlebook_generate);
        PathUtil.getExternalDir();
        // The source database is cloudary.db in the databases folder under the internal directory.
        String databaseDir = PathUtil.getInternalDir() + "databases" + File.separator;
        String message = "Origin database:" + databaseDir + "cloudary.db\n";
        message = (message + "Destination SNB:" + PathUtil.getExternalPath("singlebook/book\n")) + "\nDestination database:" + PathUtil.getExternalPath("singlebook/databases\n");
        // setMessage returns the same builder, so the buttons set through messageBuilder are on
        // the dialog that builder.create() builds.
        AlertDialog.Builder messageBuilder = builder.setMessage("Auto generate snb and database for singlebook\n" + message);
        messageBuilder.setNegativeButton(R.string.common_cancel, new SingleBookGenerateCancelListener(this));
        messageBuilder.setPositiveButton(R.string.common_confirm, new SingleBookGenerateConfirmListener(this));
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }
}
