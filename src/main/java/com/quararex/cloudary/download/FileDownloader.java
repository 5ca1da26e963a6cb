package com.quararex.cloudary.download;

import android.util.Log;

import com.quararex.cloudary.util.DensityUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

/**
 * Existing file counts as downloaded: 200 is returned with no request.
 */
public final class FileDownloader extends DownloadStatusWriter {
	@Override
	public final int updateChapterStatus(String url, String dir, String name) {
		int rc= 200;
		File file = new File(dir, name);
		if (file.exists()) {
			return rc;
		}

		InputStream is = null;
		FileOutputStream os = null;
		try {
			// Created before the request, so a non-200 reply leaves an empty file for the check in
			// finally to delete.
			os = new FileOutputStream(file);

			byte[] buffer = new byte[1024];
			HttpResponse resp = HttpClientHolder.execute(url);
			rc = resp.getStatusLine().getStatusCode();
			switch (rc) {
			case HttpStatus.SC_OK:
				is = resp.getEntity().getContent();
				break;
			default:
				return rc;
			}
			for (int len = -1; ((len = is.read(buffer)) != -1);) {
				os.write(buffer, 0, len);
			}
			return rc;
		} catch (FileNotFoundException e) {
			// the file could not be created and the sd card is not available
			if(!DensityUtil.isSdCardAvailable()){
				return -999;
			}
		} catch (Exception exception) {
			// any other failure ends with -1 below
		} catch (Error e) {
			Log.d("downloadjob", e.getMessage());
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				file.delete();
				return -1;
			}
			// Returning here overrides any earlier return, so an empty file always yields -1.
			if (file.length() == 0) {
				file.delete();
				return -1;
			}
		}
		return -1;
	}
}
