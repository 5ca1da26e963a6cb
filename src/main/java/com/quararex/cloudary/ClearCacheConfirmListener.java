/*
 * On a dialog button click, updates the login flag in the app preferences, then builds a logout
 * task for the owning account page, stores it in the page's loginHelper field and starts it with
 * no arguments.
 */
package com.quararex.cloudary;

import android.content.DialogInterface;

import unnamed.AppPrefs;

final class ClearCacheConfirmListener implements DialogInterface.OnClickListener
{
  final PageAccountInfo owner;
  
  ClearCacheConfirmListener(final PageAccountInfo page)
  {
    owner = page;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int which)
  {
    CloudaryApplication.getAppContext();
    AppPrefs.getInstance().markUserLoggedIn();
    owner.loginHelper = (new LogoutTask(owner, owner));
    owner.loginHelper.execute(new Void[0]);
  }
}
