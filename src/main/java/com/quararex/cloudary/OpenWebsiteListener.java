/*
 * Click listener that opens PageWebView from the login page, passing a fixed website address under
 * the intent_extra_webview_url extra.
 */
package com.quararex.cloudary;

import android.content.Intent;
import android.view.View;

final class OpenWebsiteListener
    implements android.view.View.OnClickListener
{

    OpenWebsiteListener(PageLogin page)
    {
        login = page;
    }

    @Override
    public final void onClick(View view)
    {
        Intent intent = new Intent(login, PageWebView.class);
        intent.putExtra("intent_extra_webview_url", "http://www.reader.example");
        login.startActivity(intent);
    }

    final PageLogin login;
}
