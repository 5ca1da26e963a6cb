/*
 * Helpers for the recommendation UI and its storage. bindButton styles a button by item status and
 * attaches either DownloadClickListener or DetailClickListener. startDownload, reached through
 * DetailClickListener, installs a complete download or offers a re-download through
 * RedownloadListener. The remaining methods are independent utilities: an HTTP GET reader with
 * gzip support, text and key/value files in a fixed external-storage directory, gzip compression
 * and two time comparisons.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.format.Time;
import android.util.Log;
import android.widget.Button;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class RecommendUtils {
	/**
	 * Drawables and strings are looked up by name at run time in the application's package, so the
	 * app must ship resources with these names. A null button or item leaves the button untouched.
	 */
	public static void bindButton(Activity activity, ResultCallback listener,
			Button button, RecommendItem item, boolean fromList) {
		if ((button == null) || (item == null)) {
			return;
		}

		Context context = activity.getApplicationContext();
		Resources res = context.getResources();

		// Status 3 gets the download look, 4 gets the gray installed look, 2 gets the update look,
		// and 1 and 0 get the downloaded look. Any other status keeps the button's earlier look.
		if (item.status == 3) {
			button.setBackgroundResource(res.getIdentifier(
					"sdw_recommend_btn_download_style", "drawable", context
							.getPackageName()));
			button.setTextColor(ButtonColors.DARK_GRAY);
			button.setText(res.getIdentifier("rc_download", "string", context
					.getPackageName()));
		} else if (item.status == 4) {
			button.setBackgroundResource(res.getIdentifier(
					"sdw_recommend_btn_background_gray_normal", "drawable",
					context.getPackageName()));
			button.setTextColor(ButtonColors.GRAY);
			button.setText(res.getIdentifier("rc_installed", "string", context
					.getPackageName()));
		} else if (item.status == 2) {
			button.setBackgroundResource(res.getIdentifier(
					"sdw_recommend_btn_update_style", "drawable", context
							.getPackageName()));
			button.setTextColor(ButtonColors.WHITE);
			button.setText(res.getIdentifier("rc_update", "string", context
					.getPackageName()));
		} else if ((item.status == 1) || (item.status == 0)) {
			button.setBackgroundResource(res.getIdentifier(
					"sdw_recommend_btn_install_style", "drawable", context
							.getPackageName()));
			button.setTextColor(ButtonColors.WHITE);
			button.setText(res.getIdentifier("rc_downloaded", "string", context
					.getPackageName()));
		}

		// Statuses 3 and 2 start a download, and 1 and 0 go to the install path. Every other
		// status, including 4, clears any earlier listener.
		if ((item.status == 3) || (item.status == 2)) {
			button.setOnClickListener(new DownloadClickListener(fromList, item,
					listener, activity, context));
		} else if ((item.status == 1) || (item.status == 0)) {
			button.setOnClickListener(new DetailClickListener(item, activity,
					listener));
		} else {
			button.setOnClickListener(null);
		}
	}

	public static void startDownload(Activity activity,
			ResultCallback listener, String filePath) {
		startDownload(activity, listener, filePath, true);
	}

	/**
	 * A null path returns at once. A matching task whose item exists and whose totalSize equals
	 * the file's length on disk is installed. Otherwise the item's status is refreshed and
	 * reported, and, when the flag is set, the re-download prompt appears, including when no task
	 * matches the path.
	 */
	public static void startDownload(Activity activity,
			ResultCallback listener, String filePath,
			boolean showDialogForCorruptedFile) {
		if (filePath == null) {
			return;
		}

		long fileLength = FileUtils.fileLength(filePath);

		DownloadTask task = RecommendManager.getInstance().appInfoMap
				.findByPath(filePath);
		if (task != null) {
			RecommendItem item = RecommendManager.getInstance().getAppItem(
					task.appId);

			if (item != null) {
				// the file is complete, install it
				if (task.totalSize == fileLength) {
					// For example, a totalSize of 1048576 with a 1048576-byte file installs, while
					// a 524288-byte file falls through to the prompt.
					ApkInstaller.install(activity, filePath);
					return;
				}

				item.updateStatus(activity);
				RecommendScheduler.reportAppStatus(item);
			}
		}

		if (showDialogForCorruptedFile) {
			RedownloadListener dialogListener = new RedownloadListener(
					filePath, activity, listener);
			new DialogHelper(activity).show3("提示", "文件已经被损坏，是否要重新下载?",
					dialogListener);
		}
	}

	/**
	 * Returns the body decoded as UTF-8, or an empty string if opening or reading fails; the
	 * failure is only logged. The finally block closes the stream and disconnects the connection
	 * on every path.
	 */
	public static String readUrl(String url) {
		Log.d("Rmd2.6h", "readFromUrl:" + url);
		String strResponse = "";
		HttpURLConnection connection = RecommendHttpClient.openConnection2(url);

		InputStream is = null;
		try {
			connection.setRequestMethod("GET");
			is = connection.getInputStream();
			String contentEncoding = connection.getHeaderField("Content-Encoding");

			// the response body may be gzip-compressed
			if ((contentEncoding != null)
					&& (contentEncoding
							.equalsIgnoreCase("gzip"))) {
				GZIPInputStream gis = new GZIPInputStream(is);
				strResponse = StreamUtils.readString(gis, "utf8");
				gis.close();
			} else {
				strResponse = StreamUtils.readString(is, "utf8");
			}

			is.close();
		} catch (Exception e) {
			Log.w("Rmd2.6h", "readFromUrl e:" + e.toString());
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			if (connection != null) {
				connection.disconnect();
			}
		}

		Log.d("Rmd2.6h", "readFromUrl strResponse:" + strResponse);
		return strResponse;
	}

	/**
	 * Creates the directory if it is missing. Returns null when the directory cannot be made, the
	 * file does not exist or reading fails.
	 */
	public static String readFile(String fileName) {
		File dir = new File("/sdcard/snda/rmd/file/");
		if ((dir.exists()) || (dir.mkdirs())) {
			File file = new File(dir, fileName);

			if (!file.exists())
				return null;
		} else {
			return null;
		}
		StringBuffer buffer = null;

		File file = new File(dir, fileName);
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			buffer = new StringBuffer();
			String line;
			// Lines are joined without separators and the result is trimmed, so a file holding
			// "ab\ncd \n" yields "abcd".
			while ((line = reader.readLine()) != null) {
				buffer.append(line);
			}

			reader.close();

			return buffer.toString().trim();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * Overwrites the file with the text. Returns true only after a successful write and flush, and
	 * false if the directory cannot be made or an IOException occurs.
	 */
	public static boolean writeFile(String text, String fileName) {
		File dir = new File("/sdcard/snda/rmd/file/");
		if ((dir.exists()) || (dir.mkdirs())) {
			File file = new File(dir, fileName);
			BufferedWriter writer = null;
			try {
				writer = new BufferedWriter(new FileWriter(file));
				writer.write(text);
				writer.flush();
				return true;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (writer != null) {
						writer.close();
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}

		return false;
	}

	public static Map readMap(String fileName) {
		File dir = new File("/sdcard/snda/rmd/file/");
		if ((dir.exists()) || (dir.mkdirs())) {
			File file = new File(dir, fileName);

			if (!file.exists())
				return null;
		} else {
			return null;
		}
		File file = new File(dir, fileName);
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			StringBuffer stringBuffer = new StringBuffer();
			Map map = new HashMap();
			String line;
			// each line holds "key value"
			while ((line = reader.readLine()) != null) {
				// Only lines that split on single spaces into exactly two parts are kept: "k v"
				// maps k to v, but "k v w", "k  v" and a line with no space are skipped. A later
				// duplicate key replaces the earlier one.
				String[] keyValueArray = line.split(" ");
				if ((keyValueArray != null) && (keyValueArray.length == 2)) {
					map.put(keyValueArray[0], keyValueArray[1]);
				}
			}

			reader.close();

			return map;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * Writes one "key value" line per entry, replacing the file. Keys and values must be Strings,
	 * and must contain no spaces to read back through readMap.
	 */
	public static boolean writeMap(Map map, String fileName) {
		File dir = new File("/sdcard/snda/rmd/file/");
		if ((dir.exists()) || (dir.mkdirs())) {
			File file = new File(dir, fileName);
			// The null check comes before the FileWriter is opened, so a null map returns false
			// and leaves any existing file intact.
			if (map == null) {
				return false;
			}
			BufferedWriter writer = null;
			try {
				writer = new BufferedWriter(new FileWriter(file));
				Iterator iter = map.keySet().iterator();
				while (iter.hasNext()) {
					String key = (String) iter.next();
					String value = (String) map.get(key);
					writer.write(key + " " + value + "\n");
				}

				writer.flush();
				return true;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (writer != null) {
						writer.close();
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}

		return false;
	}

	/**
	 * finish and close write the gzip trailer before the buffer is copied out. Any failure is
	 * rethrown as an Exception with the message "gzip failed" that wraps the cause.
	 */
	public static byte[] gzipCompress(byte[] originalData) throws Exception {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		GZIPOutputStream gosCompressed = null;
		try {
			gosCompressed = new GZIPOutputStream(outputStream);
			gosCompressed.write(originalData);
			gosCompressed.finish();
			gosCompressed.close();
			outputStream.close();
			return outputStream.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			throw new Exception("gzip failed", e);
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("gzip failed", e);
		}
	}

	// true when time1 is less than 24 hours after time2
	public static boolean isSameDay(long time1, long time2) {
		// A negative delta, where time1 is before time2, also counts. time1 = time2 + 90000000
		// gives false, because that exceeds 86400000 ms (24 hours).
		long delta = time1 - time2;
		Log.d("Rmd2.6h", "is Sameday time value:" + delta);
		if (delta < 86400000)
			Log.d("Rmd2.6h", "is Sameday");
		return delta < 86400000L;
	}

	/**
	 * Both times are read in the local time zone, and only day of year and hour are compared, so
	 * the year plays no part.
	 */
	public static boolean isSameHour(long time1, long time2) {
		Time t1 = new Time();
		t1.set(time1);
		int day1 = t1.yearDay;
		int hour1 = t1.hour;
		Time t2 = new Time();
		t2.set(time2);
		int day2 = t2.yearDay;
		int hour2 = t2.hour;
		return (day1 == day2) && (hour1 == hour2);
	}
}
