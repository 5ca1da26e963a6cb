/*
 * Click listener for the account page that shows a short network-error toast when the shared
 * availability flag is false and otherwise opens the nickname edit dialog.
 */
package com.quararex.cloudary;

import android.view.View;

import com.quararex.cloudary.util.UiUtil;

final class NetworkCheckClickListener implements View.OnClickListener {

  final PageAccountInfo owner;
  
  NetworkCheckClickListener(final PageAccountInfo page)
  {
    owner = page;
  }

    @Override
    public final void onClick(final View view) {
    // The flag is the one the connectivity receiver recomputes on each broadcast.
    if (!CloudaryApplication.utilReady)
      UiUtil.showShortToast(owner.application, owner.getString(R.string.network_connection_error_please_check_settings));
    else
    {
      PageAccountInfo.showEditNicknameDialog(owner);
    }    
    }
}
