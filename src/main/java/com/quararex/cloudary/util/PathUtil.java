/*
 * Builds storage paths as strings: a shared folder on external storage, or the app's private data
 * folder when CloudaryApplication.externalFallback is set.
 */
package com.quararex.cloudary.util;

import android.content.Context;
import android.os.Environment;

import com.quararex.cloudary.CloudaryApplication;

import java.io.File;

public final class PathUtil {

    public static String getExternalDir() {
        return Environment.getExternalStorageDirectory().getPath()
                + File.separator + "snda/cloudary" + File.separator;
    }

    public static String getAppDir(String subDir) {
        // For subDir "cache" this gives the chosen base folder, then "cache" and a trailing
        // separator.
        String outPutDir = !CloudaryApplication.externalFallback ? getExternalDir()
                : getAppDataDir();
        return outPutDir + subDir + File.separator;
    }

    public static String getAppDataDir() {
        Context mContext = CloudaryApplication.getAppContext();
        String packageName;
        // Falls back to the package name literal when no application context exists yet.
        if (mContext == null) {
            packageName = "com.quararex.cloudary";
        } else {
            packageName = mContext.getPackageName();
        }

        return "/data/data" + File.separator + packageName + File.separator;
    }

    /** The app's private data folder, ending in a separator. */
    public static String getInternalDir() {
        return getAppDataDir();
    }

    /**
     * No separator is added after subPath, unlike getAppDir.
     */
    public static String getExternalPath(String subPath) {
        return getExternalDir() + subPath;
    }

    public static String getParentPath(String path) {
        String dirPath = path;
        // A trailing slash cuts the last two characters before the search: "/a/b/" becomes "/a/",
        // so the result is "/a". A path without any slash returns null.
        if (path.lastIndexOf("/") == path.length() - 1) {
            dirPath = path.substring(0, path.length() - 2);
        }

        int lastIndex_of_slash = dirPath.lastIndexOf("/");
        if (lastIndex_of_slash != -1) {
            return dirPath.substring(0, lastIndex_of_slash);
        }

        return null;

    }

}
