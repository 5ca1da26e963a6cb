/*
 * Runs one chapter's download on a pool thread and maps the outcome onto the owning DownloadItem.
 * If the app's utilities or external storage are not ready, or the scheduler is paused, the
 * chapter is given back through addChapter. Otherwise the task's downloader fetches the file, and
 * is called a second time when it returns -1.
 */
package com.quararex.cloudary.download;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.basetype.Chapter;

/**
 * 封装下载一章所需要的所有信息 并把下载的代码封装在 run() 中
 */
public final class ChapterDownloadRunnable implements Runnable {
	/**
	 * 要下载的章节
	 */
	public Chapter chapter;
	/**
	 * 此章节一直隶属于一个下载事务，此处记录了此章节所属下载事务的实例
	 */
	public DownloadItem task;
	/**
	 * 所属书籍的 ID，用作保存目录
	 */
	public String taskId;
	/**
	 * 章节文件的命名
	 */
	public String fileName;

	public ChapterDownloadRunnable(DownloadItem _task, Chapter _chapter) {
		this.task = _task;
		this.chapter = _chapter;
		this.taskId = _task.getBookId();
		this.fileName = _chapter.chapterIds;
	}

	@Override
	public final void run() {
		android.os.Process.setThreadPriority(19);
		if(CloudaryApplication.utilReady && CloudaryApplication.isExternalStorageAvailable())
		{
			if(!DownloadScheduler.isPaused())
			{
				int code = -1;
				String chaptetUrl_temp = chapter.url;
				String fileName_temp = DownloadPaths.getFileName(task.getFormat(),fileName);
				
				code = task.getDownloader().updateChapterStatus(chaptetUrl_temp, taskId, fileName_temp);
				if(code == -1)
				{
					code = task.getDownloader().updateChapterStatus(chaptetUrl_temp, taskId, fileName_temp);
				}
				
				// A pause set while the download ran overrides its result, so the chapter is
				// returned and no progress is counted.
				if(DownloadScheduler.isPaused())
		        {
					task.addChapter(chapter);
					return;
		        }
			
				switch(code)
				{
		        case -999:
		            DownloadScheduler.setPaused(true);//end
		            task.addChapter(chapter);
		            task.failWithStatus(6);
		            break;
				case 302:
					DownloadScheduler.setPaused(true);//end
					task.addChapter(chapter);
					task.failWithStatus(7);
					break;
		        default:
		        	if(code == 200)
		        	{
		        	    chapter.downloadStatus = 200;
		        	    task.getDownloader();
		        	    // fileName is the chapter id, so it must be a decimal integer or
		        	    // Integer.valueOf throws.
		        	    DownloadStatusWriter.markChapterDone(task.getId(),Integer.valueOf(fileName), true);//标记本章下载完成
		        	}
					// Progress grows by one for any code other than -999 and 302, whether or not
					// the chapter succeeded.
					task.addDownloadedSize(1L);// 下载进度加1
					task.incrementAttempts();// 增加尝试次数
					break;
				}
			}
			else
			{
				task.addChapter(chapter);
			}
		}
		else
		{
			task.addChapter(chapter);
			// With storage present, the failure came from utilReady being false, giving status 7;
			// without storage the status is 6.
			int status = CloudaryApplication.isExternalStorageAvailable() ? 7 : 6;
			DownloadScheduler.setPaused(true);//end
			task.failWithStatus(status);
		}
	}
}
