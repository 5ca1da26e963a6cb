package com.jaltelio.QDReader.ui.woa;

import com.jaltelio.QDReader.core.network.HttpClientHelper;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the carrier's register page, keeps its cookies, and picks out the address the form posts
 * to and the captcha image's; the handler then loads the captcha (1) or reports the failure (0).
 */
class RegisterPageTask implements Runnable {
	private final MoveRegisterActivity activity;

	RegisterPageTask(MoveRegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String pageUrl = MoveRegisterActivity.getRegisterPageUrl(activity);
		if (pageUrl == null) {
			pageUrl = MoveRegisterActivity.setRegisterPageUrl(activity,
					MoveRegisterActivity.buildWmlUrl(activity, "/p/register.jsp"));
		}
		int what = 0;
		try {
			HttpGet get = new HttpGet(pageUrl);
			String cookie = MoveRegisterActivity.getCookie();
			if (cookie != null && cookie.length() > 0) {
				get.addHeader("Cookie", cookie);
			}
			HttpResponse response = HttpClientHelper.getHttpClient(activity).execute(get);
			MoveRegisterActivity.saveCookies(response);
			String html = EntityUtils.toString(response.getEntity(), "UTF-8");
			Map values = new HashMap();
			MoveRegisterActivity.parseRegisterUrl(activity, html, values);
			MoveRegisterActivity.parsePhotoUrl(activity, html, values);
			if (MoveRegisterActivity.getPhotoUrl(activity) != null) {
				MoveRegisterActivity.buildCaptchaUrl(activity, MoveRegisterActivity.getPhotoUrl(activity));
				what = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.handler.sendEmptyMessage(what);
	}
}
