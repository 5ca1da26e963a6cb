/*
 * Decides where downloaded data is written and opens a stream to it. openOutputStream first tries
 * dir/name and accepts it only when its canonical path stays inside dir. If that fails, it falls
 * back to a private file in the app's internal storage. The chosen absolute path is appended to
 * the caller's StringBuffer. The class also measures and formats file sizes.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

public final class FileUtils {
	//get file size
	static public long fileLength(String fileName){
		if(fileName == null ? false : new File(fileName).exists()) {
			try {
				FileInputStream in = new FileInputStream(fileName);
				try {
					return in.available();
				} finally {
					in.close();
				}
			} catch (IOException ex) {
			}
		}
		return 0L;
	}
	
	//format file size
	static public String formatSize(long size) {
		// Sizes under 1024 KB print as whole kilobytes, larger ones as megabytes with one decimal;
		// 1572864 bytes is 1536 KB, so it prints 1.5MB.
		double delta = (size / 1024.0);
		if(delta < 1024)
			return (new DecimalFormat("####")).format(delta) + "KB";
		return (new DecimalFormat("####.0")).format(delta / 1024) + "MB";
	}
	
	//create file in the given directory
	private static File createFile(String dir, String name) {
		File f = new File(dir + '/' + name);
		try {
			if(!isWithin(new File(dir + '/'), f))
				return null;
		} catch (IOException e) {
			return null;
		}
		if(f.exists())
			return f;
		
		try {
			f.getParentFile().mkdirs();
			boolean result = f.createNewFile();
			return (result) ? f : null;
		} catch (IOException e) {
			return null;
		}
	}
	
	//check that a file lies inside the given base directory
	private static boolean isWithin(File base, File f) throws IOException {
		String b = base.getCanonicalPath();
		String p = f.getCanonicalPath();
		// The trailing separator keeps a sibling such as /data/files2 from counting as inside
		// /data/files.
		return p.startsWith(b.endsWith(File.separator) ? b : b + File.separator);
	}
	
	//create file in internal storage
	private static File createInternalFile(Context context, String name) {
		try {
			// Opening and then closing the stream creates an empty private file, whose path
			// getFileStreamPath then returns.
			FileOutputStream fos = context.openFileOutput(name, Context.MODE_PRIVATE);
			if(fos != null) {
				fos.close();
				return context.getFileStreamPath(name);
			}
		} catch (IOException e) {
			return null;
		}
		return null;
	}
	
	public static FileOutputStream openOutputStream(Context context, String filePath, String fileName, boolean append, StringBuffer path) {
		FileOutputStream output = null;
		
		File file = createFile(filePath, fileName);
		if(file != null) {
			try {
				output = (append ? (new FileOutputStream(file, true)) : (new FileOutputStream(file)));
				path.append(file.getAbsolutePath());
				return output;
			} catch (FileNotFoundException e) {
			}
		}
		
		// openFileOutput takes a bare name, so names that contain the separator, or equal "." or
		// "..", are refused before the fallback.
		if(fileName == null || fileName.indexOf(File.separatorChar) != -1 || fileName.equals("..") || fileName.equals("."))
			return null;
		file = createInternalFile(context, fileName);
		if(file == null)
			return null;
		try {
			output = (append ? (context.openFileOutput(fileName, Context.MODE_APPEND | Context.MODE_PRIVATE)) : (context.openFileOutput(fileName, Context.MODE_PRIVATE)));
			path.append(file.getAbsolutePath());
		} catch (FileNotFoundException e) {
			return null;
		}
		return output;
	}
}
