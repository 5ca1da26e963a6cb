package com.jaltelio.QDReader.message;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jaltelio.QDReader.ui.BrowserActivity;

/**
 * Decides where a link from a push message, an ad or a web page leads. Web pages open in the
 * in-app browser here; for the others it answers a code that its caller acts on: 21 the charge
 * screen, 15 the main screen (which opens the book or page the link names), 0 nothing more to do.
 */
public class LinkDispatcher {

    public static final int NONE = 0;
    public static final int MAIN = 15;
    public static final int CHARGE = 21;

    public static int dispatch(Context context, Uri uri) {
        if (uri == null) {
            return NONE;
        }
        String link = uri.toString().toLowerCase();
        if (link.contains("charge")) {
            return CHARGE;
        }
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            Intent intent = new Intent(context, BrowserActivity.class);
            intent.putExtra("Url", uri.toString());
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return NONE;
        }
        return MAIN;
    }
}
