// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi), which no registry serves. A plain
// share stand-in: no WeChat app is present, so nothing is sent and no answer comes back.
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
	public static class Req extends BaseReq {
		public WXMediaMessage message;
		/** 0: a chat, 1: the timeline. */
		public int scene;

		@Override
		public int getType() {
			return 2;
		}
	}
}
