package com.quararex.cloudary.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.quararex.cloudary.basetype.CategoryInfo;
import com.quararex.cloudary.util.Logger;

import java.util.Observable;
import java.util.Observer;

/**
 * Feeds the cover gallery by mapping any position onto gallerySubjects, and redraws when an
 * observed object reports a change.
 */
final class GalleryAdapter extends BaseAdapter
    implements Observer
{

    final RecommendFragment owner;

    GalleryAdapter(RecommendFragment param)
    {
        owner = param;
    }

    // Practically endless count so the gallery wraps around its items.
    @Override
    public final int getCount()
    {
        int i;
        if (owner.subjects != null && owner.subjects.size() > 0)
        {
            i = 0x7fffffff;
        } else
        {
            // With no subjects the gallery shows nothing.
            i = 0;
        }
        return i;
    }

    @Override
    public final Object getItem(int i)
    {
        Object obj;
        if (owner.subjects != null && owner.subjects.size() > 0)
        {
            // A position wraps by list size. With 4 subjects, position 9 returns item 1.
            obj = owner.subjects.get(i % owner.subjects.size());
        } else
        {
            obj = null;
        }
        return obj;
    }

    @Override
    public final long getItemId(int i)
    {
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        Object item = getItem(i);
        ImageView imageview = (ImageView)view;
        // A fresh view fills the gallery cell and stretches its image to fit. Recycled views are
        // always ImageViews created here.
        if (imageview == null)
        {
            imageview = new ImageView(owner.context);
            imageview.setScaleType(ImageView.ScaleType.FIT_XY);
            imageview.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
        }
        CategoryInfo categoryinfo = (CategoryInfo)item;
        // A failed load is printed and the view is still returned, possibly with no image.
        try
        {
            if (owner.imageLoader != null)
            {
                if (categoryinfo != null)
                {
                    owner.imageLoader.loadImage(categoryinfo.imageUrl, imageview);
                } else
                {
                    Logger.getInstance();
                    Logger.info(owner.tag, "null == subject");
                }
            } else
            {
                Logger.getInstance();
                Logger.info(owner.tag, "null == mImageFetcher");
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        return imageview;
    }

    @Override
    public final void update(Observable observable, Object obj)
    {
        // This runs on the notifier's thread, so the Observable must notify from the UI thread.
        notifyDataSetChanged();
    }
}
