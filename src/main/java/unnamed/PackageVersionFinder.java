/*
 * Looks up the versionCode of an installed package using the Context given at construction, which
 * must not be null.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;

/**
 * 包安装状况的工具类
 * 
 */
public final class PackageVersionFinder {

    private Context context = null;

    public PackageVersionFinder(Context ctx) {
        this.context = ctx;
    }

    /**
     * Scans every installed package and stops at the first name match; returns -1 when the package
     * is not installed.
     */
    public final int getVersionCode(String packName) {
        int code = -1;
        List<PackageInfo> packageinfo = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packageinfo.size(); i++) {
            PackageInfo info = packageinfo.get(i);
            if (info.packageName.equals(packName)) {
                code = info.versionCode;
                break;
            }
        }
        return code;
    }
}
