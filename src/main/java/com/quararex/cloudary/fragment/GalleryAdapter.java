/*
 * Feeds the owner fragment's subjects list to a Gallery as image views, and reads owner.subjects
 * on every call, so changes to that list show after the next data-set notification. getCount
 * reports a huge count whenever subjects exist, and getItem maps any position back into the list
 * by remainder, so the gallery scrolls past the last subject and starts again at the first.
 * getView builds or reuses an ImageView and asks the owner's image loader to fill it from the
 * subject's image URL. As an Observer, any observed change triggers notifyDataSetChanged.
 */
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

final class GalleryAdapter extends BaseAdapter
    implements Observer
{

    final RecommendFragment owner;

    GalleryAdapter(RecommendFragment fragment)
    {
        owner = fragment;
    }

    // Practically endless count so the gallery wraps around its items.
    @Override
    public final int getCount()
    {
        int count;
        if (owner.subjects != null && owner.subjects.size() > 0)
        {
            count = Integer.MAX_VALUE;
        } else
        {
            // With no subjects the gallery shows nothing.
            count = 0;
        }
        return count;
    }

    @Override
    public final Object getItem(int position)
    {
        Object item;
        if (owner.subjects != null && owner.subjects.size() > 0)
        {
            // Position 7 with 3 subjects gives index 7 % 3 = 1, the second subject; positions
            // reach as high as Integer.MAX_VALUE - 1, and the remainder keeps the index in range.
            item = owner.subjects.get(position % owner.subjects.size());
        } else
        {
            item = null;
        }
        return item;
    }

    @Override
    public final long getItemId(int position)
    {
        // The raw position is the id, so positions that wrap to the same subject still get
        // different ids.
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent)
    {
        Object item = getItem(position);
        ImageView imageView = (ImageView)view;
        // A recycled view is reused as it is; only a newly built one gets FIT_XY scaling and
        // full-size gallery layout params.
        if (imageView == null)
        {
            imageView = new ImageView(owner.context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
        }
        // The item is null when there are no subjects; that case only logs and leaves the image
        // view unfilled.
        CategoryInfo category = (CategoryInfo)item;
        // Any exception from image loading is printed and swallowed, so the view is still
        // returned.
        try
        {
            if (owner.imageLoader != null)
            {
                if (category != null)
                {
                    owner.imageLoader.loadImage(category.imageUrl, imageView);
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
        return imageView;
    }

    @Override
    public final void update(Observable observable, Object data)
    {
        notifyDataSetChanged();
    }
}
