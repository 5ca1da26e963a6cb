/*
 * Shows a BrowserView built from the Intent's "Url" and "isShowBottom" extras as the whole screen,
 * giving it key presses and configuration changes first. When the page's file chooser returns, the
 * chosen content or file URI is turned into a file path and passed to the view's pending
 * uploadMessage. fetchUrl starts an asynchronous request through AppConfig.networkRequest whose
 * result goes to FetchUrlCallback; the loading dialog is reached through the static accessor.
 */
package com.jaltelio.QDReader.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.jaltelio.QDReader.core.AppConfig;
import com.quararex.cloudary.R;

import java.io.File;

public class BrowserActivity extends BaseActivity {

	com.jaltelio.QDReader.ui.v3.view.BrowserView browserView;

	private com.jaltelio.QDReader.ui.dialog.LoadingDialog loadingDialog;


	private boolean showBottom = true;

	static com.jaltelio.QDReader.ui.dialog.LoadingDialog getLoadingDialog(BrowserActivity activity) {
		return activity.loadingDialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this comes before the view
		// is attached.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		Intent intent = getIntent();
		String url = intent.getStringExtra("Url");
		showBottom = intent.getBooleanExtra("isShowBottom", true);
		browserView = new com.jaltelio.QDReader.ui.v3.view.BrowserView(this, url, showBottom);
		
		setContentView(browserView);
		loadingDialog = new com.jaltelio.QDReader.ui.dialog.LoadingDialog(this,
				R.style.loadingDialog);
	}


	public final void fetchUrl(String url) {
		AppConfig.networkRequest.requestAsync(url,
				new FetchUrlCallback(this), false);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The browser view handles keys first, for example back for page history; unconsumed keys
		// fall through to the default handling.
		if(browserView.onKeyDown(keyCode, event)){
			return true;
		}else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Runs only when the activity handles the change itself instead of being recreated, and
		// relays out the view.
		browserView.updateLayout();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	    // Request code 3 is the web page's file chooser.
	    if(requestCode == 3 && browserView.uploadMessage != null) {
	        String path = null;
	        // A cancelled pick or empty result leaves path null. The callback then receives null,
	        // and uploadMessage is cleared after one reply in both branches.
	        if (intent != null && resultCode == RESULT_OK) {
	            Uri uri = intent.getData();
	            path = getPathFromUri(uri);
	        }
	        if(path != null) {    		
	    		Uri uri = Uri.fromFile(new File(path));
	    		browserView.uploadMessage.onReceiveValue(uri);
	    		browserView.uploadMessage = null;
	        } else {
	    		browserView.uploadMessage.onReceiveValue(null);
	    		browserView.uploadMessage = null;
	        }
	    }
	}
	
	
	/**
	 * Content URIs are queried for their "_data" column and file URIs give their path directly;
	 * other schemes, a missing column, an empty cursor or any query exception all yield null. The
	 * cursor is closed in every case.
	 */
	private String getPathFromUri(Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			String[] projection = { "_data" };
			Cursor cursor = null;
			try {
				cursor = getContentResolver().query(uri, projection, null, null, null);
				int column_index = cursor.getColumnIndexOrThrow("_data");
				if (cursor.moveToFirst()) {
					return cursor.getString(column_index);
				}
			} catch (Exception e) {
				
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}
}
