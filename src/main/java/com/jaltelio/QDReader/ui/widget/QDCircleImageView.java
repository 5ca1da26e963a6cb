/*
 * An ImageView that draws its BitmapDrawable as a circle. On each draw it copies the source
 * bitmap, scales the copy to a square as wide as the view, masks it with a circle and draws the
 * result at the top-left. The result is then kept in BitmapCache until the next draw recycles it.
 * When the night mode read at construction is nonzero, a circle in borderPaint is drawn over the
 * image. Anything but a live BitmapDrawable, or a view of zero width or height, draws nothing,
 * because super.onDraw is never called.
 */
package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jaltelio.QDReader.core.BitmapCache;
import com.jaltelio.QDReader.core.image.BitmapDecoder;
import com.jaltelio.QDReader.ui.BaseApplication;

public class QDCircleImageView extends ImageView
{
    private Paint borderPaint = new Paint();
    /**
     * Nonzero means the borderPaint circle is drawn over the image; it is read from the night mode
     * at construction.
     */
    private int showBorder = 0;

    public QDCircleImageView(Context context)
    {
        super(context);
        BaseApplication.getInstance();
        this.showBorder = BaseApplication.getNightMode();
        this.borderPaint.setColor(-1879048192);
    }

    public QDCircleImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        BaseApplication.getInstance();
        this.showBorder = BaseApplication.getNightMode();
        this.borderPaint.setColor(-1879048192);
    }

    public QDCircleImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        BaseApplication.getInstance();
        this.showBorder = BaseApplication.getNightMode();
        this.borderPaint.setColor(-1879048192);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        Drawable drawable = getDrawable();
        if ((drawable == null) || (getWidth() == 0) || (getHeight() == 0) || (!(drawable instanceof BitmapDrawable)))
            return;
        Bitmap source = ((BitmapDrawable)drawable).getBitmap();
        if ((source == null) || (source.isRecycled()))
            return;
        // Keyed by this view and the source bitmap's toString(), so a view that shares the source
        // keeps its own result. Each draw recycles and removes the previous result before
        // building a new one.
        String key = "QDCircleImageView" + hashCode() + source.toString();
        Bitmap previous = BitmapCache.get(key);
        if ((previous != null) && (!previous.isRecycled()))
        {
            previous.recycle();
            BitmapCache.remove(key);
        }
        // A mutable ARGB_8888 copy, so the drawable's own bitmap is never recycled here.
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        // Both sides use the view width, so the result is square and a view taller than it is wide
        // gets an image only that width high.
        int size = getWidth();
        if ((bitmap.getWidth() != size) || (bitmap.getHeight() != size))
        {
            Bitmap scaled = BitmapDecoder.scaleBitmap(bitmap, size, size, false);
            bitmap.recycle();
            bitmap = scaled;
        }
        // Mask the bitmap with a circle to get the round image
        Bitmap rounded = BitmapDecoder.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas roundCanvas = new Canvas(rounded);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        roundCanvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.parseColor("#BAB399"));
        // Centre is half the size plus 0.7 and radius is half the width plus 0.1, with the halves
        // by integer division; for a 100-pixel bitmap the circle sits at (50.7, 50.7) with radius
        // 50.1.
        roundCanvas.drawCircle(0.7F + bitmap.getWidth() / 2, 0.7F + bitmap.getHeight() / 2, 0.1F + bitmap.getWidth() / 2, paint);
        // SRC_IN keeps the bitmap's pixels only where the circle was painted, so the corners stay
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        roundCanvas.drawBitmap(bitmap, rect, rect, paint);
        // The square copy is no longer needed once drawn into rounded, which is the only bitmap
        // kept after this draw.
        bitmap.recycle();
        if ((rounded == null) || (canvas == null))
            return;
        BitmapCache.put(key, rounded);
        if ((rounded != null) && (!rounded.isRecycled()))
        {
            canvas.drawBitmap(rounded, 0.0F, 0.0F, null);
            if (this.showBorder != 0)
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, this.borderPaint);
        }
    }
}
