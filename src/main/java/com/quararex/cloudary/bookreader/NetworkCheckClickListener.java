/*
 * Guards an order step for the current chapter. With no connected network it shows a toast, and
 * without a login it opens the login dialog. Otherwise it calls startOrder with the current
 * chapter id, code 102 and the saved custom orientation.
 */
package com.quararex.cloudary.bookreader;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.util.UiUtil;

final class NetworkCheckClickListener
  implements View.OnClickListener
{
  final BookReaderMenuView menuView;

  NetworkCheckClickListener(BookReaderMenuView menuView)
  {
    this.menuView = menuView;
  }

  @Override
  public final void onClick(View view)
  {
    // getActiveNetworkInfo returns null when no network is active, so the null check comes before
    // isConnected.
    NetworkInfo networkInfo = ((ConnectivityManager)this.menuView.activity.getSystemService("connectivity")).getActiveNetworkInfo();
    int i;
    if ((networkInfo != null) && (networkInfo.isConnected()))
    {
      networkInfo.isRoaming();
      i = 1;
    }
    else
    {
      i = 0;
    }
    if (i == 0)
    {
      UiUtil.showShortToast(this.menuView.activity, this.menuView.activity.getString(R.string.network_connection_error_please_check_settings));
      return;
    }
    // The login check runs only after connectivity passes, so an offline user sees the network
    // toast, not the login dialog.
    if (!UserAccount.isLoggedIn())
    {
      UiUtil.showLoginDialog(this.menuView.activity, -1);
      return;
    }
    this.menuView.activity.startOrder(this.menuView.activity.getPageProvider().getCurrentChapterId(), 102, ReaderPreferences.getInstance().getCustomOrient());
  }
}
