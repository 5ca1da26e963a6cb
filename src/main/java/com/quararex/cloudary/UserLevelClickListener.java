/*
 * Opens the user level description screen and passes it a bundled HTML page through the webview
 * URL extra.
 */
package com.quararex.cloudary;

import android.content.Intent;
import android.view.View;

final class UserLevelClickListener implements View.OnClickListener {
    final PageBookDetail page;

    UserLevelClickListener(PageBookDetail pageBookDetail) {
        page = pageBookDetail;
    }

    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(page, PageUserLevelDecription.class);
        // The android_asset file URL points the web view at a page packaged in the app's assets,
        // so no network access is needed.
        intent.putExtra("intent_extra_webview_url", "file:///android_asset/user_level_description.html");
        page.startActivity(intent);
    }
}
