package com.jaltelio.QDReader.share;

/** What a share carries: its title, text, address and picture. */
public class ShareInfo {
	public String title;
	public String content;
	public String url;
	public String imageUrl;
}
