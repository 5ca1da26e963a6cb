/*
 * Receives the result code of an APK download and decides what happens next. Code 0 starts MD5
 * verification of the downloaded file, -1 (user pause) is only logged, and any other code restarts
 * the download. After three failures in a row it gives up: it shows a toast, cancels the progress
 * notifications and shows the notification for the URL. UpdateChecker sets the URL, target path
 * and expected hash through the setters while it checks for an update, before the user can start a
 * download. The progress, start and error callbacks do nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.quararex.cloudary.R;
import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.util.Logger;
import com.quararex.cloudary.util.ProgressListener;
import com.quararex.cloudary.util.ProgressNotifier;
import com.quararex.cloudary.util.UiUtil;

import java.io.File;

public final class UpdateCallback implements ProgressListener {
	
	private String serverMd5;
	/**
	 * Failures since the last success or give-up; it is reset to 0 in both cases.
	 */
	private int retryCount = 0;
	private int maxRetries = 3;
	private Activity activity;
	private Context appContext;
	private String apkUrl;
	private String apkPath;
	private int checkMode;
	
	public UpdateCallback(Activity activity, int mode) {
		this.activity = activity;
		this.appContext = activity.getApplicationContext();
		this.checkMode = mode;
	}

	public final void setApkUrl(String url) {
		apkUrl = url;
	}

	public final void setApkPath(String path) {
		apkPath = path;
	}
	
	public final void setServerMd5(String serverMd5) {
		this.serverMd5 = serverMd5;
	}
	
	@Override
	public final void onProgress(int progress) {
		
	}
	
	@Override
	public final void onStart() {
		
	}
	
	@Override
	public final void onError(int result) {
		
	}
	
	@Override
	public final void onFinish(int result) {
		String url = apkUrl;
		String path = apkPath;
		Logger.getInstance().info("ApkDownLoadCallBack", "onPostWrapper,mRetryCount=" + retryCount + ",returnMessage=" + result);
		
		if (result == 0) {
			Logger.getInstance().info("ApkDownLoadCallBack", "Download success,mRetryCount=" + retryCount);
			retryCount = 0;
			
			// path was set to getApkPath(serverMd5), the same file ApkVerifyTask later installs;
			// this callback is handed on with it.
			UpdateChecker.startVerify(activity, new File(path), serverMd5, apkUrl, this);
		} else {
			if (result == -1) {
				Logger.getInstance().info("ApkDownLoadCallBack", "RETURNMSG_USERPAUSE");
			} else {
				// The -4 branch and the general failure branch behave the same. With maxRetries 3,
				// the first failure sets the count to 1 and retries, the second sets it to 2 and
				// retries, and the third sets it to 3, which reaches the limit, so it gives up and
				// resets to 0.
				if (result == -4) {
					retryCount++;
					
					if (retryCount >= maxRetries) {
						UiUtil.showShortToast(appContext, appContext.getString(R.string.file_download_failed_retry_later));
						retryCount = 0;
						ProgressNotifier.getInstance(url);
						ProgressNotifier.cancelAll();
						ProgressNotifier.getInstance(url).showNotification();
					} else {
						Logger.getInstance().info("ApkDownLoadCallBack", "Download failed,start retry,mRetryCount=" + retryCount);
						ProgressNotifier.getInstance(url);
						ProgressNotifier.cancelAll();
						// The same URL, path and callback are reused, so the result of the retry
						// comes back to onFinish.
						DensityUtil.downloadApk(url, activity, this, path, false, true);
					}
				} else {
					retryCount++;
					if (retryCount >= maxRetries) {
						UiUtil.showShortToast(appContext, appContext.getString(R.string.file_download_failed_retry_later));
						ProgressNotifier.getInstance(url);
						ProgressNotifier.cancelAll();
						ProgressNotifier.getInstance(url).showNotification();
						retryCount = 0;
					} else {
						Logger.getInstance().info("ApkDownLoadCallBack", "Download failed,start retry,mRetryCount=" + retryCount);
						ProgressNotifier.getInstance(url);
						ProgressNotifier.cancelAll();
						DensityUtil.downloadApk(url, activity, this, path, false, true);
					}
				}
			}
		}
	}

}
