/*
 * Opens the update subscription dialog for the book after a chain of checks. Online books and
 * books in state 1 get a toast, and users who are not logged in are sent to the login page with
 * source 100. Only after that is the dialog shown and the menu dismissed.
 */
package com.quararex.cloudary.bookreader;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quararex.cloudary.PageLogin;
import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.util.UiUtil;
import com.quararex.cloudary.widget.BookReaderUpdateDialog;

final class SubscribeClickListener
  implements View.OnClickListener
{
  final BookReaderMenuView menuView;

  SubscribeClickListener(BookReaderMenuView menuView)
  {
    this.menuView = menuView;
  }

  @Override
  public final void onClick(View view)
  {
    // The checks run in this order, so an online book gets its toast even when the user is logged
    // out.
    if (this.menuView.activity.getBook().isOnlineBook())
    {
      UiUtil.showShortToast(this.menuView.activity, this.menuView.activity.getString(R.string.set_subscribe_no_in_shelf));
      return;
    }
    if (this.menuView.activity.getBook().bookState == 1)
    {
      UiUtil.showShortToast(this.menuView.activity, this.menuView.activity.getString(R.string.has_done_book_tips));
      return;
    }
    if (!UserAccount.isLoggedIn())
    {
      Intent intent = new Intent();
      intent.setClass(this.menuView.activity, PageLogin.class);
      Bundle bundle = new Bundle();
      bundle.putInt("source", 100);
      intent.putExtras(bundle);
      this.menuView.activity.startActivity(intent);
      return;
    }
    // The dialog receives the menu's book title and the activity's sync-pending flag.
    new BookReaderUpdateDialog(this.menuView.activity, this.menuView.bookTitle, this.menuView.activity.isSyncPending).show();
    this.menuView.dismiss();
  }
}
