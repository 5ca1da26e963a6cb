/*
 * Click listener that selects all text in the account page's account input field.
 */
package com.quararex.cloudary;

import android.view.View;

final class SelectAllPhoneListener implements View.OnClickListener
{
  final PageAccountInfo owner;
  
  SelectAllPhoneListener(final PageAccountInfo page)
  {
    owner = page;
  }

  @Override
  public final void onClick(final View view)
  {
      owner.accountInput.selectAll();
    }
}
