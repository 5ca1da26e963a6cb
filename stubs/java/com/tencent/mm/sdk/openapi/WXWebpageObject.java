// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi), which no registry serves. A plain
// share stand-in: no WeChat app is present, so nothing is sent and no answer comes back.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
