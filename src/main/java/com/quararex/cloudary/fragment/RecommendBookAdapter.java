package com.quararex.cloudary.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.CategoryInfo;

import java.util.Observable;
import java.util.Observer;

import unnamed.CallbackHandler;
import unnamed.LoadMoreListAdapter;

/**
 * A list adapter for recommended subjects. Each row opens its subject when tapped.
 */
public final class RecommendBookAdapter extends LoadMoreListAdapter
    implements Observer
{

    final RecommendFragment owner;

    public RecommendBookAdapter(RecommendFragment param, Context context, CallbackHandler callbackhandler)
    {
        super(context, callbackhandler);
        owner = param;
    }

    @Override
    public final long getItemId(int i)
    {
        return (long)i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        if (getItemViewType(i) == 0)
        {
            // The position equal to getCount is type 0, and the passed view is returned unchanged,
            // null included.
            return view;
        }
        ItemViewHolder itemviewholder;
        CategoryInfo categoryinfo;
        // A view with no holder tag is inflated again, so the tag cast below always finds an
        // ItemViewHolder.
        if (view == null || view.getTag() == null)
        {
            itemviewholder = new ItemViewHolder((byte)0);
            view = inflater.inflate(R.layout.item_list_recommend_boutiquebook, viewgroup, false);
            itemviewholder.titleView = (TextView)view.findViewById(R.id.item_list_book_name);
            itemviewholder.authorView = (TextView)view.findViewById(R.id.item_list_book_author);
            itemviewholder.coverView = (ImageView)view.findViewById(R.id.item_list_book_covert);
            view.setTag(itemviewholder);
        } else
        {
            itemviewholder = (ItemViewHolder)view.getTag();
        }
        categoryinfo = (CategoryInfo)getItem(i);
        // A bookListId above zero shows the owner's icon after the title. Any other value clears
        // the drawables.
        if (Integer.valueOf(categoryinfo.bookListId).intValue() > 0)
        {
            itemviewholder.titleView.setCompoundDrawables(null, null, owner.iconDrawable, null);
        } else
        {
            itemviewholder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        itemviewholder.titleView.setText(categoryinfo.title);
        itemviewholder.authorView.setText(categoryinfo.shortDesc);
        // owner.imageLoader must be set before any row is drawn.
        owner.imageLoader.loadThumbnail(categoryinfo.imageUrl, itemviewholder.coverView);
        // A new listener on every bind keeps the tap tied to the subject currently shown in a
        // recycled view.
        view.setOnClickListener(new BookClickListener(this, categoryinfo));
        return view;
    }

    @Override
    public final int getItemViewType(int i)
    {
        int j;
        getCount();
        if (i == getCount())
        {
            j = 0;
        } else
        {
            j = 1;
        }
        return j;
    }

    @Override
    public final int getViewTypeCount()
    {
        return 4;
    }

    @Override
    public final void update(Observable observable, Object obj)
    {
        // The refresh goes through the handler instead of running here. With no handler the update
        // is dropped.
        if (handler != null)
        {
            handler.post(new AdapterRefreshTask(this));
        }
    }
}
