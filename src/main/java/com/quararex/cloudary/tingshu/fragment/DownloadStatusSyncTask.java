/*
 * Runs PlayerCommands.removeStaleChapters on the fragment's current chapters and book key off the
 * main thread. When that call reports true, the task sends message 500 to the fragment's handler,
 * and FragmentMessageHandler turns it into a forced reload.
 */
package com.quararex.cloudary.tingshu.fragment;

import android.os.AsyncTask;

import com.quararex.cloudary.tingshu.player.PlayerCommands;

final class DownloadStatusSyncTask extends AsyncTask<Void, Void, Boolean> {
    final ChapterListFragment fragment;
    DownloadStatusSyncTask(ChapterListFragment chapterListFragment) {
        super();
        fragment = chapterListFragment;
    }

    protected final Boolean doInBackground(Void avoid[]) {
    	Boolean syncStatus = PlayerCommands.removeStaleChapters(fragment.chapterData.getChapters(), fragment.book.getBookKey());
        return syncStatus;
    }

    /*
     * 当扫描完本地文件finish时执行
     */
    protected final void onPostExecute(Boolean fileDeleted) {
        super.onPostExecute(fileDeleted);
        fragment.logInfo("SyncDownloadStatusAsyncTask,has file deleted=" + fileDeleted);
        // A false result leaves the list as it is; only the log line is written.
        if (true == fileDeleted.booleanValue()) {
			fragment.messageHandler.sendEmptyMessage(500);               		
        }
    }

    protected final void onPreExecute() {
        super.onPreExecute();    
    }
}
