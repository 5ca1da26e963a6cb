/*
 * Keeps downloaded images as files in an "image" folder on external storage and decodes them back
 * into bitmaps. downloadFile streams an HTTP body into a temp file in that folder and, on status
 * 200, renames it to the name FileNameUtil.fromUrl derives from the URL. isCached and loadBitmap
 * look up that same derived name, so all three depend on one mapping. loadBitmap reads the image
 * bounds first, then decodes with a sample size fitted to the screen size stored in
 * CloudaryApplication.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.quararex.cloudary.CloudaryApplication;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public final class BitmapDownloadUtil {
  /**
   * True when a file with the derived name exists; the file's contents are not checked.
   */
  public static boolean isCached(String urlOrMd5) {
    return new File(getCacheDir() + FileNameUtil.fromUrl(urlOrMd5)).exists();
  }

  public static Bitmap loadBitmap(String url) {
    Bitmap bm = null;
    if ((!TextUtils.isEmpty(url)) && (isCached(url))) {
      try {
        String file = getCacheDir() + FileNameUtil.fromUrl(url);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels, so the
        // sample size can be chosen before the real decode.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, opts);
        opts.inJustDecodeBounds = false;
        if ((CloudaryApplication.screenHeight > 0) && (CloudaryApplication.screenWidth > 0))
          opts.inSampleSize = BitmapUtil.computeSampleSize(opts, CloudaryApplication.screenHeight, CloudaryApplication.screenWidth);
        else
          opts.inSampleSize = 2;
        bm = BitmapFactory.decodeFile(file, opts);
      } catch (Exception ex) {
        // Any decode failure is logged and the method returns null, the same as a cache miss.
        Log.e("BitmapDownloadUtil", "decode bitmap error " + ex.getMessage());
      }
    }
    return bm;
  }

  public static File downloadFile(String urlString) {
    HttpURLConnection urlConnection = null;
    File temp = null;
    BufferedInputStream in = null;
    FileOutputStream out = null;
    File dir = new File(getCacheDir());
    if (!dir.exists())
      dir.mkdir();
    try {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
        System.setProperty("http.keepAlive", "false");

      // Writing into a temp file first means the cached name appears only after the whole body has
      // been written.
      temp = File.createTempFile("bitmap", null, dir);
      urlConnection = (HttpURLConnection) new URL(urlString).openConnection();

      if (urlConnection.getResponseCode() == 200) {
        byte[] buff = new byte[4096];
        in = new BufferedInputStream(urlConnection.getInputStream());
        out = new FileOutputStream(temp);

        int count = 0;
        while ((count = in.read(buff)) > 0) {
          out.write(buff, 0, count);
        }
        File cache = new File(dir, FileNameUtil.fromUrl(urlString));
        // Any older copy is removed before the rename puts the new file in its place.
        if (cache.exists())
          cache.delete();
        temp.renameTo(cache);
        in.close();
        out.close();

        return cache;
      }

      // A non-200 response discards the temp file and returns null.
      temp.delete();
      return null;
    } catch (IOException e) {
      if ((temp != null) && (temp.exists()))
        temp.delete();
    } finally {
      // The streams are closed here a second time; closeQuietly skips nulls and swallows
      // IOException, so cleanup cannot hide the method's result.
      closeQuietly(in);
      closeQuietly(out);
      if (urlConnection != null)
        urlConnection.disconnect();
    }
    return null;
  }

  private static void closeQuietly(Closeable c) {
    if (c == null)
      return;
    try {
      c.close();
    } catch (IOException ignored) {
    }
  }

  private static String getCacheDir() {
    return Environment.getExternalStorageDirectory().getPath() + File.separator + "image" + File.separator;
  }
}
