/*
 * Checks a downloaded APK against the expected MD5 on a background thread, and when they match it
 * installs the APK. onPreExecute shows a progress dialog, but only if the task was given an
 * Activity. doInBackground computes the file's digest, logs the outcome and records it through
 * StatPreference, and on a mismatch deletes the update directory. onPostExecute closes the dialog,
 * then either installs the APK at the hash-derived path or shows a toast asking for a new
 * download. Dismissing the dialog cancels the task through VerifyDismissListener.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.quararex.cloudary.AppConfig;
import com.quararex.cloudary.R;
import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.util.Logger;
import com.quararex.cloudary.util.ProgressListener;
import com.quararex.cloudary.util.UiUtil;

import java.io.File;
import java.io.IOException;

final class ApkVerifyTask extends AsyncTask {

	/**
	 * Exists only when an Activity was supplied, and is reused if it is already showing.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected final Object doInBackground(Object[] nullObjects) {
		return verifyMd5();
	}

	@Override
	protected final void onPostExecute(Object bool_result) {
		super.onPostExecute(bool_result);
		// The dialog is closed only while its Activity is still alive, so a finishing Activity's
		// window is not touched.
		if (activity != null && progressDialog != null
				&& !activity.isFinishing()) {
			progressDialog.cancel();
			progressDialog = null;
		}
		// The unboxing is safe here because verifyMd5 always returns a non-null Boolean.
		Boolean verifyResult = (Boolean) bool_result;
		if (verifyResult) {
			UiUtil.showShortToast(appContext,
					appContext
							.getString(R.string.file_equal_start_install));
			// The file installed is located from the expected hash, not from apkFile; the shown
			// callers pass the file at that same path, so the checked file and the installed file
			// are the same.
			DensityUtil.installApk(UpdateChecker.getApkPath(serverMd5), appContext);
		} else {
			UiUtil.showShortToast(appContext,
					appContext.getString(R.string.file_not_equal_need_download));
		}
	}

	/**
	 * Null when the constructor got a non-Activity context; in that case no dialog is shown.
	 */
	private Activity activity;
	private Context appContext;
	private File apkFile;
	private String serverMd5;
	private ProgressListener callback;

	private String downloadUrl;

	public ApkVerifyTask(Context context, File apk,
			String expectedHash, String url, ProgressListener listener) {
		// Any Context is accepted, but only an Activity can host the progress dialog.
		if (context instanceof Activity) {
			activity = (Activity) context;
		}
		appContext = context.getApplicationContext();
		apkFile = apk;
		serverMd5 = expectedHash;
		downloadUrl = url;
		callback = listener;
	}

	/**
	 * If the digest throws IOException, fileMd5 stays null and equalsIgnoreCase(null) is false, so
	 * an unreadable file counts as a mismatch. The comparison ignores case, so an upper-case
	 * server hash still matches a lower-case digest.
	 */
	private Boolean verifyMd5() {
		String fileMd5 = null;
		try {
			if (AppConfig.debugMode) {
				fileMd5 = "ad8a7d3699b13057499a22120c42e91c";
				fileMd5 = DensityUtil.computeMd5(apkFile);
			} else {
				fileMd5 = DensityUtil.computeMd5(apkFile);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		boolean hashMatches = serverMd5.equalsIgnoreCase(fileMd5);
		Logger.getInstance().info(UpdateChecker.tag, "serverMd5=" + serverMd5 + ",fileMd5="
				+ fileMd5 + ",equal=" + hashMatches);
		if (!hashMatches) {
			try {
				String resultDetail = "serverMd5=" + serverMd5
						+ ",fileMd5=" + fileMd5 + ",equal=" + hashMatches
						+ ",downloadUrl=" + downloadUrl;
				StatPreference.getInstance().recordTypeResultDetail("",
						"fail", resultDetail);
				// Clearing the whole update directory means the next attempt cannot pick up the
				// rejected file again.
				DensityUtil.clearDirectory(UpdateChecker.getApkDir());
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			String resultDetail = "serverMd5=" + serverMd5
					+ ",fileMd5=" + fileMd5 + ",equal=" + hashMatches
					+ ",downloadUrl=" + downloadUrl;
			StatPreference.getInstance().recordTypeResultDetail("",
					"success", resultDetail);
		}
		return hashMatches;
	}

	protected final void onPreExecute() {
		super.onPreExecute();

		// With no Activity there is no window to attach a dialog to, so verification runs without
		// visible progress.
		if (activity == null) {
			return;
		}

		String message = appContext.getString(R.string.md5_compare);
		if (activity != null) {
			// A dialog that is already showing only gets its text replaced, so a second dialog is
			// never stacked on top.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.setMessage(message);
			} else {
				if (!activity.isFinishing()) {
					progressDialog = new ProgressDialog(activity);
					if (this == null) {
						progressDialog.setCancelable(false);
					}
					progressDialog.setOnDismissListener(new VerifyDismissListener(this,
							this));
					progressDialog.setMessage(message);
					progressDialog.show();
				}
			}
		}
	}

}
