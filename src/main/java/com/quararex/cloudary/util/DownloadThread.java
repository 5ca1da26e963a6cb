/*
 * Downloads one URL on its own thread into a temporary file, resuming from where an earlier
 * attempt stopped. Progress and results go to the owning ProgressNotifier: its handler gets what=1
 * messages carrying a percentage and what=0 messages whose arg1 holds an outcome code, and it can
 * stop the read loop by setting isPaused. Two side files next to savePath carry state between
 * runs: the '.yc' file holds the bytes received so far, and the '.yc.cfg' file holds the expected
 * total as one int. When the byte count reaches that total, the '.yc' file is renamed to savePath
 * and the cfg file is deleted.
 */
package com.quararex.cloudary.util;

import android.content.Intent;
import android.os.Message;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.SocketException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

import unnamed.HttpServer;

final class DownloadThread extends Thread {
	final ProgressNotifier downloader;
	/**
	 * Bytes written to the temp file so far, including bytes kept from an earlier run; compared
	 * with totalBytes to decide completion.
	 */
	int downloadedBytes = 0;
	/**
	 * Expected size, read from the cfg file or from Content-Length; stays 0 when neither gives a
	 * value.
	 */
	int totalBytes = 0;
	File configFile;
	File tempFile;
	String savePath = null;
	String url = null;
	String fileName = null;

	public DownloadThread(ProgressNotifier downloader, String url, String filePath) {
		super();
		this.downloader = downloader;
		this.savePath = filePath;

		File file = new File(savePath);
		File pathFile = file;
		if (!pathFile.exists()) {
			pathFile.mkdirs();
		}
        if (pathFile.exists()) {
            pathFile.delete();
        }
		this.url = url;

		// fileName is the last '/'-separated segment of savePath, e.g. '/sdcard/books/a.epub'
		// gives 'a.epub'.
		if (this.url != null) {
			String[] test = this.savePath.split("/");
			fileName = test[test.length - 1];
		}
	}

	/**
	 * Reports downloadedBytes as a percentage of totalBytes to the notifier's progress listener,
	 * e.g. 750 of 3000 bytes gives 25.
	 */
	public final void updateProgress() {
		final int progress = (int) ((double) this.downloadedBytes / this.totalBytes * 100);
		downloader.progressListener.onProgress(progress);
	}

	@Override
	public final void run() {
		super.run();
		try {
			RandomAccessFile raf = null;
			try {
				// The side-file names are derived from savePath, so a later run for the same path
				// finds them again.
				this.tempFile = new File(savePath + ".yc");
				this.configFile = new File(savePath + ".yc.cfg");
				raf = new RandomAccessFile(this.tempFile, "rw");

				HttpServer.getInstance();
				HttpGet httpGet = HttpServer.createGetRequest(url);

				BasicHttpParams params = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(params, 3000);
				HttpConnectionParams.setSoTimeout(params, 3000);

				// With a cfg file from an earlier run, the total is reloaded and the request asks
				// only for bytes from the temp file's current length onward, e.g. a 4096-byte temp
				// file gives 'bytes=4096-'; the file pointer and the counter move to the same
				// offset so new data is appended.
				if (this.configFile.exists()) {
					DataInputStream in = new DataInputStream(
							new FileInputStream(this.configFile));
					try {
						this.totalBytes = in.readInt();
						int pos = (int) this.tempFile.length();
						String rangePos = "bytes=" + pos + "-";
						httpGet.addHeader("RANGE", rangePos);
						raf.seek(pos);
						downloadedBytes = pos;
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						try {
							in.close();
						} catch (IOException e) {
						}
					}
				}
				InputStream is = null;

				HttpResponse response = HttpServer.getInstance()
						.executeRequest(httpGet);

				// No response at all is reported as arg1 -2, and the thread ends without reading
				// anything.
				if (response == null) {
					Message msg = new Message();
					msg.what = 0;
					msg.arg1 = -2;
					downloader.handler.sendMessage(msg);

					return;
				}

				/**
				 * 判断文件头中是否有文件大小属性
				 */
				String contentLength = null;
				Header[] clHeaders = response.getHeaders("Content-Length");
				if (clHeaders != null && clHeaders.length > 0) {
					contentLength = clHeaders[0].getValue();
				}
				// The total is taken from Content-Length and saved to the cfg file only on a 200
				// response when no total is known yet; a resumed run keeps the total it reloaded.
				// A missing header leaves the total at 0.
				if (this.totalBytes <= 0
						&& response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					this.totalBytes = contentLength != null ? Integer
							.valueOf(contentLength) : 0;

					FileOutputStream fos = new FileOutputStream(configFile);
					DataOutputStream dos = new DataOutputStream(fos);
					try {
						dos.writeInt(totalBytes);
						dos.flush();
						dos.close();
						fos.flush();
						fos.close();
					} catch (IOException e) {
					}
				}

				int statusCode = response.getStatusLine().getStatusCode();

				switch (statusCode) {
				case HttpStatus.SC_OK: // 200
				case HttpStatus.SC_PARTIAL_CONTENT: // 206
					HttpEntity entity = response.getEntity();

					try {
						is = HttpServer.getDecodedContent(entity);
						// A 200 answer while bytes were kept means the whole body is coming from
						// its start, so the temp file is emptied and counting restarts at 0;
						// otherwise a second copy would be appended.
						if (statusCode == HttpStatus.SC_OK && downloadedBytes > 0) {
							raf.seek(0);
							raf.setLength(0);
							downloadedBytes = 0;
						}

						byte[] buffer = new byte[1024 * 4];
						int len = -1;
						int lastProgress = -1;

						// Reading stops at the end of the stream or as soon as isPaused is set;
						// each chunk is written to the temp file before progress is computed from
						// it.
						while ((len = is.read(buffer)) != -1 && !downloader.isPaused) {
							downloadedBytes += len;
							raf.write(buffer, 0, len);
							// 保存下载数据之后，断点可以恢复
							final int progress = totalBytes > 0 ? (int) ((downloadedBytes * 100L)
									/ totalBytes) : 0;
							// Progress uses a long product so large sizes don't overflow int, e.g.
							// 30,000,000 of 60,000,000 bytes gives 50. Logging and the
							// notification update only when the percentage changes, while a
							// handler message goes to the front of the queue for every chunk.
							if (lastProgress != progress) {
								Logger.getInstance();
								Logger.debug("Download", "mProgress=" + progress);
							}
							if (downloader.showNotification && lastProgress != progress) {
								downloader.notifier
										.showProgressNotification(downloader.notificationTitle,
												CloudaryApplication
														.getAppContext()
														.getString(
																R.string.downloading_please_wait,
																progress),
												downloader.notificationId,
												new Intent(),
												progress);
							}
							// 通知主线程进度
							Message msg = new Message();
							msg.what = 1;
							msg.arg1 = progress;
							downloader.handler.sendMessageAtFrontOfQueue(msg);
							lastProgress = progress;
						}
						// end while

						Logger.getInstance();
						Logger.debug("Download", "while end, mIsPause=" + downloader.isPaused);
						// After a pause, the shared HTTP client is reset before the streams are
						// closed.
						if (downloader.isPaused) {
							HttpServer.getInstance().resetClient();
						}

						is.close();
						raf.close();

						Logger.getInstance();
						Logger.debug("Download", "raf.close() end");
					} catch (SocketException e) {
						// A socket failure during the transfer reports -2, and any other read or
						// write failure reports -3; in either case the finally block below still
						// decides between completion and saving state.
						e.printStackTrace();
						Message msg = new Message();
						msg.what = 0;
						msg.arg1 = -2;
						downloader.handler.sendMessage(msg);
					} catch (IOException e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = 0;
						msg.arg1 = -3;
						downloader.handler.sendMessage(msg);
					} finally {

						Logger.getInstance();
						Logger.debug("Download", "finally");
						// Completion is judged only by the byte count matching the total. On a
						// match the temp file becomes the final file, the cfg file is removed,
						// arg1 0 is sent, and the progress notification is cancelled.
						if (downloadedBytes == this.totalBytes) {
							this.tempFile.renameTo(new File(savePath));
							this.configFile.delete();
							Message msg = new Message();
							msg.what = 0;
							msg.arg1 = 0;
							downloader.handler.sendMessage(msg);
							if (downloader.showNotification) {
								downloader.notifier.cancelNotification(downloader.notificationId);
							}

						} else {
							// Otherwise the total is rewritten to the cfg file so a later run can
							// resume, and -5 is sent unless the stop came from a pause.
							FileOutputStream fos = new FileOutputStream(
									configFile);
							DataOutputStream dos = new DataOutputStream(fos);

							try {
								dos.writeInt(totalBytes);
								dos.flush();
								dos.close();
								fos.flush();
								fos.close();
								if (!downloader.isPaused) {
									Logger.getInstance();
									Logger.debug("Download",
											"RETURNMSG_NOT_DOWNLOAD_ALL");
									Message msg = new Message();
									msg.what = 0;
									msg.arg1 = -5;
									downloader.handler.sendMessage(msg);
								}
							} catch (IOException e) {
								e.printStackTrace();
								Message msg = new Message();
								msg.what = 0;
								msg.arg1 = -3;
								downloader.handler.sendMessage(msg);
							}
						}

						// A pause is reported as -1, after any message sent above.
						if (downloader.isPaused) {
							Message msg = new Message();
							msg.what = 0;
							msg.arg1 = -1;
							downloader.handler.sendMessage(msg);

						}

					}

					break;
				// 416 means the server rejected the requested start offset, so both side files are
				// deleted and -4 is sent; the next run starts from zero.
				case HttpStatus.SC_REQUESTED_RANGE_NOT_SATISFIABLE: // 416
					if (this.tempFile != null) {
						this.tempFile.delete();
					}
					if (this.configFile != null) {
						this.configFile.delete();
					}
					Message msg = new Message();
					msg.what = 0;
					msg.arg1 = -4;
					downloader.handler.sendMessage(msg);

					break;
				// A redirect is not followed; it is reported with the same -2 code as other
				// unexpected statuses.
				case HttpStatus.SC_MOVED_TEMPORARILY: // 302

					Message redirectMsg = new Message();
					redirectMsg.what = 0;
					redirectMsg.arg1 = -2;
					downloader.handler.sendMessage(redirectMsg);

					break;
				default:

					Message errorMsg = new Message();
					errorMsg.what = 0;
					errorMsg.arg1 = -2;
					downloader.handler.sendMessage(errorMsg);

					break;
				}
			} catch (FileNotFoundException e) {
				// A temp or cfg file that cannot be opened is reported as -3.
				e.printStackTrace();
				Message msg = new Message();
				msg.what = 0;
				msg.arg1 = -3;
				downloader.handler.sendMessage(msg);
			} finally {
				if (raf != null) {
					try {
						raf.close();
					} catch (IOException e) {
					}
				}
			}
		} finally {
			// The URL is removed from runningDownloads on every exit path, including the early
			// return.
			ProgressNotifier.runningDownloads.remove(url);
		}
		return;
	}

}
