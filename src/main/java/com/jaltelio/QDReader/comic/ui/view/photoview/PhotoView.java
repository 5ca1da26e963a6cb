/*
 * An ImageView whose scaling is handled by a PhotoViewAttacher: the view itself is pinned to
 * MATRIX scaling, while the requested scale type and the long-click listener are held by the
 * attacher. Each image setter calls attacher.update after the image changes, and detaching from
 * the window cleans the attacher up. A scale type set before the attacher exists is kept in
 * pendingScaleType and applied once the attacher is built.
 */
package com.jaltelio.QDReader.comic.ui.view.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    private final PhotoViewAttacher attacher;

    private ScaleType pendingScaleType;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public PhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        // Calling super directly bypasses the override below, so the view stays in MATRIX mode
        // while the attacher holds the requested type.
        super.setScaleType(ScaleType.MATRIX);
        attacher = new PhotoViewAttacher(this);

        // ImageView's constructor can call setScaleType from XML attributes before attacher is
        // assigned; pendingScaleType has no initializer, so a value stored then survives and is
        // applied here.
        if (null != pendingScaleType) {
            setScaleType(pendingScaleType);
            pendingScaleType = null;
        }
    }

    @Override
    public ScaleType getScaleType() {
        return attacher.getScaleType();
    }

    public final void detach() { attacher.detach(); }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The null check covers calls made from ImageView's constructor, before attacher is
        // assigned.
        if (null != attacher) {
            attacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (null != attacher) {
            attacher.update();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (null != attacher) {
            attacher.update();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleanup runs before the view is detached from the window.
        attacher.cleanup();
        super.onDetachedFromWindow();
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener l) {
        // The listener goes to the attacher instead of the ImageView, so the view's own long-click
        // listener is not set.
        attacher.setOnLongClickListener(l);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (null != attacher) {
            attacher.setScaleType(scaleType);
        } else {
            pendingScaleType = scaleType;
        }
    }
}
