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
     * Taken from the night mode once, at construction.
     */
    private int showBorder = 0;

    public QDCircleImageView(Context paramContext)
    {
        super(paramContext);
        BaseApplication.getInstance();
        this.showBorder = BaseApplication.getNightMode();
        this.borderPaint.setColor(-1879048192);
    }

    public QDCircleImageView(Context paramContext, AttributeSet paramAttributeSet)
    {
        super(paramContext, paramAttributeSet);
        BaseApplication.getInstance();
        this.showBorder = BaseApplication.getNightMode();
        this.borderPaint.setColor(-1879048192);
    }

    public QDCircleImageView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
    {
        super(paramContext, paramAttributeSet, paramInt);
        BaseApplication.getInstance();
        this.showBorder = BaseApplication.getNightMode();
        this.borderPaint.setColor(-1879048192);
    }

    @Override
    protected void onDraw(Canvas paramCanvas)
    {
        Drawable localDrawable = getDrawable();
        // Only a BitmapDrawable in a laid-out view is drawn. Any other drawable leaves the view
        // empty, because the superclass draw is never called.
        if ((localDrawable == null) || (getWidth() == 0) || (getHeight() == 0) || (!(localDrawable instanceof BitmapDrawable)))
            return;
        Bitmap localBitmap1 = ((BitmapDrawable)localDrawable).getBitmap();
        if ((localBitmap1 == null) || (localBitmap1.isRecycled()))
            return;
        // Keyed by the source bitmap's toString(). Each draw recycles and removes the previous
        // result before building a new one.
        String str1 = "QDCircleImageView" + localBitmap1.toString();
        Bitmap localBitmap2 = BitmapCache.get(str1);
        if ((localBitmap2 != null) && (!localBitmap2.isRecycled()))
        {
            localBitmap2.recycle();
            String str2 = "QDCircleImageView" + localBitmap1.toString();
            BitmapCache.remove(str2);
        }
        // Works on a mutable copy, so the recycling below leaves the drawable's own bitmap
        // untouched.
        Bitmap localBitmap3 = localBitmap1.copy(Bitmap.Config.ARGB_8888, true);
        int i = getWidth();
        // Scaled to width by width. The view height is not used, so a non-square view gets an
        // image sized by its width.
        if ((localBitmap3.getWidth() != i) || (localBitmap3.getHeight() != i))
        {
            Bitmap localBitmap4 = BitmapDecoder.scaleBitmap(localBitmap3, i, i, false);
            localBitmap3.recycle();
            localBitmap3 = localBitmap4;
        }
        // Mask the bitmap with a circle to get the round image
        Bitmap localBitmap5 = BitmapDecoder.createBitmap(localBitmap3.getWidth(), localBitmap3.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas localCanvas = new Canvas(localBitmap5);
        Paint localPaint = new Paint();
        Rect localRect = new Rect(0, 0, localBitmap3.getWidth(), localBitmap3.getHeight());
        localPaint.setAntiAlias(true);
        localPaint.setFilterBitmap(true);
        localPaint.setDither(true);
        localCanvas.drawARGB(0, 0, 0, 0);
        localPaint.setColor(Color.parseColor("#BAB399"));
        // Halves use integer division: a 101 px bitmap gives center 50.7 and radius 50.1. After
        // SRC_IN, pixels outside the circle stay transparent.
        localCanvas.drawCircle(0.7F + localBitmap3.getWidth() / 2, 0.7F + localBitmap3.getHeight() / 2, 0.1F + localBitmap3.getWidth() / 2, localPaint);
        localPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        localCanvas.drawBitmap(localBitmap3, localRect, localRect, localPaint);
        localBitmap3.recycle();
        if ((localBitmap5 == null) || (paramCanvas == null))
            return;
        String str3 = "QDCircleImageView" + localBitmap1.toString();
        BitmapCache.put(str3, localBitmap5);
        if ((localBitmap5 != null) && (!localBitmap5.isRecycled()))
        {
            paramCanvas.drawBitmap(localBitmap5, 0.0F, 0.0F, null);
            // borderPaint keeps the default FILL style, so this covers the whole circle rather
            // than outlining it.
            if (this.showBorder != 0)
                paramCanvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, this.borderPaint);
        }
    }
}
