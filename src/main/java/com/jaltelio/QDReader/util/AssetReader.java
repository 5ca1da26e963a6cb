package com.jaltelio.QDReader.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/** Reads the program's assets and text files, writes text files, clears the cache folders. */
public class AssetReader {
	/** The bytes of an asset; empty when it is missing. */
	public static byte[] read(Context context, String name) {
		try {
			return readAll(context.getAssets().open(name));
		} catch (Exception e) {
			return new byte[0];
		}
	}

	public static String readAsset(Context context, String name) {
		try {
			return new String(read(context, name), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/** The text of a file, or null when it cannot be read. */
	public static String readText(File file, String charset) {
		try {
			return new String(readAll(new FileInputStream(file)), charset);
		} catch (Exception e) {
			return null;
		}
	}

	public static String readFile(File file, String charset) {
		return readText(file, charset);
	}

	public static boolean writeText(File file, String text) {
		try {
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(text.getBytes("UTF-8"));
			} finally {
				out.close();
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static void deleteTree(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				deleteTree(c);
			}
		}
		f.delete();
	}

	/** Empties the cache folder of the application. */
	public static void clearCache(Context context) {
		File[] children = context.getCacheDir().listFiles();
		if (children != null) {
			for (File c : children) {
				deleteTree(c);
			}
		}
	}

	/** Lets go of what was read for this run (nothing is held beyond the files). */
	public static void release(Context context) {
	}
}
