package com.quararex.cloudary;

import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * Runs the free-auth request off the UI thread and picks the dialog view from the outcome.
 */
final class AuthCheckTask extends AsyncTask
{
  final GetFreeAuthDialog dialog;
  
  AuthCheckTask(GetFreeAuthDialog paramGetFreeAuthDialog)
  {
    this.dialog = paramGetFreeAuthDialog;
  }
  
  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    return requestAuth();
  }
  
  protected final void onPostExecute(Object paramObject)
  {
    unnamed.PageResult localPageResult = (unnamed.PageResult) paramObject;
    super.onPostExecute(localPageResult);
    // A recorded exception takes precedence and always leads to the retry view.
    if (this.dialog.error == null)
    {
      if ((localPageResult != null) && (localPageResult.isSuccessful()))
      {
        this.dialog.showSuccessState();
        return;
      }
      // Response code 100002 shows the past-due view.
      if ((localPageResult != null) && (localPageResult.getResponseCode() == 100002))
      {
        this.dialog.showPastDueState();
        return;
      }
    }
    // Reached on an error, a null result, or an unsuccessful code other than 100002.
    this.dialog.showRetryState();
  }
  
  protected final void onPreExecute()
  {
    super.onPreExecute();
    this.dialog.showLoadingState();
  }
  
  private unnamed.PageResult requestAuth()
  {
    ArrayList localArrayList = unnamed.RequestFactory.getFreeAuth(this.dialog.detail.book.rpId + "", this.dialog.detail.book.bookId + "");
    // Preset so the method never returns null. When the request throws, the error field decides
    // the outcome.
    unnamed.PageResult localPageResult = new unnamed.PageResult();
    try
    {
      localPageResult = unnamed.ApiClient.getInstance().requestAuthItems(localArrayList);
    }
    catch (Exception localException)
    {
      this.dialog.error = localException;
    }
    return localPageResult;
  }
}
