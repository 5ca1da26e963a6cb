/*
 * Opens PageWebView on click and passes it a fixed site address as an intent extra.
 */
package com.quararex.cloudary;

import android.content.Intent;
import android.view.View;

final class AboutWebsiteListener implements View.OnClickListener {
    final PageAbout about;

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(about, PageWebView.class);
        // The address is a hard-coded literal, so changing the site means editing this line.
        intent.putExtra("intent_extra_webview_url", "http://www.reader.example");
        about.startActivity(intent);
    }

    AboutWebsiteListener(final PageAbout about) {
        this.about = about;
    }
}
