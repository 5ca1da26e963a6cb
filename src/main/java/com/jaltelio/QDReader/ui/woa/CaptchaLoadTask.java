package com.jaltelio.QDReader.ui.woa;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.jaltelio.QDReader.core.network.HttpClientHelper;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/** Fetches the captcha image with the page's cookies and shows it. */
class CaptchaLoadTask extends AsyncTask<String, Void, Bitmap> {
	private final MoveRegisterActivity activity;

	CaptchaLoadTask(MoveRegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		if (urls.length == 0 || urls[0] == null) {
			return null;
		}
		try {
			HttpGet get = new HttpGet(urls[0]);
			String cookie = MoveRegisterActivity.getCookie();
			if (cookie != null && cookie.length() > 0) {
				get.addHeader("Cookie", cookie);
			}
			HttpResponse response = HttpClientHelper.getHttpClient(activity).execute(get);
			MoveRegisterActivity.saveCookies(response);
			byte[] data = EntityUtils.toByteArray(response.getEntity());
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		MoveRegisterActivity.setCaptchaBitmap(activity, bitmap);
		if (bitmap != null) {
			MoveRegisterActivity.getVerificationImage(activity).setImageBitmap(bitmap);
		}
	}
}
