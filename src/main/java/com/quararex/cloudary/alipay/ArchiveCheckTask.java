/*
 * Reads the package info and metadata of an APK file, passes it to the AlipayHelper to read, and,
 * when that gives a non-null result, lets the helper handle it together with the path. Then,
 * whether or not anything was handled, it posts a message with what set to 2 and the path to the
 * helper's handler.
 */
package com.quararex.cloudary.alipay;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Message;

final class ArchiveCheckTask implements Runnable {
    final AlipayHelper helper;
    final String apkPath;

    ArchiveCheckTask(AlipayHelper helper, String apkPath) {
        this.helper = helper;
        this.apkPath = apkPath;
    }

    @Override
    public final void run() {
        PackageManager pm = helper.context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath,
                PackageManager.GET_META_DATA);
        String frameWork;
        frameWork = helper.readArchiveInfo(info);

        if (frameWork != null) {
            helper.handleArchiveInfo(frameWork, apkPath);
        }
        Message msg = new Message();
        msg.what = 2;
        msg.obj = apkPath;
        helper.handler.sendMessage(msg);
    }
}
