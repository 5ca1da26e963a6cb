/*
 * Broadcast receiver that, on every broadcast it gets, recomputes the application-wide
 * network-availability flag and then calls the player's closeUnusedIfNeeded with the receiving
 * context.
 */
package com.quararex.cloudary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quararex.cloudary.tingshu.player.PlayerCommands;
import com.quararex.cloudary.util.NetworkUtil;

final class ConnectivityReceiver extends BroadcastReceiver {
  final CloudaryApplication application;

  ConnectivityReceiver(final CloudaryApplication application) {
    super();
    this.application = application;
  }

  @Override
  public final void onReceive(final Context context, final Intent intent) {
    // The flag is a static shared across the app; the account-page network check reads it before
    // opening the nickname dialog.
    CloudaryApplication.utilReady = NetworkUtil.isNetworkAvailable(CloudaryApplication.instance);
    PlayerCommands.closeUnusedIfNeeded(context);
  }
}
