/*
 * Opens the comment screen from the reader menu. Unless the book's state is 1, it snaps the reader
 * view group to screen 2, resets the comment view and hides the menu; state 1 gets a short toast
 * instead.
 */
package com.quararex.cloudary.bookreader;

import android.view.View;

import com.quararex.cloudary.R;
import com.quararex.cloudary.util.UiUtil;

final class CommentClickListener
  implements View.OnClickListener
{
  final BookReaderMenuView menuView;

  CommentClickListener(BookReaderMenuView menuView)
  {
    this.menuView = menuView;
  }

  @Override
  public final void onClick(View view)
  {
    if (this.menuView.activity.getBook().bookState != 1)
    {
      this.menuView.activity.viewGroup.snapToScreen(2);
      this.menuView.activity.viewGroup.commentView.resetView();
      this.menuView.activity.showMenu(false);
      return;
    }
    UiUtil.showShortToast(this.menuView.activity, this.menuView.activity.getString(R.string.book_read_comment_no_support));
  }
}
