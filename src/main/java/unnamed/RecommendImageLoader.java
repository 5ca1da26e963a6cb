package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Icon and screenshot loader of the recommend module: a file cache in the given folder named by
 * the URL's hash, filled from the network on a background thread. The view's tag holds the URL
 * it waits for, so a recycled row never shows an older image.
 */
public final class RecommendImageLoader {

	public static void display(Context context, final ImageView view, final String url, String dir) {
		if (view == null || url == null) {
			return;
		}
		view.setTag(url);
		final File file = new File(dir, UrlHasher.hash(url));
		if (file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			if (bitmap != null) {
				view.setImageBitmap(bitmap);
				return;
			}
		}
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = fetch(url, file);
				if (bitmap == null) {
					return;
				}
				view.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(view.getTag())) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		}.start();
	}

	private static Bitmap fetch(String url, File file) {
		HttpURLConnection connection = RecommendHttpClient.openConnection2(url);
		if (connection == null) {
			return null;
		}
		InputStream in = null;
		OutputStream out = null;
		File part = null;
		try {
			connection.setRequestMethod("GET");
			connection.setDoOutput(false);
			in = connection.getInputStream();
			File parent = file.getParentFile();
			if (parent != null) {
				parent.mkdirs();
			}
			part = new File(file.getPath() + ".tmp");
			out = new FileOutputStream(part);
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			part.renameTo(file);
			return BitmapFactory.decodeFile(file.getPath());
		} catch (Exception e) {
			closeQuietly(out);
			if (part != null) {
				part.delete();
			}
			return null;
		} finally {
			closeQuietly(out);
			closeQuietly(in);
			connection.disconnect();
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception ignored) {
			}
		}
	}
}
