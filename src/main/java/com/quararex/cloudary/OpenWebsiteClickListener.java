/*
 * Click listener that starts the in-app web view page from the account page, passing a fixed site
 * address under the extra key that page reads.
 */
package com.quararex.cloudary;

import android.content.Intent;
import android.view.View;

final class OpenWebsiteClickListener implements View.OnClickListener
{
  final PageAccountInfo owner;
  
  OpenWebsiteClickListener(final PageAccountInfo page)
  {
    owner = page;
  }

  @Override
  public final void onClick(final View view)
  {
    final Intent intent = new Intent(owner, PageWebView.class);
    intent.putExtra("intent_extra_webview_url",
        "http://www.reader.example");
    owner.startActivity(intent);
  }
}
