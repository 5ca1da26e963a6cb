// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi), which no registry serves. A plain
// share stand-in: no WeChat app is present, so nothing is sent and no answer comes back.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	/** What is shared: a WXImageObject or a WXWebpageObject. */
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
