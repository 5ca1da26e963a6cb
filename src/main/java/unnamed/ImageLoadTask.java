package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;

/** Fetches one image and hands it to its listener (null when it could not be had). */
public final class ImageLoadTask extends AsyncTask<Void, Void, Drawable> {
    private final ImageLoadListener listener;
    private final String url;

    public ImageLoadTask(ImageLoadListener listener, String url) {
        this.listener = listener;
        this.url = url;
    }

    @Override
    protected final Drawable doInBackground(Void... params) {
        HttpURLConnection connection = RecommendHttpClient.openConnection2(url);
        if (connection == null) {
            return null;
        }
        try {
            InputStream in = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap == null ? null : new BitmapDrawable(bitmap);
        } catch (Exception e) {
            return null;
        } finally {
            connection.disconnect();
        }
    }

    @Override
    protected final void onPostExecute(Drawable drawable) {
        listener.onImageLoaded(drawable, url);
    }
}
