package com.quararex.cloudary.alipay;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alipay.android.app.PayApp;
import com.quararex.cloudary.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Makes sure the pay app is there before an order is handed to it. When it is missing and the
 * installer ships in the assets, the installer is copied out, checked and offered for install.
 */
public final class AlipayHelper {
    static final String INSTALLER_ASSET = "alipay_plugin.apk";

    final Context context;
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // 2: the installer is ready at msg.obj
            if (msg.what == 2 && msg.obj != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(new File((String) msg.obj)),
                        "application/vnd.android.package-archive");
                context.startActivity(intent);
            }
        }
    };

    public AlipayHelper(Context context) {
        this.context = context;
    }

    public final boolean checkAvailable() {
        if (PayApp.isInstalled(context)) {
            return true;
        }
        String apkPath = context.getCacheDir().getAbsolutePath() + "/" + INSTALLER_ASSET;
        if (copyInstaller(apkPath)) {
            new Thread(new ArchiveCheckTask(this, apkPath)).start();
        }
        return false;
    }

    /**
     * The installer's version name, or null when the file is no readable package.
     */
    final String readArchiveInfo(PackageInfo info) {
        return info == null ? null : info.versionName;
    }

    final void handleArchiveInfo(String version, String apkPath) {
        Logger.getInstance();
        Logger.debug("AlipayHelper", "installer " + apkPath + " version " + version);
    }

    private boolean copyInstaller(String apkPath) {
        try {
            InputStream in = context.getAssets().open(INSTALLER_ASSET);
            FileOutputStream out = new FileOutputStream(apkPath);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            out.close();
            in.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
