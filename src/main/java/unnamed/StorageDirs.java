/*
 * Returns the image and APK directory paths under a fixed folder on the external storage root;
 * neither method creates the directories.
 */
package unnamed;

import android.os.Environment;

/**
 * 存储目录管理
 * 
 */
public final class StorageDirs {

	public static String getImageDir() {
		String filePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/acme/rmd/";
        filePath += "/image/";
        return filePath;
	}
	public static String getApkDir() {
		String filePath =  Environment.getExternalStorageDirectory().getAbsolutePath()+"/acme/rmd/";
        filePath += "/apk/";
        return filePath;
	}
}
