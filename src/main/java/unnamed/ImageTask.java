/*
 * Loads one bitmap for one ImageView off the UI thread on behalf of ImageLoader2, trying its
 * memory cache first and loadBitmap second, then shows the result. The view is held weakly. Each
 * step runs only while ImageLoader2.getBitmapTask still returns this task for the view, so a
 * result reaches only a view still bound to this task.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

final class ImageTask extends AsyncTaskBase
{

    @Override
    protected final Object doInBackground( Object aobj[] )
    {
    	Bitmap bitmap;
    	String imageKey;

        // The first argument is the image source; its string form is the memory-cache key.
        source = aobj[0];
        imageKey = String.valueOf(source);
        bitmap = null;
        
        if (loader.memoryCache != null && !isCancelled()) {
        	ImageView imageview = (ImageView)imageViewRef.get();
        	ImageTask temp = ImageLoader2.getBitmapTask(imageview);
        	// A view that was collected or is now bound to another task counts as gone, and the
        	// lookup is skipped.
        	if(this != temp){
        		imageview = null;
        	}
        	if(imageview != null && !loader.cancelled){
        	    bitmap = loader.memoryCache.get(imageKey);
        	}
        }
        // The full loadBitmap runs only on a cache miss, behind the same binding and cancel
        // checks.
        if (bitmap == null && !isCancelled()) {
        	ImageView imageview = (ImageView)imageViewRef.get();
        	ImageTask temp = ImageLoader2.getBitmapTask(imageview);
        	if(this != temp){
        		imageview = null;
        	}
        	if(imageview != null && !loader.cancelled){
        	    bitmap = loader.loadBitmap(aobj[0]);
        	}
        }
        if (bitmap != null && loader.memoryCache != null) {
            // A bitmap found either way is stored under imageKey, together with
            // loader.getCacheKey(source).
            loader.memoryCache.put(imageKey, bitmap, loader.getCacheKey(source));
        }
        return bitmap;
    }

    @Override
    protected final void onPostExecute( Object obj )
    {
    	Bitmap bitmap = (Bitmap)obj;
    	ImageView imageview;
    	ImageTask temp;
    	// A cancelled task or loader drops the result even when a bitmap was loaded.
    	if (isCancelled() || loader.cancelled) {
    		bitmap = null;
    	}
 
    	imageview = (ImageView)imageViewRef.get();
    	temp = ImageLoader2.getBitmapTask(imageview);
    	
        if (this != temp)
        {
            imageview = null;
        }
        if (bitmap != null && imageview != null)
        {
            loader.showBitmap(imageview, bitmap);
        }
    }
    
    final ImageLoader2 loader;
    private final WeakReference imageViewRef;
    Object source;

    public ImageTask(ImageLoader2 imageWorker, ImageView imageview)
    {
    	super();
        loader = imageWorker;
        imageViewRef = new WeakReference(imageview);
    }
}
