/*
 * Appends timestamped lines to a per-day file on external storage through one lazily opened,
 * shared buffered stream. writeLog opens the stream on first use, writes "[HH:mm:ss]", the line
 * and a newline, then flushes. closeLog closes the stream and drops the instance, so the next
 * write opens it again.
 */
package com.quararex.cloudary.push;

import android.os.Environment;

import com.quararex.cloudary.util.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class PushLog {
	private static PushLog instance;
	private BufferedOutputStream writer;

	/**
	 * If storage is not "mounted", construction still succeeds with writer left null. Because that
	 * instance is cached, later writes are silently skipped and the mount check is not repeated
	 * until closeLog, which also leaves such an instance cached.
	 */
	private PushLog() throws IOException {
		String state = Environment.getExternalStorageState();
		boolean mounted = state != null && state.equals("mounted");
		if (mounted) {
			File path = Environment.getExternalStorageDirectory();
			File dir = new File(path, "snda/cloudary/log/");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			String fileName = dir.getAbsolutePath() + "/push.log";
			
			// The file suffix is the date at open time ("push.log-yyyyMMdd"), and every later line
			// goes to that file until the log is closed and reopened.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
			String currentDate = dateFormat.format(new Date());
			File file = new File(fileName + "-" + currentDate);
			if (!file.exists()) {
				file.createNewFile();
			}
			this.writer = new BufferedOutputStream(new FileOutputStream(file,
					true), 8192);
		}
	}

	private static PushLog getInstance() {
		if (instance == null) {
			try {

				instance = new PushLog();
				// instance is already assigned here, so the nested writeLog gets it from
				// getInstance instead of recursing.
				writeLog("Opened log.");
			} catch (Exception e) {
				// A failed open leaves instance null, so the next writeLog tries to open the file
				// again.
				instance = null;
			}
		}
		return instance;

	}

	public static void writeLog(String line) {
		try {
			PushLog logObj = getInstance();
			if (logObj != null && logObj.writer != null) {
				// A null line writes nothing but still flushes.
				if (line != null) {
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"[HH:mm:ss]", Locale.CHINA);
					logObj.writer.write(dateFormat.format(new Date()).getBytes());
					logObj.writer.write(line.getBytes());
					logObj.writer.write('\n');
				}
				logObj.writer.flush();
			}
		} catch (Exception e) {
			Logger.getInstance().error("PushLog", "write log exception:" + e.getMessage());
		}
	}

	public static void closeLog() {
		try {
			if (instance != null && instance.writer != null) {
				instance.writer.close();
				instance.writer = null;
				instance = null;
			}
		} catch (Exception e) {
		}
	}
}
