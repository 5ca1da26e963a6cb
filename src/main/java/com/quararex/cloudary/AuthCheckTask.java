/*
 * Runs the free-authorization request for the dialog's book on a background thread, then switches
 * the dialog to its success, past-due or retry view. The dialog calls showLoadingState first. The
 * background step stores any exception in the dialog's shared error field, and onPostExecute
 * checks that field before it looks at the result.
 */
package com.quararex.cloudary;

import android.os.AsyncTask;

import java.util.ArrayList;

final class AuthCheckTask extends AsyncTask
{
  final GetFreeAuthDialog dialog;
  
  AuthCheckTask(GetFreeAuthDialog dialog)
  {
    this.dialog = dialog;
  }
  
  protected final Object doInBackground(Object[] params)
  {
    return requestAuth();
  }
  
  protected final void onPostExecute(Object result)
  {
    unnamed.PageResult pageResult = (unnamed.PageResult) result;
    super.onPostExecute(pageResult);
    // A stored exception always leads to the retry view, whatever the result holds.
    if (this.dialog.error == null)
    {
      if ((pageResult != null) && (pageResult.isSuccessful()))
      {
        this.dialog.showSuccessState();
        return;
      }
      // Response code 100002 shows the past-due view.
      if ((pageResult != null) && (pageResult.getResponseCode() == 100002))
      {
        this.dialog.showPastDueState();
        return;
      }
    }
    this.dialog.showRetryState();
  }
  
  protected final void onPreExecute()
  {
    super.onPreExecute();
    this.dialog.showLoadingState();
  }
  
  private unnamed.PageResult requestAuth()
  {
    ArrayList requestParams = unnamed.RequestFactory.getFreeAuth(this.dialog.detail.book.rpId + "", this.dialog.detail.book.bookId + "");
    // The empty result is the default, so a request that throws still returns a non-null object.
    unnamed.PageResult pageResult = new unnamed.PageResult();
    try
    {
      pageResult = unnamed.ApiClient.getInstance().requestAuthItems(requestParams);
    }
    catch (Exception e)
    {
      this.dialog.error = e;
    }
    return pageResult;
  }
}
