package com.quararex.cloudary.order;

/**
 * A top-up request handed back by the server: the page to open and the query it takes.
 */
public final class RechargeResult {
	private final String url;
	private final String params;

	public RechargeResult(String url, String params) {
		this.url = url;
		this.params = params;
	}

	public final String getUrl() {
		return url;
	}

	public final String getParams() {
		return params;
	}
}
