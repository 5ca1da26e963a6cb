// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi), which no registry serves. A plain
// share stand-in: no WeChat app is present, so nothing is sent and no answer comes back.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
	boolean registerApp(String appId);

	/** The WeChat app's API level; 0: WeChat is not installed. */
	int getWXAppSupportAPI();

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

	boolean sendReq(BaseReq req);
}
