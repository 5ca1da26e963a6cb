/*
 * Handles the update dialog's download button. If the channel is default, no store activity
 * matched, or the store has already been launched twice, it works with a local APK. An existing
 * file at the hash-derived path is verified straight away. Otherwise a partial "<hash>.apk.yc"
 * file leads directly to downloadApk, while a directory holding only other files is deleted before
 * downloading. In every other case it opens the download URL in the matched store and increments
 * launchCount. The dialog is dismissed on both paths.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import com.quararex.cloudary.basetype.AppUpdate;
import com.quararex.cloudary.util.BookFileUtils;
import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.util.PathUtil;

import java.io.File;

final class UpdateConfirmListener implements DialogInterface.OnClickListener {
	final UpdateChecker updateChecker;
	
	final AppUpdate updateInfo;

	UpdateConfirmListener(UpdateChecker checker, AppUpdate info) {
		updateChecker = checker;
		updateInfo = info;
	}

	@Override
	public final void onClick(DialogInterface dialog, int proceed) {
		if (updateInfo.channel.equalsIgnoreCase("default")
				|| updateChecker.resolveInfo == null
				|| updateChecker.launchCount >= 2) {
			// The path is recomputed from serverMd5 and stored back on the checker for later use.
			updateChecker.apkPath = UpdateChecker.getApkPath(updateChecker.serverMd5);
			File apkPath = new File(updateChecker.apkPath);
			if (apkPath.exists()) {
				new ApkVerifyTask(updateChecker.activity, apkPath, updateChecker.serverMd5, updateChecker.downloadUrl, updateChecker.callback).execute(new String[] {""});
			} else {
				Boolean hasOtherFile = false;
				File otherFile = new File(PathUtil.getAppDir(updateChecker.apkDirName+File.separator));
				if(otherFile.exists()){
					File fileList [] = otherFile.listFiles();
					if(fileList.length != 0){
						for (int i = 0; i < fileList.length; i++) {
							String fileName = fileList[i].getName();
							// For hash h, this looks for "h.apk.yc" among the directory's files.
							if(fileName.equals(updateChecker.serverMd5+".apk.yc")){
								// 存在未下载完的文件，继续下载
								hasOtherFile = false;
								DensityUtil.downloadApk(updateChecker.downloadUrl,updateChecker.activity,updateChecker.callback,updateChecker.apkPath,true,false);
								break;
							}
							// This flag is set after each entry that does not match, and a later
							// match resets it, so deletion happens only when no entry matched.
							hasOtherFile = true;
						}
					}else{
						// An empty update directory starts the download directly.
						DensityUtil.downloadApk(updateChecker.downloadUrl,updateChecker.activity,updateChecker.callback,updateChecker.apkPath,true,false);
					}
					if(hasOtherFile){
						// Removes leftovers such as partial files from another version before
						// starting the new download.
						BookFileUtils.deleteDirectory(PathUtil.getAppDir(updateChecker.apkDirName+File.separator));
						DensityUtil.downloadApk(updateChecker.downloadUrl,updateChecker.activity,updateChecker.callback,updateChecker.apkPath,true,false);
					}
				}else{
					DensityUtil.downloadApk(updateChecker.downloadUrl,updateChecker.activity,updateChecker.callback,updateChecker.apkPath,true,false);
				}
			}
		}else{
			// Incremented before the store opens, so after two launches the same button switches
			// to a direct download.
			updateChecker.launchCount ++;
			ActivityInfo ai = updateChecker.resolveInfo.activityInfo;
			Intent cIntent = new Intent(Intent.ACTION_VIEW);
			cIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			cIntent.addCategory("android.intent.category.DEFAULT");
			// setPackage limits the intent to the matched store, so no app chooser appears.
			cIntent.setPackage(ai.applicationInfo.packageName);
			cIntent.setData(Uri.parse(updateChecker.downloadUrl));
			updateChecker.activity.startActivity(cIntent);
		}
		dialog.dismiss();
	}
}
