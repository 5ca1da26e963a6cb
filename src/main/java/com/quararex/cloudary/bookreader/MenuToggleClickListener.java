/*
 * Hides every open reader menu on click by delegating to the menu view's hideAllMenus.
 */
package com.quararex.cloudary.bookreader;

import android.view.View;

final class MenuToggleClickListener
  implements View.OnClickListener
{
  final BookReaderMenuView menuView;

  MenuToggleClickListener(BookReaderMenuView menuView)
  {
    this.menuView = menuView;
  }

  @Override
  public final void onClick(View view)
  {
    this.menuView.hideAllMenus();
  }
}
