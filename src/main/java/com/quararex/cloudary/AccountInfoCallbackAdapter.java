/*
 * Bridges a refresh-completion callback to its account page, reloading the user info each time the
 * refresh reports completion.
 */
package com.quararex.cloudary;

import com.quararex.cloudary.util.RefreshCallback;

final class AccountInfoCallbackAdapter implements RefreshCallback {

  final PageAccountInfo owner;

  AccountInfoCallbackAdapter(final PageAccountInfo page) {
    owner = page;
  }
  
  @Override
  public final void onComplete() {
    owner.loadUserInfo();
  }
}
