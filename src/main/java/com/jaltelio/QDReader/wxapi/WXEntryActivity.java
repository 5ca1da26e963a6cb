/*
 * Receives WeChat SDK callbacks and sends share requests to the WeChat client. onCreate copies
 * share parameters from the launching intent's extras into fields, registers the app with the SDK,
 * warns if the client is missing or its supported API value is too low, hands the intent to the
 * SDK, and starts a WXEntryTask thread holding this activity. shareToWeixin reads those fields to
 * build either an image message or a web-page message, sends it and finishes the activity. onReq
 * and onResp turn SDK callbacks into toasts, and onResp also finishes the activity.
 */
package com.jaltelio.QDReader.wxapi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jaltelio.QDReader.share.ShareHelper;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.dialog.LoadingDialog;
import com.quararex.cloudary.R;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;

/**
 * 微信客户端回调activity
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler  {

	private IWXAPI wxApi;
	/**
	 * Package code reaches this handler and loadingDialog only through the static accessors below,
	 * because both fields are private.
	 */
	private Handler handler = new WXEntryHandler(this);
	private LoadingDialog loadingDialog;
	String url;
	int flag;
	LinearLayout loadingLayout;
	String bookName;
	int bookId;
    /**
     * Set in onCreate: true only when bookName is non-null and non-empty.
     */
    boolean hasBookName;
    String imageUrl;
    /**
     * A value of 1 selects the image share; any other value, including the default 0 when the
     * "isImage" extra is absent, selects the web-page share.
     */
    int imageFlag;
    String extraText;

    static Handler getHandler(WXEntryActivity activity){
		return activity.handler;
	}

	static LoadingDialog getLoadingDialog(WXEntryActivity activity){
		return activity.loadingDialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_layout);
		loadingLayout = (LinearLayout) this.findViewById(R.id.share_loading);
		Intent intent = getIntent();
		// Each extra is read only if present, so a missing extra leaves its field at the default 0
		// or null.
		if (intent != null){
			if (intent.hasExtra("flag")){
				flag = intent.getExtras().getInt("flag");
			}
			if (intent.hasExtra("url")){
				url= intent.getExtras().getString("url");
			}
			if (intent.hasExtra("bookName")){
				bookName= intent.getExtras().getString("bookName");
			}

			if (intent.hasExtra("bookId")){
				bookId= intent.getExtras().getInt("bookId");
			}

            if (intent.hasExtra("imageUrl")){
                imageUrl = intent.getExtras().getString("imageUrl");
            }

            if (intent.hasExtra("isImage")){
                imageFlag = intent.getExtras().getInt("isImage");
            }
		}


		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
		wxApi.registerApp("YOUR_WEIXIN_APP_ID");
		hasBookName = null != bookName && bookName.length() > 0;

        int wxSdkVersion = wxApi.getWXAppSupportAPI();
        // The check below only shows a toast; onCreate carries on either way.
        Log.e("wxSdkVersion", "" + wxSdkVersion);
        if (wxSdkVersion == 0) {
            Toast.makeText(this, getString(R.string.not_install_weixin), Toast.LENGTH_LONG).show();
        } else if (wxSdkVersion < 553779201) {
            // the installed WeChat is too old to share to the timeline
            Toast.makeText(this, getString(R.string.please_install_weixin), Toast.LENGTH_LONG).show();
        }

		// The SDK may call back onReq or onResp on this activity for the intent it is given here.
		wxApi.handleIntent(getIntent(), this);
		// The dialog is created before the background task starts, so getLoadingDialog does not
		// return null to that task.
		loadingDialog = new LoadingDialog(this, R.style.loadingDialog);
		loadingDialog.setMessage("");
		new Thread(new WXEntryTask(WXEntryActivity.this)).start();
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent calls return the new one instead of
		// the launching one.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	/**
	 * Shares the image or the book's web page; flag 0 posts to the timeline, any other value to a chat.
	 */
    public final void shareToWeixin(int flag) {

        if (imageFlag == 1){

            WXImageObject imageObject = new WXImageObject();
            // imageUrl is used as a local file path, both here and for the decode below.
            imageObject.setImagePath(imageUrl);

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imageObject;
            // When imageUrl does not decode to an image, no thumbnail is attached. The full-size
            // bitmap is recycled once the 150x150 thumbnail has been made.
            Bitmap bmp = BitmapFactory.decodeFile(imageUrl);
            if (bmp != null){
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
                bmp.recycle();
                msg.thumbData = bitmapToBytes(thumbBmp);
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransactionId("img");
            req.message = msg;
            // A flag of 0 gives scene 1, and any non-zero flag, such as 2, gives scene 0.
            req.scene = flag != 0 ? 0 : 1;
            wxApi.sendReq(req);
            // The activity closes right after sending, without waiting for a response.
            finish();
        }else{
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = ShareHelper.getShareText(this,bookName,hasBookName);
            // The description is built from the book name with the URL appended.
            msg.description = ShareHelper.getShareText(this,bookName + url,hasBookName);

            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
            if (bmp != null){
                msg.thumbData = bitmapToBytes(bmp);
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransactionId("webpage");
            req.message = msg;
            req.scene = flag != 0 ? 0 : 1;
            wxApi.sendReq(req);
            finish();
        }
	}

	private static byte[] bitmapToBytes(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		// The input bitmap is recycled here, so callers must not use it afterwards.
		bitmap.recycle();
		byte[] bytes = baos.toByteArray();
		try {
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bytes;
	}

	private static String buildTransactionId(String type) {
		// The current time in milliseconds is appended to the type, so "img" at 12345 ms gives
		// "img12345"; a null type gives "12345".
		return type == null ? String.valueOf(System.currentTimeMillis()) : type
				+ System.currentTimeMillis();
	}

	@Override
	public final void onReq(BaseReq req) {
		switch (req.getType()) {
		// Type 3 shows the success toast and calls ShareHelper.onShareSuccess; type 4 is only
		// logged, and other types are ignored.
		case 3:
			Toast.makeText(this,
					getString(R.string.weibosdk_demo_toast_share_success),
					Toast.LENGTH_LONG).show();
			ShareHelper.onShareSuccess();
			break;
		case 4:
			Log.e("weixin", "show");
			break;
		default:
			break;
		}
	}

	@Override
	public final void onResp(BaseResp resp) {
		int ret = 0;

		// Error code 0 maps to the success text, -4 to deny, -2 to cancel, and any other code to
		// the unknown text.
		switch (resp.errCode) {
		case 0:
			ret = R.string.errcode_success;
			break;
		case -4:
			ret = R.string.errcode_deny;
			break;
		case -2:
			ret = R.string.errcode_cancel;
			break;
		default:
			ret = R.string.errcode_unknown;
			break;
		}

		Toast.makeText(this, ret, Toast.LENGTH_LONG).show();
		finish();
	}

}
