/*
 * Downloads one chapter's audio over HTTP into the file chapterId under directory bookId, resuming
 * partial data and keeping progress in the shared DownloadItem. An existing non-empty target file
 * counts as done at once. Otherwise bytes go into a .tmp file whose length sets the Range start,
 * and up to ten attempts each build a fresh HttpClient, check the content type, store the total
 * size in the chapter table and stream into the temp file. onDataChanged clears the running flag
 * so the read loop stops before its next read. Once the task reports finished, the temp file is
 * renamed, the task completed and the length recorded.
 */
package com.quararex.cloudary.download;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.quararex.cloudary.AppConfig;
import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.database.ChapterTable;
import com.quararex.cloudary.database.ReaderSettings;
import com.quararex.cloudary.util.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import unnamed.ApiClient;
import unnamed.StatPreference;

/**
 * 连接网络下载章节音频数据，并写入SD卡。 
 */
public class ChapterDownloader extends DownloadStatusWriter {
    private static final String TAG = ChapterDownloader.class.getSimpleName();
	/**
	 * Set at the start of updateChapterStatus and cleared by onDataChanged; both the read loop and
	 * the retry loop check it.
	 */
	private boolean running;
	/**
	 * Resume offset in bytes, reloaded from the task's downloaded size at the start of each
	 * attempt and set to 0 when a 200 reply sends the whole file.
	 */
	private long downloadedBytes;
	/**
	 * Expected file length in bytes. It is used as the Range end and is replaced by the total the
	 * server's reply gives (bytes on disk plus its content length) once a response arrives.
	 */
	private long originLength;
	private DownloadItem task;

	/** 停止正在进行的下载循环 */
	@Override
	public final void onDataChanged() {
		running = false;
	}

	/**
	 * Leaves task null and originLength 0, so updateChapterStatus on such an instance returns
	 * -10001 at once.
	 */
	public ChapterDownloader() {
	}

	/**
	 * 创建一个 ChapterDownloader 实例.
	 */
	public ChapterDownloader(long length, DownloadItem item) {
		super();
		downloadedBytes = 0;
		originLength = length;
		task = item;
	}

	/**
	 * 下载章节音频并保存到 SD 卡，支持断点续传。
	 *
	 * 文件先写入同名的 .tmp 文件，下载完成后重命名为目标文件名。
	 *
	 * @param chapterUrl
	 *            章节文件 URL 地址
	 * @param bookId
	 *            保存文件的目录
	 * @param chapterId
	 *            章节文件名
	 * @return 成功则返回 200
	 */
	@Override
	public final int updateChapterStatus(String chapterUrl, String bookId, 
			String chapterId) {

	    if(originLength == 0 || task == null)
        {
            return -10001;
        }
        if (AppConfig.DEBUG)
            ;
        running = true;
        
        File mp3File = new File(bookId, chapterId);
        // A zero-byte target file is deleted so that it is downloaded again instead of being
        // counted as done.
        if(mp3File.exists() && mp3File.length() == 0L)
        	mp3File.delete();
        
        if (mp3File.exists()) 
        {
            // Nothing is fetched, so the whole expected length is added to progress in one step.
            task.addDownloadedSize(originLength);
            task.completeDownload();
            return 200;
        } 
        else {
            // Every "mp3" in the name becomes "tmp", e.g. 12.mp3 gives 12.tmp. A name without
            // "mp3" is unchanged; the target is already known to be absent, so this lookup finds
            // nothing and the branch below builds the name instead.
            String tmpFileName = chapterId.replace("mp3","tmp");
            File tmpFile = new File(bookId, tmpFileName);
            if(!tmpFile.exists())
            {
            	tmpFile = null;
            }
            
            // Progress is reset before the resume offset is applied, so counts from an earlier run
            // are not added again.
            task.setDownloadedSize(0);

            if (tmpFile != null && tmpFile.exists()) 
            {  
                // e.g. a 40000-byte .tmp file gives downloadedBytes 40000, stored in the task as
                // an int.
                downloadedBytes = tmpFile.length();
                task.setDownloadedSize((int) downloadedBytes);
                task.addDownloadedSize(0L);// 更新进度
            } 
            else
            {
				// Without a dot in the chapter id no temp name can be built, so -10000 is
				// returned; otherwise e.g. 12.mp3 yields 12.tmp, created empty if absent.
				int index = chapterId.indexOf(".");
				if(index == -1)
					return -10000;
				String realName = chapterId.subSequence(0, index).toString();
                File f = new File(new File(bookId), realName + ".tmp");
                if(!f.exists())
                {
                    try {
                        f.createNewFile();
                    } catch (IOException e) {
                        // A failed create is only printed; the FileOutputStream opened below
                        // creates the file itself when it can.
                        e.printStackTrace();
                    }
                }
                tmpFile = f;
            }

            long length = 0;
            String contentType = "";
            int code = 0;
            // Kept only for the log lines, since originLength is overwritten after each reply.
            long initialLength = originLength;
            int maxRetry = 10;

            for (int tryCount = 0; tryCount < maxRetry; tryCount++) 
            {
                long totalSize = 0L;

                // Each attempt resumes from the task's count, which the previous attempt's writes
                // have advanced.
                downloadedBytes = task.getDownloadedSize();
                HttpClient httpClient = null;
                try {
					HttpParams httpParameters = new BasicHttpParams();
					// Connect and read timeouts are 3 seconds; a timeout throws, is caught below
					// and counts as one failed attempt.
					HttpConnectionParams.setConnectionTimeout(httpParameters,	3000);
					HttpConnectionParams.setSoTimeout(httpParameters, 3000);
					httpClient = new DefaultHttpClient(httpParameters);

					HttpHost proxy = CloudaryApplication
							.getProxyHost();
					if (proxy != null)
						httpClient.getParams().setParameter(
								"http.route.default-proxy", proxy);
					HttpGet httpGet = new HttpGet(chapterUrl);

					// 在http请求中设置断点续传的位置
					Logger.getInstance();
					Logger.info(TAG, task.getId() + " setHeader,Range bytes="
                            + downloadedBytes + "-" + originLength);
					
					// The Range end is originLength, either the expected size or the total from
					// the previous reply, e.g. bytes=40000-100000 after a 40000-byte partial file.
					httpGet.setHeader("Range", "bytes="
							+ downloadedBytes + "-" + originLength);

					httpGet
							.setHeader("Accept",
									"image/gif,image/jpeg,image/pjpeg,application/X-shockwave-flash,application/xaml+xml,application/vnd.ms-xpsdocument,application/X-ms-xbap,application/X-ms-application,application/vnd.ms-excel,application/vnd.ms-powerpiont,application/msword,*/*");
					httpGet.setHeader("Accept-Language", "zh-CN");

					httpGet.setHeader("Referer", chapterUrl);
					httpGet.setHeader("Charset", "UTF-8");

					httpGet
							.setHeader(
									"User-Agent",
									"Mozilla/4.0(compatible;MSIE 8.0;Windows NT5.2;Trident/4.0;.NET CLR 1.1.4322;.Net CLR 2.0.50727;.NET CLR 3.0.04506.30;.NET CLR 3.0.4506.2152;.NET CLR 3.5.30729");
					httpGet.setHeader("Connection", "Keep-Alive");
					HttpResponse httpResponse = httpClient
							.execute(httpGet);
					
					HttpEntity httpEntity = httpResponse.getEntity();
					 
                    length = httpEntity.getContentLength();
                    totalSize = length;
                    
                	// A reply without a Content-Type becomes an empty string, which fails the type
                	// check below.
                	contentType = httpEntity.getContentType() == null ? "" : httpEntity.getContentType().getValue();
                	code = httpResponse.getStatusLine().getStatusCode();
                    
                    Logger.getInstance();
                    Logger.info(TAG, task.getId() + " contentType=" + contentType 
                            + ",code=" + code 
                            + ",contentLength=" + length 
                            + ",originLength=" + initialLength);

                    // The expected type is audio/mpeg, except for URLs containing one particular
                    // host, for which application/octet-stream is expected.
                    String _contentType = "audio/mpeg";
                    if (chapterUrl.contains("listen.tingbook.com")) {
                        _contentType = "application/octet-stream";
                    }
                    
                	// A missing or different content type ends the whole call with 1003 and no
                	// retry; an HTML body is read and logged first. The match is by substring, so
                	// parameters after the type still pass.
                	if(TextUtils.isEmpty(contentType) || !contentType.contains(_contentType))
                	{
                	    if (!TextUtils.isEmpty(contentType) && contentType.equalsIgnoreCase("text/html"))
                	    {
                	        InputStream is = httpEntity.getContent();
                	        String error = ApiClient.readStream(is);
                	        Logger.getInstance();
                	        Logger.error(TAG, error);
                	    }
                	    return 1003;
                	}

                    // A 200 reply carries the whole file, so the partial bytes are discarded.
                    boolean append = true;
                    // e.g. a request for bytes=40000- answered with 200 and the full body is
                    // written from offset 0, not appended after the 40000 bytes already on disk.
                    if (code == 200 && downloadedBytes > 0L)
                    {
                        downloadedBytes = 0L;
                        task.setDownloadedSize(0);
                        append = false;
                    }

                    // A negative or zero Content-Length means the size is unknown, and the task's
                    // stored total is kept. Otherwise the reply holds the rest after the bytes on disk.
                    if (length <= 0L) 
                    {
                        totalSize = task.getTotalSize();
                    } 
                    else 
                    {
                        // e.g. 40000 bytes on disk plus a Content-Length of 60000 gives a total of
                        // 100000.
                        totalSize = downloadedBytes + length;
                    }
                    
                    task.setTotalSize(totalSize);
                    // The new total becomes the Range end of the next attempt.
                    originLength = totalSize;
                    
                    String bookid = DownloadItem.getBookPrefix(task.getId());
                    String chapterNo = DownloadItem.getChapterIndex(task.getId());
                    
                    // The chapter row is matched on the book prefix and chapter index parsed from
                    // the task id, both SQL-escaped; with no prefix the size is not stored.
                    if(!TextUtils.isEmpty(bookid))
                    {
                        ContentValues value = new ContentValues();
                        value.put("filesize", Long.valueOf(totalSize));
                        ReaderSettings.getInstance();
                        ReaderSettings.updateRows(ChapterTable.contentUri, value, 
                                "rpid_bookid = " + DatabaseUtils.sqlEscapeString(bookid)
                                        + " and chapter_id = " + DatabaseUtils.sqlEscapeString(String.valueOf(chapterNo)));
                    }
                    
                    // 追加数据到临时文件
                    InputStream is = httpEntity.getContent();
                    // Opens in append mode unless the server sent the whole file, so bytes from
                    // earlier attempts or runs stay and writing continues from the resume point.
                    BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(tmpFile, append));
                    try {
                    byte[] buffer = new byte[8192];
                    int byteOfData = 0;
                    // Reading stops at end of stream, when onDataChanged clears running, or when
                    // the task's status is no longer 1.
                    while(byteOfData != -1 && running && task.getStatus() == 1)
                    {
                    	// Checked before each read, so a task that is already finished gets no
                    	// extra bytes.
                    	if(task.isFinished())
                        {
                       		Logger.getInstance();
                   			Logger.info(TAG, "isDownloadComplete=true");
                   			break;
				    	}
                    	
                    	byteOfData = is.read(buffer);
                    	if(byteOfData == -1)
                    	{
                    		break;
                    	}
                    	
                    	// When fewer bytes remain than were read, only the remainder is written
                    	// and the loop ends, e.g. 3000 left and 8192 read writes 3000. A remainder
                    	// of zero or less writes the whole buffer.
                    	long cacheSize = task.getRemainingSize(); 
                        if(cacheSize < byteOfData && cacheSize > 0L)
                        {
                        	fos.write(buffer, 0, (int) cacheSize);
                            // Each chunk is flushed at once, so the temp file on disk keeps up
                            // with the progress the task reports.
                            fos.flush();
                            task.addDownloadedSize(cacheSize); // 增加下载进度
                            break;
                        }
                    	else
                    	{
                    		fos.write(buffer, 0, byteOfData);
                    		fos.flush();
                    		task.addDownloadedSize((long) byteOfData); // 增加下载进度
                        }
                    	
                    	if(task.isFinished())
                    	{
                    	    break;
                    	}
                    }
                    
               		Logger.getInstance();
           			Logger.info(TAG, "while end");
           			
                    } finally {
                    // The nested finally closes the output file even when closing the input
                    // throws.
                    try {
                    if (is != null) {
                        is.close();
                    }
                    } finally {
                    fos.close();
                    }
                    }
                    
               		Logger.getInstance();
           			Logger.info(TAG, "try end");
                } 
                catch (Exception exc) 
                {
                	// Any exception, such as a timeout or I/O error, is only printed; the attempt
                	// then falls through to the finish check and may be retried.
                	exc.printStackTrace();
                }
                finally
                {
                    // Shutting down the connection manager releases this attempt's connection; the
                    // next attempt builds a new client.
                    if (httpClient != null)
                        httpClient.getConnectionManager().shutdown();
                }
                
            	Logger.getInstance();
    			Logger.info(TAG, task.getId() + " downloaded size=" + task.getDownloadedSize() 
                        + ",file size=" + tmpFile.length() 
                        + ",totalsize=" + totalSize);
            	
            	// Completion is decided by the task rather than by end of stream, so a stream that
            	// ends early leads to another attempt.
            	if(task.isFinished())
                {
                    Logger.getInstance();
                    Logger.info(TAG, task.getId() + " downloaded success,rename to " + chapterId
                            + ",file size=" + tmpFile.length() 
                            + ",retry count=" + tryCount
                            + ",downloaded size=" + task.getDownloadedSize() 
                            + ",contentType=" + contentType 
                            + ",code=" + code 
                            + ",contentLength=" + length 
                            + ",originLength=" + initialLength);
                    
                    // Under the target name, a later call finds the file at the existence check
                    // and returns 200 without network work.
                    tmpFile.renameTo(new File(bookId, chapterId));
                    
                    ChapterDownloader.this.task.markComplete();
                    task.completeDownload();
                    
                    //统计
                    String bookid = DownloadItem.getBookPrefix(task.getId());
                    String chapterNo = DownloadItem.getChapterIndex(task.getId());
                    // The recorded length is the Content-Length of the last reply, i.e. the size
                    // of that reply's body.
                    String total = String.valueOf(length);
                    StatPreference.getInstance();
                    StatPreference.recordChapterLength(bookid, chapterNo, total);
                    return 200;
                }
                downloadedBytes = tmpFile.length();
                Logger.getInstance();
                Logger.info(TAG, task.getId() + " retry count=" + tryCount 
                        +",runFlag=" + running);
                // Another attempt follows only while running is set and the status is 1; otherwise
                // 1002 is returned at once.
                if(running && task.getStatus() == 1)
                    continue;
                else
            	return 1002;//stop
            }
        }
        // Reached after ten attempts end without the task finishing; ChapterDownloadRunnable calls
        // once more on -1.
        return -1;
	}

}
