/*
 * Checks for an app update in the background and shows the result on the UI thread. checkUpdate
 * asks the API for the latest version. If that version is newer than the installed one, it looks
 * for an app store activity matching the server's market package, chooses a download URL by
 * channel rules, fetches the expected MD5 from that URL plus ".md5", and passes the URL, APK path
 * and hash to the UpdateCallback. onPostExecute then shows a new-version dialog whose buttons go
 * to UpdateConfirmListener and UpdateCancelListener, or shows a toast. Mode 101 adds a progress
 * dialog and a "no update" toast; modes 101 and 102 get the toasts and error messages.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.AppUpdate;
import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.util.ErrorToastUtil;
import com.quararex.cloudary.util.Logger;
import com.quararex.cloudary.util.PathUtil;
import com.quararex.cloudary.util.ProgressListener;
import com.quararex.cloudary.util.UiUtil;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UpdateChecker extends AsyncTask {
	private ProgressDialog progressDialog;
	
	@Override
	protected Object doInBackground(Object[] params) {
		ItemResult result = checkUpdate();
		return result;
	}

	@Override
	protected void onPostExecute(Object rst) {
        ItemResult checkUpdateResult = (ItemResult) rst;
        // The progress dialog exists only in mode 101.
        if (progressDialog != null && !activity.isFinishing()) {
        	progressDialog.cancel();
        	progressDialog = null;
		}
        // Only a successful result that carries an item is treated as an AppUpdate; anything else
        // goes to the error branch.
        boolean successfull = checkUpdateResult.isSuccessful() && !checkUpdateResult.hasNoItem();

        if (successfull) {
            AppUpdate update = (AppUpdate) checkUpdateResult.getItem();
            if (needUpdate) {
                // An update is offered if a store activity was found or an MD5 was fetched; with
                // neither, the "nodata" toast is shown.
                if (resolveInfo != null || !TextUtils.isEmpty(serverMd5)) {
                    boolean forceUpdate = update.forceUpdate;
                    // A forced update uses forceDesc, or the default text if it is empty.
                    // Otherwise desc is used, with each literal backslash-n pair turned into a
                    // real newline, so the typed text "A\nB" becomes two lines.
                    String msg = forceUpdate?TextUtils.isEmpty(update.forceDesc)?activity.getString(R.string.tip_new_version):update.forceDesc:
                        (update.desc != null?update.desc.replaceAll("\\\\n", "\n"):activity.getString(R.string.tip_new_version));
                    AlertDialog.Builder ab = new AlertDialog.Builder(activity);
                    AlertDialog ad = ab.create();
                    ad.setTitle(String.format(activity.getString(R.string.tip_new_version_title),
                        new Object[] {update.version}));
                    ad.setMessage(msg);
                    ad.setButton(activity.getString(R.string.tip_version_begin_download),
                        new UpdateConfirmListener(this, update));
                    // A forced update cannot be cancelled with Back and has no "later" button, so
                    // the download button is the only way out.
                    if (forceUpdate) {
                        ad.setCancelable(false);
                    } else {
                        ad.setButton2(activity.getString(R.string.tip_version_download_later), new UpdateCancelListener(this));
                    }
                    if (!activity.isFinishing()) {
                        ad.show();
                    }
                } else {
                    showToast(activity.getString(R.string.nodata));
                }
            } else if (mode == 101) {
                showToast(activity.getString(R.string.version_check_noupdate));
            }
        } else if (mode == 101 || mode == 102) {
			// exception holds whatever checkUpdate caught, and may be null if no exception was
			// thrown.
			ErrorToastUtil.showNetworkError(activity, exception);
        }
	}
	Activity activity;
	private Context appContext;

	public UpdateChecker(Context context, ProgressListener callback) {
		// The cast means only an Activity may be passed; any other Context throws
		// ClassCastException.
		activity = (Activity) context;
		appContext = activity.getApplicationContext();
		this.callback = callback;
	}
	
	public final void setMode(int mode) {
		this.mode = mode;
	}
	
	protected void onPreExecute() {
		super.onPreExecute();
		// onStart is called before any dialog is shown; for UpdateCallback it does nothing.
		callback.onStart();
		if (mode == 101) {
			String message = appContext.getString(R.string.version_checking);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.setMessage(message);
			} else {
				if(!activity.isFinishing()){
					progressDialog = new ProgressDialog(activity);
					if(this == null){
						progressDialog.setCancelable(false);
					}
					// Dismissing this dialog, including with Back, cancels the check with
					// interruption, so onPostExecute does not run.
					progressDialog.setOnDismissListener(new ProgressDismissListener(this, this));
					progressDialog.setMessage(message);
					progressDialog.show();
				}
			}
	    }
	}
	
	/**
	 * Toasts are shown only in modes 101 and 102.
	 */
	private void showToast(String message) {
		if ((mode == 101 || mode == 102)) {
			UiUtil.showShortToast(appContext, message);
		}
	}
		
	private ItemResult checkUpdate() {
		// The request carries the installed version, the app id and the channel from string
		// resources.
		ArrayList params = RequestFactory.checkAppUpdate(DensityUtil.getAppVersion(activity), "YOUR_APP_ID", activity.getString(R.string.market_channel));
		ItemResult getResult = null;
		try {
			getResult = ApiClient.getInstance().requestTypedResult(params);
			if (getResult != null && getResult.isSuccessful() && !getResult.hasNoItem()) {
				AppUpdate getItem = (AppUpdate) getResult.getItem();
				// needUpdate is true only when the server's version is newer than the installed
				// one.
				needUpdate = DensityUtil.isVersionNewer(getItem.version,
						DensityUtil.getAppVersion(activity));
				if (needUpdate) {
					// Reset on every check so that a store matched by an earlier check does not
					// carry over.
					resolveInfo = null;
					if (!TextUtils.isEmpty(getItem.marketPkg)) {
						Intent cIntent = new Intent(Intent.ACTION_VIEW, null);
						// Queries activities able to handle a store search for this app's own
						// package; if several match marketPkg, the last one in the list wins.
						cIntent.setData(Uri.parse("market://search?q=pname:"+ activity.getPackageName()));
						cIntent.addCategory("android.intent.category.DEFAULT");
						List<ResolveInfo> ci = activity.getPackageManager().queryIntentActivities(cIntent, 0);
						Iterator<ResolveInfo> iterator = ci.iterator();
						while(iterator.hasNext()){
							ResolveInfo candidate = iterator.next();
							if(getItem.marketPkg.equals(candidate.activityInfo.packageName.toString())){
								resolveInfo = candidate;
							}
						}
					}
					if (!TextUtils.isEmpty(getItem.downloadUrl)) {
						// A non-default channel falls back to backupUrl (or null) when no store
						// matched or the store has already been launched twice. Otherwise
						// downloadUrl is used. For example, channel "x" with a matched store and
						// launchCount 2 gets backupUrl.
						if (!getItem.channel.equalsIgnoreCase("default")
								&& (resolveInfo == null
								|| launchCount >= 2)){
							downloadUrl = !TextUtils.isEmpty(getItem.backupUrl) ? getItem.backupUrl : null;
						}else{//默认渠道用户或者有应用市场的渠道用户使用下载url
							downloadUrl = resolveInfo != null ? getItem.downloadUrl: getItem.downloadUrl;
						}
					} else {///下载地址为空使用backupurl
						downloadUrl = !TextUtils.isEmpty(getItem.backupUrl) ? getItem.backupUrl : null;
					}
					if (!TextUtils.isEmpty(downloadUrl)) {
						// The hash file sits beside the APK, so ".../app.apk" gives
						// ".../app.apk.md5".
						String md5Url = downloadUrl + ".md5";
						((UpdateCallback)callback).setApkUrl(downloadUrl);
						Logger.getInstance().info(tag, "md5Url=" + md5Url);
						try {
							// If this fetch fails, serverMd5 keeps its previous value and the path
							// and hash setters are skipped, although the APK URL has already been
							// set.
							serverMd5 = HttpServer.getInstance().requestJson(md5Url);
							((UpdateCallback)callback).setApkPath(getApkPath(serverMd5));
							((UpdateCallback)callback).setServerMd5(serverMd5);
						} catch (UnknownHostException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		} catch (Exception e) {
			// The exception is kept for onPostExecute's network-error toast; the empty result
			// sends it down the error branch.
			exception = e;
			getResult = new ItemResult();
		}
		return getResult;
	}
	private Exception exception;
	String serverMd5;
	String apkPath;
	ResolveInfo resolveInfo = null;
	static String apkDirName = "updateapk";
	String downloadUrl = null;
	static final String tag = UpdateChecker.class.getSimpleName();
	ProgressListener callback;
	private boolean needUpdate = false;
	int mode = 101;
	/**
	 * Static, so it counts store launches across all checkers in the process. Once it reaches 2,
	 * the store is bypassed in favour of a direct download.
	 */
	public static int launchCount =0;//已跳转应用市场的次数
    boolean hasOtherFile = false;

    public static String getApkPath(String serverMd5){
        // Names the APK after its expected hash, so a file at this path comes from a download for
        // that same hash.
        return  PathUtil.getAppDir(apkDirName)+File.separator+serverMd5+ ".apk";
    }

	public static String getApkDir(){
        return  PathUtil.getAppDir(apkDirName+File.separator);
    }

	public static void startVerify(Context context, File source, String serverMd5, String downloadUrl,
			ProgressListener listener) {
		// The single String argument is not read by ApkVerifyTask.doInBackground.
		new ApkVerifyTask(context, source, serverMd5, downloadUrl, listener).execute(new String[]{
			""
		});
	}
}
