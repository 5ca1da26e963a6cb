/*
 * A BitmapDrawable that also keeps a weak reference to the ImageTask loading a view's real image,
 * so that task can be found from the view's drawable.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

final class ImageTaskDrawable extends BitmapDrawable {
    private final WeakReference taskRef;

    public ImageTaskDrawable(Resources resources, Bitmap bitmap, ImageTask imageworkeradaptertask) {
        super(resources, bitmap);
        taskRef = new WeakReference(imageworkeradaptertask);
    }

    /**
     * Returns null once the task has been garbage-collected.
     */
    public final ImageTask getTask() {
        return (ImageTask)taskRef.get();
    }
}
