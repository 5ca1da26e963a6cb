/*
 * Starts or resumes a download for a DownloadTask: it builds a regular or silent download task
 * object, points it at the task's URL and directory, and submits it to TaskQueue, storing the
 * returned id on the task.
 */
package unnamed;

import com.quararex.recommend.task.DownloadAppFileTask;
import com.quararex.recommend.task.SilentDownloadTask;

import java.io.File;

/**
 * 下载任务启动管理
 * 
 */
public final class DownloadTaskLauncher {

    public static void startDownload(DownloadTask t, ResultCallback callback, boolean silent, boolean resume) {
        if (t == null)
            return;
        t.status = 0;
        String url = t.downloadUrl;
        DownloadAppFileTask xxxTask = !silent ? new DownloadAppFileTask(
                RecommendManager.getInstance().getContext(), callback) : new SilentDownloadTask(RecommendManager 
                .getInstance().getContext(), callback);
        xxxTask.setUrl(url);
        // A path containing ".apk" anywhere yields its parent, so "/x/apps/a.apk" becomes
        // "/x/apps"; any other path is used as the directory as it stands.
        if (t.filePath.lastIndexOf(".apk") == -1)
            xxxTask.setTag(t.filePath);
        else
            xxxTask.setTag(new File(t.filePath).getParent());

        xxxTask.setTaskInfo(t.appId, t.versionName);
        // A resume with a known taskId resubmits under that same id, and a silent resume also sets
        // networkSwitched. A fresh start calls clearFlag and takes a new id.
        if (resume) {
            if (t.taskId != 0) {
                if (silent) {
                    t.networkSwitched = true;
                }
                TaskQueue.submitWithCookie(t.taskId, xxxTask);
            } else {
                t.taskId = TaskQueue.submit(xxxTask, null, false);
            }
        } else {
            xxxTask.clearFlag();
            t.taskId = TaskQueue.submit(xxxTask, null, false);
        }
    }
}
