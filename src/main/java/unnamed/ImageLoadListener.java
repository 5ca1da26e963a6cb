package unnamed;

import android.graphics.drawable.Drawable;

/** Gets each image an ImageLoadTask fetched (null when it failed). */
public interface ImageLoadListener {
    void onImageLoaded(Drawable drawable, String url);
}
