/*
 * Fetches the logged-in user's subscribed book ids on its own thread and saves them as update
 * reminders for the current account. A preference flag records a successful sync, so later runs
 * skip the request unless forceSync is set. Exceptions are swallowed, which leaves the flag unset.
 */
package com.quararex.cloudary;

import com.quararex.cloudary.basetype.IdListResult;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.database.ReaderSettings;

import java.util.ArrayList;

final class SubscribeSyncThread extends Thread
{
  final CloudaryApplication application;
  final boolean forceSync;
  
  SubscribeSyncThread(CloudaryApplication application, boolean forceSync)
  {
    this.application = application;
    this.forceSync = forceSync;
  }
  
  public final void run()
  {
    if ((!CloudaryApplication.defaultPrefs.getBoolean("is_get_subscribe_success", false)) || (this.forceSync))
    {
      ArrayList requestParams = unnamed.RequestFactory.getSubscribedBooks();
      try
      {
        if (UserAccount.isLoggedIn())
        {
          unnamed.ItemResult itemResult = unnamed.ApiClient.getInstance().requestIdList(requestParams);
          // The flag is set only after a non-null item is stored; a logged-out user or a null item
          // leaves it false.
          if ((itemResult != null) && (itemResult.getItem() != null))
          {
            IdListResult idList = (IdListResult) itemResult.getItem();
            ReaderSettings.getInstance().setUpdateReminders(idList.ids, UserAccount.getSdid());
            CloudaryApplication.defaultPrefs.edit().putBoolean("is_get_subscribe_success", true).commit();
          }
        }
      }
      catch (Exception e) {}
    }
  }
}
