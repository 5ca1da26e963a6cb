/*
 * Runs the Weibo sharing screen. onCreate reads book details from the launching intent and starts
 * single sign-on authorization. It then rebuilds an access token from values stored in shared
 * preferences, wires up the views, and starts a ShareTask on a new thread. onActivityResult passes
 * results back to the same SsoHandler so the authorization flow can complete. The two static
 * getters let other classes in this package reach the activity's private request listener and
 * loading dialog.
 */
package com.jaltelio.QDReader.share;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.dialog.LoadingDialog;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.quararex.cloudary.R;

public class ShareToSinaSSOActivity extends BaseActivity {
    /** 微博授权实例 */
    private WeiboAuth weiboAuth ;
    private SsoHandler ssoHandler;
    Oauth2AccessToken accessToken;
    LinearLayout loadingLayout;
    StatusesAPI statusesApi;
    String imageUrl;
    Button sendButton;
    EditText contentEdit;
    TextView backButton;
    ImageView bookImage;
    int isImage;
    int bookId;
    String bookName;
    String shareTitle;
    String shareContent;
    ShareHelper holder;
    boolean hasBookName;
    Bitmap bookBitmap;
    private LoadingDialog loadingDialog;
    
    /**
     * Built from this activity when the instance is created, so it already exists before onCreate
     * runs; other classes reach it through getRequestListener.
     */
    private RequestListener requestListener = new ShareRequestListener(this);
    
    static RequestListener getRequestListener(ShareToSinaSSOActivity activity) {
        return activity.requestListener;
    }

    /**
     * Returns null until onCreate has created the dialog.
     */
    static LoadingDialog getLoadingDialog(ShareToSinaSSOActivity activity) {
        return activity.loadingDialog;
    }
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		// Each extra is read only when present, so a missing one keeps its field default: 0 for
		// isImage and bookId, null for the strings; the -1 fallbacks never take effect because
		// hasExtra is checked first.
		if(intent != null){
			if(intent.hasExtra("isImage"))
				isImage = intent.getIntExtra("isImage", -1);
			if(intent.hasExtra("bookId"))
				bookId = intent.getIntExtra("bookId", -1);
			if(intent.hasExtra("bookName"))
				bookName = intent.getStringExtra("bookName");
			if(intent.hasExtra("imageUrl"))
				imageUrl = intent.getStringExtra("imageUrl");
		}
		// A null or empty name such as "" sets hasBookName to false.
		if(bookName == null || bookName.length() <= 0){
			hasBookName = false;
		}else{
			hasBookName = true;
		}
		setContentView(R.layout.send_sina_weibo_layout);
		holder = new ShareHelper();
		loadingDialog = new LoadingDialog(this, R.style.loadingDialog);
		weiboAuth = new WeiboAuth(this, "YOUR_WEIBO_APP_KEY", "http://redirect.example",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		ssoHandler = new SsoHandler(this, weiboAuth);
		// Authorization starts before the stored token is read and before the views are found; its
		// result comes back through onActivityResult.
		ssoHandler.authorize(new SinaAuthListener(this));

		// 读取本地保存的微博授权信息
		Oauth2AccessToken token;
		if (this == null) {
			token = null;
		} else {
			token = new Oauth2AccessToken();
			// Missing keys give an empty uid and token and an expiry time of 0.
			SharedPreferences preferences = getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND);
			token.setUid(preferences.getString("uid", ""));
			token.setToken(preferences.getString("access_token", ""));
			token.setExpiresTime(preferences.getLong("expires_in", 0L));
		}
		accessToken = token;
		bookImage = (ImageView) findViewById(R.id.book_image);
		contentEdit = (EditText) findViewById(R.id.content);
		sendButton = (Button) findViewById(R.id.btnSend);
		backButton = (TextView) findViewById(R.id.btnBack);
		// With a book name the cover image is shown; without one it is hidden only when isImage is
		// not 1, otherwise the layout's own visibility stands.
		if(hasBookName){
			bookImage.setVisibility(View.VISIBLE);
		}else if(isImage != 1){
			bookImage.setVisibility(View.GONE);
		}
		backButton.setOnClickListener(new ChapterItemCreator(this));
		loadingLayout = (LinearLayout) findViewById(R.id.share_loading);
		// The listener is set before the thread starts, so the task sees it from its first step.
		holder.listener = new ShareLoadingListener(this);
		new Thread(new ShareTask(this)).start();
	}
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the handler created in onCreate can finish the SSO flow, so results are forwarded
		// to it whenever it exists.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

}
