/*
 * Front end for an external TTS service app. It binds to the service when the installed version is
 * at least minVersion, hands speak requests to it once bound, and otherwise shows a download
 * dialog. TtsServiceConnection sets ttsService on bind and clears it on disconnect, and every
 * service call checks it for null first. The class also holds the voice download state that
 * TtsFetchTask fills in and the progress dialog shared with that task. create replaces the static
 * instance on every call.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.widget.Toast;

import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.AppUpdate;
import com.quararex.cloudary.bookreader.BookReaderActivity;
import com.quararex.cloudary.util.Logger;
import com.quararex.tts.service.ITtsService;
import com.quararex.tts.service.TtsConstants;
import com.quararex.tts.service.TtsTask;

import java.util.ArrayList;

public class TtsManager {

    /**
     * Set by TtsFetchTask to the download URL found in the resource list. It is null when no item
     * matches.
     */
    String voiceName = "";

    String md5 = "";

    /**
     * Derived from the md5 text and checked for an existing file before a download.
     */
    String localPath = "";

    static final String TAG = TtsManager.class.getSimpleName();

    private String userId;
    private ProgressDialog mProgressDialog;
    private AlertDialog dialog;

    //针对TTS
    ITtsService ttsService = null;
    /**
     * One connection per manager. releaseCall sets it to null after unbinding.
     */
    ServiceConnection connection = new TtsServiceConnection(this);
    private TtsTask ttsTask = null;
    private PackageVersionFinder packageInfo = null;
    Context context;
    TtsFetchTask fetchTask;

    //支持在线tts的最低版本号
    private final String servicePackage = "com.quararex.tts.service";
    private final int minVersion = 3;
    public boolean waitingForBind;
    /** Set by prepare(): a speak request was waiting for the service to bind. */
    public boolean enabled;


    private TtsManager(Context context, String userId) {
        this.packageInfo = new PackageVersionFinder(context);
        this.userId = userId;
        this.context = context;
    }

    public final String getUserId() {
        return this.userId;
    }

    /** The action of the events the service sends about this client's tasks. */
    public final String getBroadcastAction() {
        return TtsConstants.ACTION_TTS_EVENT;
    }

    /** Called when the service is ready: a speak request that waited for it goes ahead. */
    public final void prepare() {
        // Example: speak runs before binding, which sets waitingForBind to true; the first prepare
        // then gives enabled true, and a second prepare gives false because the flag has been
        // cleared.
        enabled = waitingForBind;
        waitingForBind = false;
    }

    public final void bindTtsService() {
        // Below minVersion no bind is attempted, so ttsService stays null.
        if (packageInfo.getVersionCode(servicePackage) >= minVersion) {
            context.bindService(new Intent("com.quararex.tts.service.TtsService").setPackage(servicePackage), connection, Context.BIND_AUTO_CREATE);
        }
    }

    public final void speak(String text, String userAgent) {
        StatPreference.getInstance();
        StatPreference.incrementCount115();
        // Each call creates a new TtsTask and replaces the previous reference.
        ttsTask = new TtsTask();
        ttsTask.userAgent = userAgent;
        ttsTask.text = text;
        if (ttsService != null) {
            try {
                // A RemoteException is swallowed, so the request is lost without notice.
                ttsService.addTask(ttsTask);
            } catch (RemoteException e) {

            }
        } else {//还没有绑定服务
            //高版本tts
            if (packageInfo.getVersionCode(servicePackage) >= minVersion) {
                // The task is not handed to the service here. Only waitingForBind records that a
                // request is pending until the service binds.
                waitingForBind = true;
                Toast.makeText(this.context, this.context.getString(R.string.shelf_initial), Toast.LENGTH_LONG).show();
                context.bindService(new Intent("com.quararex.tts.service.TtsService").setPackage(servicePackage), connection, Context.BIND_AUTO_CREATE);
            } else {
                //低版本tts
                showDownloadDialog();
            }
        }
    }

    public final void showDownloadDialog() {
        // context must be an Activity, and for the builder below a BookReaderActivity, or the
        // casts throw.
        if (context != null && !((Activity) context).isFinishing()) {
            dialog = new AlertDialog.Builder((BookReaderActivity) context).create();
            dialog.setTitle(R.string.book_read_setting_TT);
            dialog.setMessage(context.getString(R.string.book_read_setting_content));
            dialog.setButton(context.getString(R.string.shelf_download), new TtsDownloadClickListener(this));
            dialog.setButton2(context.getString(R.string.common_cancel), new CancelClickListener(this));
            dialog.show();
        }
    }

    /**
     * 语音朗读可用性检查
     *
     * @return true 可用，false不可用
     */
    public final boolean isTtsAvailable() {
        // Returns true either when the service is bound or when a recent enough version is
        // installed, even if it is not yet bound.
        return ttsService != null || packageInfo.getVersionCode(servicePackage) >= minVersion;
    }


    public final void stopCall(String userAgent) {
        Logger.getInstance();
        Logger.info(TAG, "mContext.stopCallOnStop,mServiceBinder=" + ttsService);
        if (ttsService != null) {
            try {
                ttsService.stop(userAgent);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 退出应用程序时候的退出处理方法 ，主要用于TTS.
     *
     * @param userAgent 客户端的标识
     */
    public final void releaseCall(String userAgent) {
        Logger.getInstance();
        Logger.info(TAG, "mContext.stopCallOnDestory,mServiceBinder=" + ttsService);
        if (ttsService != null) {
            try {
                ttsService.stop(userAgent);
            } catch (RemoteException e) {
            }
        }
        if (this.connection != null) {
            try {
                Logger.getInstance();
                Logger.info(TAG, "mContext.unbindService");
                // unbindService throws IllegalArgumentException for a connection that is not
                // bound. The exception is caught, and the connection is set to null only after a
                // successful unbind.
                context.unbindService(this.connection);
                this.connection = null;
            } catch (IllegalArgumentException e) {
            }
        }
    }

    public final void openTtsConfig() {
        if (packageInfo.getVersionCode(servicePackage) < minVersion) {
            showDownloadDialog();
        } else {
            Intent intent = new Intent();
            intent.setClassName("com.quararex.tts.service", "com.quararex.tts.config.TtsConfig");
            context.startActivity(intent);
        }
    }

    /**
     * 显示等待的进度条
     *
     * @param activity 传入的Activity对象
     * @param message  提示消息
     */
    public final void showProgress(Activity activity, String message, AsyncTask task) {
        // A progress dialog that is already showing is reused with the new message, so repeated
        // calls do not stack dialogs.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.setMessage(message);
        } else if (!activity.isFinishing()) {
            mProgressDialog = new ProgressDialog(activity);
            // Without a task, the dialog cannot be cancelled by the user.
            if (task == null) {
                //外面没有传入异步任务，则不允许取消等待
                mProgressDialog.setCancelable(false);
            }
            // Dismissing the dialog cancels the task, if one was given.
            mProgressDialog.setOnDismissListener(new TaskDismissListener(this, task));
            mProgressDialog.setMessage(message);
            mProgressDialog.show();
        }
    }

    /**
     * 取消进度条
     *
     * @param activity 传入的Activity对象
     */
    public final void dismissProgress(Activity activity) {
        if (mProgressDialog != null && !activity.isFinishing()) {
            // cancel() dismisses the dialog, which fires TaskDismissListener, so the task passed
            // to showProgress is cancelled too.
            mProgressDialog.cancel();
            mProgressDialog = null;
        }
    }

    /**
     * 在资源列表中查找对应资源的下载地址，找不到时返回null
     */
    static String findDownloadUrl(ArrayList list) {
        // Linear search that compares resId without regard to case. It returns the first match's
        // downloadUrl, or null when nothing matches or the list is empty.
        for (int i = 0; i < list.size(); i++) {
            AppUpdate item = (AppUpdate) list.get(i);
            if (item.resId.equalsIgnoreCase("800000536_TINGTING")) {
                return item.downloadUrl;
            }
        }
        return null;
    }

    private static TtsManager instance;

    public static TtsManager create(Context context, String userId) {
        instance = new TtsManager(context, userId);
        return instance;
    }

}
