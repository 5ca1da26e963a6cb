/*
 * Sends HTTP GET requests through one shared Apache DefaultHttpClient that is built lazily on the
 * first call. Construction happens inside a class-level lock, so concurrent first calls create
 * only one client. Requests then run outside the lock on a ThreadSafeClientConnManager pool. The
 * proxy is picked from the active network once, when the client is built, and stays fixed for
 * later requests. A null URL skips all of this and returns null.
 */
package com.quararex.cloudary.download;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.quararex.cloudary.CloudaryApplication;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public final class HttpClientHolder {
	private static DefaultHttpClient client = null;

	public static HttpResponse execute(String url) throws IOException {
		HttpResponse response = null;
		if (url != null) {
			HttpGet request = new HttpGet(url);
			// Guards the null check and the assignment so two threads cannot each build a client.
			synchronized (HttpClientHolder.class) {
			if (client == null) {
				BasicHttpParams params = new BasicHttpParams();
				// The pool allows up to 200 connections in total, and each route defaults to 20.
				ConnManagerParams.setMaxTotalConnections(params, 200);
				ConnPerRouteBean connPerRoute = new ConnPerRouteBean(20);
				HttpHost localhost = new HttpHost("locahost", 80);
				connPerRoute.setMaxForRoute(new HttpRoute(localhost), 50);
				ConnManagerParams.setMaxConnectionsPerRoute(params,
						connPerRoute);
				HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
				HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
				// With stale checking off, connections are reused without a liveness probe, and
				// KeepAliveStrategyImpl limits how long they stay idle.
				HttpConnectionParams.setStaleCheckingEnabled(params, false);
				// Both the connect and read timeouts are 20 seconds.
				HttpConnectionParams.setConnectionTimeout(params, 20000);
				HttpConnectionParams.setSoTimeout(params, 20000);
				HttpConnectionParams.setSocketBufferSize(params, 8192);
				// Redirect responses are returned to the caller as they are, not followed.
				HttpClientParams.setRedirecting(params, false);
				HttpProtocolParams.setUserAgent(params, "Shelves/1.1");
				SchemeRegistry schemeRegistry = new SchemeRegistry();
				schemeRegistry.register(new Scheme("http", PlainSocketFactory
						.getSocketFactory(), 80));
				final SSLSocketFactory sslSocketFactory = SSLSocketFactory
						.getSocketFactory();
				schemeRegistry.register(new Scheme("https", sslSocketFactory,
						443));
				ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(
						params, schemeRegistry);

				DefaultHttpClient defaultHttpClient = new DefaultHttpClient(manager, params);
				defaultHttpClient
						.setKeepAliveStrategy(new KeepAliveStrategyImpl());
				Context context = CloudaryApplication.getAppContext();
				// A null result leaves DEFAULT_PROXY null, so connections go direct.
				HttpHost proxy = getProxyHost(context);
				defaultHttpClient.getParams().setParameter(
						ConnRoutePNames.DEFAULT_PROXY, proxy);
				client = defaultHttpClient;

			}
			}
			// Runs outside the lock, which relies on the thread-safe connection manager for
			// concurrent requests.
			response = client.execute(request);
		}
		return response;
	}

	/**
	 * Chooses a proxy from the active network type and its extra info, returning null for Wi-Fi,
	 * unmatched mobile settings or any error.
	 */
	private static HttpHost getProxyHost(Context context) {
		HttpHost proxy = null;
		Uri uri = null;
		Cursor mCursor = null;
		try {
			ConnectivityManager connManager =

			(ConnectivityManager) context

			.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo info = connManager.getActiveNetworkInfo();

			if (info != null && info.isAvailable()) {
				String strNetworkType = info.getTypeName();

				String extraInfo = info.getExtraInfo();

				if (strNetworkType.equalsIgnoreCase("MOBILE")) {
					if (extraInfo != null) {
						// The prefix checks run on the lowercased extra info, so "CMWAP" matches
						// as well as "cmwap".
						if (extraInfo.toLowerCase().startsWith("cmwap")
								|| extraInfo.toLowerCase().startsWith("uniwap")
								|| extraInfo.toLowerCase().startsWith("3gwap")) {
							proxy = new HttpHost("10.0.0.172", 80);
						} else if (extraInfo.startsWith("#777")) {
							uri = Uri.parse("content://telephony/carriers/"

							+ "preferapn");
							mCursor = context.getContentResolver().query(uri,
									null, null, null, null);

							if (mCursor.getCount() > 0) {
								mCursor.moveToFirst();
								String user = mCursor.getString(mCursor
										.getColumnIndex("user"));
								if (null != user && !user.equals("")) {
									// Only users starting with "ctwap" (case-sensitive) or "wap"
									// (any case) get a proxy; the other branches keep it null.
									if (user.startsWith("ctwap")) {
										proxy = new HttpHost("10.0.0.200", 80);

									} else if (user.toLowerCase()
											.startsWith("wap")) {
										proxy = new HttpHost("10.0.0.200", 80);

									} else if (user.startsWith("ctnet")) {

									} else if (user.toLowerCase().startsWith("card")) {

									} else {

									}
								}
							}
							if (mCursor != null) {
								mCursor.close();
							}
						}
					}
				} else if (strNetworkType.equalsIgnoreCase("WIFI")) {

				} else if (strNetworkType.equalsIgnoreCase("WI FI")) {

				}
			}

		} catch (Exception e) {
			// Any failure, including a missing cursor or column, falls back to a direct
			// connection.
			proxy = null;
		}
		return proxy;
	}
}
