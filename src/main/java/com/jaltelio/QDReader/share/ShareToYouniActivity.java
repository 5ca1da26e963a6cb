/*
 * Opens a web page for sharing through the Youni app. onCreate reads the URL and book details from
 * the intent and enables JavaScript in the WebView. If the app is missing, it shows a notice,
 * opens a download page and finishes. Otherwise it exposes a script bridge and lets a ShareHelper
 * load the URL.
 */
package com.jaltelio.QDReader.share;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.webview.QidianPlugin;
import com.quararex.cloudary.R;

public class ShareToYouniActivity extends BaseActivity {
	WebView webView;
	String url;
	String bookName;
	int bookId;
	boolean hasBookName;
	String imageUrl;
	int isImage;
	ShareHelper shareHelper;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shareHelper = new ShareHelper();
		setContentView(R.layout.share_to_youni_layout);
		webView = (WebView) findViewById(R.id.appView);
		// Any exception, such as a null extras bundle, is swallowed, and every field not yet read
		// keeps its default: null strings and 0 ints.
		try{
			
			Intent intent = getIntent();
			url = intent.getExtras().getString("url");
			bookId = intent.getExtras().getInt("bookId");
			bookName = intent.getExtras().getString("bookName");
			imageUrl = intent.getExtras().getString("imageUrl");
			isImage = intent.getExtras().getInt("isImage");
		}catch(Exception e){
			
		}
		
		WebSettings settings = webView.getSettings();
		
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		if(bookName == null || bookName.length() <= 0){
			hasBookName = false;
		}else{
			hasBookName = true;
		}
		
		QidianPlugin plugin = new QidianPlugin(this);
		if(!plugin.isInstalledYouni()){
			Toast.makeText(this, getString(R.string.please_install_youni), Toast.LENGTH_LONG).show();
			openUrl("http://download.example");
			finish();
			return;
		}
		
		

		// A missing isImage reads as 0, so the bridge named sharetoyouni is added unless a
		// negative value was passed.
		if(isImage >= 0) webView.addJavascriptInterface(new QidianPlugin(this, imageUrl, isImage), "sharetoyouni");
		
		// The listener is attached before loading, and when no URL was given nothing is loaded.
		shareHelper.listener = new YouniWebClient(this);
		if(url != null)shareHelper.loadUrl(url);
	}
}
