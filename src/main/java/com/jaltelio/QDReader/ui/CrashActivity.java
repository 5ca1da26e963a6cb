/*
 * Offers to upload a crash report whose details arrive as intent extras. onCreate copies the
 * extras into fields and shows a dialog whose send button calls sendReport. sendReport checks
 * connectivity, fills network, encodes each non-null field and posts them to the crash report URL.
 * It returns true only when the server replies "0"; only then is the crash file at filePath
 * deleted and the activity finished. On any failure the activity stays open, so the user can retry
 * or cancel.
 */
package com.jaltelio.QDReader.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.jaltelio.QDReader.common.Encoder;
import com.jaltelio.QDReader.AppConfig2.Logger;
import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.network.NetworkUtil;
import com.jaltelio.QDReader.core.network.ResponseHolder;
import com.jaltelio.QDReader.ui.widget.AlertDialogBuilder;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class CrashActivity extends Activity {
    /**
     * getStringExtra returns null for a missing extra and replaces these defaults. That is why
     * sendReport checks each field for null.
     */
    String content = "";
    String imei = "";
    String phoneModel = "";
    String sdk = "";
    /**
     * Not read from the intent; sendReport fills it just before posting.
     */
    String network = "";
    String version = "";
    String filePath = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        content = intent.getStringExtra("content");
        imei = intent.getStringExtra("imei");
        phoneModel = intent.getStringExtra("phonemodel");
        sdk = intent.getStringExtra("sdk");
        version = intent.getStringExtra("version");
        filePath = intent.getStringExtra("filePath");
        Logger.debug("filePath:" + filePath);
        // The dialog is skipped if the activity is already closing.
        if (!isFinishing()) {
            AlertDialogBuilder ad = new AlertDialogBuilder(this);
            ad.setTitle("发送错误报告")
                    .setMessage("星河阅读遇到问题，我们已经创建了一个错误报告，您可以发送给我们，帮助我们改进星河阅读。我们将会对此报告做深度保密。")
                    .setCancelable().setPositiveButton("发送", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The activity closes only after a successful send. A failed send leaves the
                    // dialog's activity open for another try.
                    if (sendReport(CrashActivity.this)) {
                        finish();
                    }
                }
            }).setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            ad.show();
        }
    }

    static boolean sendReport(CrashActivity activity) {
        boolean result = false;
        // Without a connection nothing is sent, and the method returns false.
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            Toast.makeText(activity, "请检查网络", Toast.LENGTH_LONG).show();
        } else {
            if (NetworkUtil.isWifi(activity)) {
                activity.network = "wifi";
            } else {
                activity.network = NetworkUtil.getNetworkType(activity);
            }
            ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
            if (null != activity.content) {
                // Each field is encoded from its bytes in the platform default charset. Null
                // fields are left out of the form.
                list.add(new BasicNameValuePair("content", Encoder.encode(activity.content.getBytes())));
            }
            if (null != activity.imei) {
                list.add(new BasicNameValuePair("imei", Encoder.encode(activity.imei.getBytes())));
            }
            if (null != activity.phoneModel) {
                list.add(new BasicNameValuePair("phonemodel", Encoder.encode(activity.phoneModel.getBytes())));
            }
            if (null != activity.sdk) {
                list.add(new BasicNameValuePair("sdk", Encoder.encode(activity.sdk.getBytes())));
            }
            if (null != activity.network) {
                list.add(new BasicNameValuePair("network", Encoder.encode(activity.network.getBytes())));
            }
            if (null != activity.version) {
                list.add(new BasicNameValuePair("version", Encoder.encode(activity.version.getBytes())));
            }

            // The ResponseHolder is read right away, so the post has finished before this method
            // decides its result.
            ResponseHolder holder = NetworkUtil.post(activity, String.format(UrlConstants.CRASH_REPORT_URL,
                    new Object[0]), list);
            if (holder.isSuccess()) {
                String object = holder.result;

                // Only a reply body of "0" counts as accepted. A failed request, a null body or
                // any other body reports failure.
                if (null != object && object.equalsIgnoreCase("0")) {
                    result = true;
                    Toast.makeText(activity, "发送错误报告成功", Toast.LENGTH_LONG).show();

                    String name = activity.filePath;
                    // The crash file is deleted only after the server accepts the report, so an
                    // unsent report stays on disk.
                    if (!TextUtils.isEmpty(name)) {
                        File file = new File(name);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                } else {
                    Toast.makeText(activity, "发送错误报告失败", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(activity, "发送错误报告失败", Toast.LENGTH_LONG).show();
            }
        }
        return result;
    }
}
