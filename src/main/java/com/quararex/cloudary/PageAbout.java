/*
 * About screen showing the support phone line, the app version with its build revision and a
 * feedback button. A tappable website link is added only when the canSendInfo preference is true.
 */
package com.quararex.cloudary;

import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quararex.cloudary.baseactivity.CommonBaseActivity;
import com.quararex.cloudary.util.DensityUtil;

public class PageAbout extends CommonBaseActivity {
    private TextView phoneView;
    private Button feedbackButton;
    private TextView versionView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.page_about);

        phoneView = (TextView) findViewById(R.id.page_about_tv_phone);
        versionView = (TextView) findViewById(R.id.page_about_tv_title);
        // Html.fromHtml renders the label and the number in two different colours within one text
        // view.
        String phoneInfo = "<font color='#adadad'>" + getString(R.string.about_phone)
                + "</font> <font color='#17639e'>400-555-0199</font><br />";
        phoneView.setText(Html.fromHtml(phoneInfo));

        initTitleBar();
        setBackMode(true);
        setTitle(getString(R.string.menu_about));

        String buildRevision = AppConfig.buildRevision;
        // Strips every "$" and "Rev" from the revision marker, e.g. "$Rev 812 $" becomes " 812 ",
        // which is then shown inside "(Build ...)".
        buildRevision = buildRevision.replace("$", "");
        buildRevision = buildRevision.replace("Rev", "");
        versionView.setText(getResources().getString(R.string.app_version_name) +
                DensityUtil.getVersionName(this) + " (Build " + buildRevision + ")");

        feedbackButton = (Button) findViewById(R.id.page_about_gotofeedback);
        feedbackButton.setOnClickListener(new AboutFeedbackListener(this));
        // Without the preference the method returns here, so the website view keeps its layout
        // text and has no click listener.
        if (!CloudaryApplication.getCloudaryPrefs().getBoolean("canSendInfo", false)) {
            return;
        }
        TextView websiteTV;
        (websiteTV = (TextView) findViewById(R.id.page_about_tv_url)).setOnClickListener(
                new AboutWebsiteListener(this));
        String websiteTVText = "www.book.example";
        SpannableString spannableString = new SpannableString("www.book.example");
        // The span runs from 0 to 16, the full length of the text, so changing the text means
        // changing this end index too.
        spannableString.setSpan(new URLSpan(websiteTVText), 0, 16,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        websiteTV.setText(spannableString);
    }
}
