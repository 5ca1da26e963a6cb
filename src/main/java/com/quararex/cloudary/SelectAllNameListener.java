/*
 * Click listener that selects all text in the account page's password input field.
 */
package com.quararex.cloudary;

import android.view.View;

final class SelectAllNameListener implements View.OnClickListener
{
  final PageAccountInfo owner;
  
  SelectAllNameListener(final PageAccountInfo page)
  {
    owner = page;
  }

  @Override
  public final void onClick(final View view)
  {
      owner.passwordInput.selectAll();
    }
}
