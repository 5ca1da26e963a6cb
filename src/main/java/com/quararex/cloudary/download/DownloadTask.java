/*
 * Runs one queued download item on a background thread as an Android AsyncTask. Format 0 items
 * resolve a book and its chapter list, then hand the chapter batch to DownloadScheduler. Any other
 * format fetches a single chapter file synchronously through ChapterDownloader. Each failure
 * records a status on the item through failWithStatus and returns false. The cancelled flag is
 * reset in onPreExecute and set in onCancelled, and runDownload reads it between those points.
 */
package com.quararex.cloudary.download;

import android.os.AsyncTask;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.basetype.Chapter;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.shelf.BookShelfStore;
import com.quararex.cloudary.shelf.ShelfBookDao;
import com.quararex.cloudary.shelf.ShelfManagerImpl;
import com.quararex.cloudary.util.Logger;

import java.io.File;
import java.util.LinkedList;

/**
 * The Boolean result is true only when the work finished inside this task, not when it was handed
 * to the scheduler.
 */
public final class DownloadTask extends AsyncTask<Object, Object, Boolean> {
	/**
	 * Set only on the format 0 path when no chapter batch was supplied; later steps check it for
	 * null to tell whether the book was loaded here.
	 */
	Book book;
	private boolean cancelled;
	DownloadItem job;

	public DownloadTask(DownloadItem job) {
		this.job = job;
	}

	@Override
	public final void onPreExecute() {
		super.onPreExecute();
		// The item is paused before any background work starts.
		this.job.pause();
		cancelled = false;
	}

	private Boolean runDownload() {
		boolean success = true;
		try {
			if (job.getFormat() == 0) {
				BookShelfStore store = CloudaryApplication.getInstance()
						.getShelfManager();
				LinkedList<Chapter> batch = job.getChapters();

				// A null batch means the chapter list must be built from the stored book.
				if (batch == null) {
					book = ShelfBookDao.getBookInfo(job.getId());
					if (book == null) {
						job.failWithStatus(5);
						return false;
					}
					// A book with audit status -1 is deleted from the local store and from the
					// shelf manager, if one exists, and the item fails.
					if (book.auditStatus == -1) {
						ShelfBookDao.removeBook(book.bookKey, UserAccount.getSdid(), false);
						if(ShelfManagerImpl.getInstance()!=null){
							ShelfManagerImpl.getInstance().deleteBookById(book.bookKey);
						}
						Logger.getInstance().debug("BookManagerImpl",
								"delete book because of BookAuditStatus == -1  : " + book.bookKey);
						job.failWithStatus(5);
						return false;
					}
					book.isMarked = job.isReload();
					batch = store.listChapters(book);
				}
				DownloadItem item = job;
				if (!cancelled && item != null) {
					if (!CloudaryApplication.isExternalStorageAvailable()) {
						job.failWithStatus(6);
						return false;
					} else if (batch == null) {
						if(CloudaryApplication.utilReady && !DownloadService.running){
							job.failWithStatus(5);
						}else{					
							DownloadService.running = false;
							job.failWithStatus(7);
						}
						return false;
					} else if (batch.size() == 0) {
						// An empty batch with no loaded book (a caller-supplied empty list) always
						// fails with status 5.
						if (book != null) {
							int retryCount = ShelfBookDao.getUnreadCount(
									item.getId(), UserAccount.getSdid());

							// With no unread count, the stored chapter total is used as both
							// purchased and downloaded count, for example 12 stored chapters gives
							// 12 and 12.
							if (retryCount == 0) {
								retryCount = ShelfBookDao.countChapters(item
										.getId());
								book.purchasedCount = retryCount;
								book.downloadedCount = retryCount;
								ShelfBookDao.saveBookCounts(book);
							}

							job.setRetryCount(retryCount);
							// Still zero means the book has nothing stored, so the tag reset runs
							// in BookUpdateThread.
							if (retryCount == 0) {
								job.failWithStatus(5);
								new BookUpdateThread(this).start();
								return false;
							} else {
								ShelfBookDao.markDownloaded(
										job.getId());
								job.markComplete();
								job.completeDownload();
								return true;
							}
						} else {
							job.failWithStatus(5);
							return false;
						}
					} else {
						job.setChapters(batch);
						if (book != null) {
							int retryCount = ShelfBookDao.getUnreadCount(
									item.getId(), UserAccount.getSdid());
							job.setRetryCount(retryCount);

						}
						Logger.getInstance().debug("BookManagerImpl",
								"start downloadFile :" + batch.size() + "##"
								+ job.getAttempts() + "##"
								+ System.currentTimeMillis());
						// Total size counts chapters, not bytes: 3 attempts plus a batch of 10
						// gives 13.
						job.setTotalSize((long) (job.getAttempts() + batch.size()));
						String bookDir = DownloadPaths
								.getBookDir(item.getId());
						File dir = new File(bookDir);
						dir.mkdirs();

						job.setBookId(bookDir);

						DownloadScheduler.getInstance().setPaused(false);
						DownloadScheduler.schedule(item, batch);
						// Returns false because DownloadScheduler now owns the batch and finishes
						// it asynchronously.
						return false;
					}
				}
			} else {
				Chapter chapter = CloudaryApplication.getInstance()
						.getDownloadManager().getQueue()
						.getChapter(job.getId());
				DownloadItem item = job;
				if (chapter != null && item != null) {
					String dirPath = DownloadPaths
							.getTingshuDir(chapter.bookKey);
					File dir = new File(dirPath);
					dir.mkdirs();

					job.setTotalSize(chapter.wordCountLong);
					
					// The file fetch needs both the utilReady flag and mounted external storage;
					// otherwise status 6 means storage is missing and 7 covers the rest.
					if (CloudaryApplication.utilReady && CloudaryApplication.isExternalStorageAvailable()) {
						String filename = DownloadPaths.getFileName(
								job.getFormat(),
								String.valueOf(chapter.chapterId));
						ChapterDownloader downloadFile = new ChapterDownloader(
								this.job.getTotalSize(), this.job);
						job.setDownloader(downloadFile);
						int statusCode = job.getDownloader()
								.updateChapterStatus(chapter.url, dirPath,
										filename);
						Logger.getInstance().debug("BookManagerImpl", "downloadMp3,code="+statusCode);
						// Only HTTP 200 marks the chapter done; for other codes the item is failed
						// with status 5 only if its status is still 1.
						if (statusCode == 200) {
							chapter.downloadStatus = 200;
							job.getDownloader()
									.markChapterDone(
											chapter.bookKey,
											Integer.valueOf(chapter.chapterId),
											false);
						} else {
							if (job.getStatus() == 1) {
								job.failWithStatus(5);
							} 							
							return false;
						}
					} else {
						int err;
						if(!CloudaryApplication.isExternalStorageAvailable()){
							err = 6;
						}else{
							err = 7;
						}
						job.failWithStatus(err);
						return false;
					}
				} else {
					job.failWithStatus(5);
					return false;
				}

			}
		} catch (Exception e) {
			job.failWithStatus(5);
			return false;
		}
		// Reached after a successful single-chapter fetch, or when the format 0 path skips its
		// branch because the task was cancelled.
		return success;
	}

	@Override
	public final Boolean doInBackground(Object[] args) {
		return runDownload();
	}

	@Override
	protected final void onCancelled() {
		// Lets the downloader react to the cancellation.
		cancelled = true;
		job.getDownloader().onDataChanged();
	}
}
