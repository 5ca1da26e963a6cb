/*
 * Handles the update button in the menu popup. A logged-out user is sent to the login screen with
 * source 100 and the popup stays open. A logged-in user gets an update dialog for the popup's
 * book, and the popup is dismissed.
 */
package com.quararex.cloudary.epubreader;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quararex.cloudary.PageLogin;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.widget.EpubReaderUpdateDialog;

final class UpdateDialogClickListener implements View.OnClickListener {
    final EpubReaderMenuPopup reader;

    UpdateDialogClickListener(EpubReaderMenuPopup menuPopup) {
        reader = menuPopup;
    }

    @Override
    public void onClick(View v) {
        if (!UserAccount.isLoggedIn()) {
            Intent intent = new Intent();
            intent.setClass(reader.activity, PageLogin.class);
            Bundle bundle = new Bundle();
            bundle.putInt("source", 100);
            intent.putExtras(bundle);
            reader.activity.startActivity(intent);
        } else {
            EpubReaderUpdateDialog updateDialog = new EpubReaderUpdateDialog(
                    reader.activity, 
                    reader.bookId);
            updateDialog.show();
            // The popup is dismissed only after the dialog is shown, so the reader moves straight
            // from the menu to the dialog.
            reader.dismiss();
        }
    }
}
