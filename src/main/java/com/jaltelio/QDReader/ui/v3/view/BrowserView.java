package com.jaltelio.QDReader.ui.v3.view;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.ui.BrowserActivity;
import com.jaltelio.QDReader.webview.QidianPlugin;
import com.quararex.cloudary.R;

/**
 * The program's browser: a title bar with the page's title, the page (with the program's script
 * bridge, QidianPlugin) and, unless turned off, a bar to go back, forward, reload or close. A page's
 * file chooser picks a file through the activity (request 3); the chosen file goes to
 * uploadMessage. A link to a site other than the program's own opens in the device's browser.
 */
public class BrowserView extends LinearLayout implements View.OnClickListener {
	public ValueCallback<Uri> uploadMessage;
	private final BrowserActivity activity;
	private final WebView webView;
	private final TextView titleText;
	private final ProgressBar progressBar;
	private Button backButton, forwardButton, reloadButton, closeButton;

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	public BrowserView(BrowserActivity activity, String url, boolean showBottom) {
		super(activity);
		this.activity = activity;
		setOrientation(VERTICAL);
		setBackgroundColor(getResources().getColor(R.color.v3_page_bg));
		int barHeight = (int) (48 * getResources().getDisplayMetrics().density);

		LinearLayout titleBar = new LinearLayout(activity);
		titleBar.setBackgroundColor(getResources().getColor(R.color.v3_title_bg));
		titleBar.setGravity(Gravity.CENTER_VERTICAL);
		TextView back = new TextView(activity);
		back.setText(R.string.v3_back);
		back.setTextColor(getResources().getColor(R.color.v3_title_text));
		back.setPadding(barHeight / 4, 0, barHeight / 4, 0);
		back.setGravity(Gravity.CENTER);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BrowserView.this.activity.finish();
			}
		});
		titleBar.addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		titleText = new TextView(activity);
		titleText.setTextColor(getResources().getColor(R.color.v3_title_text));
		titleText.setSingleLine(true);
		titleBar.addView(titleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));

		progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new QidianPlugin(activity), "QidianPlugin");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String link) {
				String host = Uri.parse(link).getHost();
				if (host != null && !host.equalsIgnoreCase(Uri.parse(UrlConstants.mobileUrl).getHost())
						&& !host.equalsIgnoreCase(Uri.parse(UrlConstants.ifUrl).getHost())) {
					try {
						BrowserView.this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
					} catch (ActivityNotFoundException e) {
						// no browser on the device
					}
					return true;
				}
				view.loadUrl(link);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String link, Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String link) {
				progressBar.setVisibility(View.GONE);
				updateButtons();
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				progressBar.setProgress(progress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				titleText.setText(title);
			}

			/** The file chooser of a page (the older WebView call). */
			public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
				uploadMessage = callback;
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType(acceptType == null || acceptType.length() == 0 ? "*/*" : acceptType);
				BrowserView.this.activity.startActivityForResult(Intent.createChooser(intent, null), 3);
			}
		});
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		if (showBottom) {
			LinearLayout bottomBar = new LinearLayout(activity);
			bottomBar.setBackgroundColor(getResources().getColor(R.color.v3_bar_bg));
			backButton = button(bottomBar, R.string.v3_browser_back);
			forwardButton = button(bottomBar, R.string.v3_browser_forward);
			reloadButton = button(bottomBar, R.string.v3_browser_reload);
			closeButton = button(bottomBar, R.string.v3_browser_close);
			addView(bottomBar, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));
		}
		if (url != null) {
			webView.loadUrl(url);
		}
		updateButtons();
	}

	private Button button(LinearLayout bar, int text) {
		Button button = new Button(activity);
		button.setText(text);
		button.setOnClickListener(this);
		bar.addView(button, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		return button;
	}

	private void updateButtons() {
		if (backButton != null) {
			backButton.setEnabled(webView.canGoBack());
			forwardButton.setEnabled(webView.canGoForward());
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			webView.goBack();
		} else if (v == forwardButton) {
			webView.goForward();
		} else if (v == reloadButton) {
			webView.reload();
		} else if (v == closeButton) {
			activity.finish();
		}
	}

	/** The back key walks the page history first. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return false;
	}

	/** Lays the browser out again for a new size or orientation. */
	public final void updateLayout() {
		requestLayout();
		webView.requestLayout();
	}
}
