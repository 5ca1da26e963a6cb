/*
 * Fetches the voice package's download info in the background, then verifies or downloads it.
 * doInBackground asks ApiClient for a resource list and stores three things in the owning
 * TtsManager: the found download URL, the text fetched from that URL plus ".md5", and the local
 * path derived from that text. onPostExecute closes the progress dialog, then verifies an existing
 * local file, starts a download or shows a network error toast. It then increments a stat counter
 * and dismisses the given dialog.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.quararex.cloudary.R;
import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.util.ProgressListener;
import com.quararex.cloudary.util.UiUtil;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;

public final class TtsFetchTask extends AsyncTask {
    private ArrayList request;
    private Exception error;
    final TtsManager owner;
    private Activity activity;
    private DialogInterface dialog;
    ProgressListener reporter;

    public TtsFetchTask(TtsManager owner, Context context, DialogInterface dialog) {
        this.owner = owner;
        // The context must be an Activity, or this cast throws ClassCastException.
        activity = (Activity) context;
        this.dialog = dialog;
        this.reporter = new UpdateCallback((Activity) context, 102);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // Passing this task means that dismissing the progress dialog cancels it through
        // TaskDismissListener.
        owner.showProgress(activity, activity.getString(R.string.common_waiting), this);
    }

    @Override
    protected final Object doInBackground(Object[] args) {
        return loadVoiceInfo();
    }

    @Override
    protected final void onPostExecute(Object object) {
        PageResult result = (PageResult) object;
        if (error != null) {
            error = null;
        }
        owner.dismissProgress(activity);
        // Going on requires a non-null result and a non-empty md5. md5 is updated only when the
        // ".md5" request succeeds.
        if (result != null && !TextUtils.isEmpty(owner.md5)) {
            File apk = new File(owner.localPath);
            // A file already at localPath is verified against md5. Otherwise the package is
            // downloaded to that path.
            if (apk.exists()) {
                UpdateChecker.startVerify(activity, apk, owner.md5, owner.voiceName, reporter);
            } else {
                DensityUtil.downloadApk(owner.voiceName, activity, reporter, owner.localPath, true, false);
            }
        } else {
            UiUtil.showShortToast(activity, activity.getString(R.string.network_connection_error));
        }

        StatPreference.getInstance();
        StatPreference.incrementCount132();
        // The dialog is dismissed only while the activity is not finishing.
        if (dialog != null && !activity.isFinishing()) {
            dialog.dismiss();
        }
    }

    private PageResult loadVoiceInfo() {
        PageResult result = null;
        request = RequestFactory.getResource("800000536_TINGTING");
        try {
            result = ApiClient.getInstance().requestZResult(request);
            // Only a successful result updates the owner's fields. An unsuccessful one is returned
            // unchanged.
            if (result != null && result.isSuccessful()) {
                if (result.hasItemList()) {
                    owner.voiceName = TtsManager.findDownloadUrl(result.getItems());
                }

                ((UpdateCallback) reporter).setApkUrl(owner.voiceName);

                if (!TextUtils.isEmpty(owner.voiceName)) {
                    ((UpdateCallback) reporter).setApkUrl(owner.voiceName);
                    String e = owner.voiceName + ".md5";
                    try {
                        String md5Url = HttpServer.getInstance().requestJson(e);
                        // The raw response text is stored as md5 and also used to derive the local
                        // file path.
                        owner.md5 = md5Url;
                        owner.localPath = UpdateChecker.getApkPath(md5Url);
                        ((UpdateCallback) reporter).setApkPath(owner.localPath);
                        ((UpdateCallback) reporter).setServerMd5(md5Url);
                    } catch (UnknownHostException e1) {
                        e1.printStackTrace();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            error = e;
            // After an exception, an empty PageResult is returned instead of null, so
            // onPostExecute still tests owner.md5.
            result = new PageResult();
        }
        return result;
    }
}
