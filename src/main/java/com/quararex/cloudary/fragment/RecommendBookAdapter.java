/*
 * List adapter for the recommend page's subjects, built on LoadMoreListAdapter. The row at
 * position getCount() is view type 0 and is returned unchanged from getView. Other rows inflate or
 * reuse a view with an ItemViewHolder, fill title, short description and thumbnail from the
 * CategoryInfo, and attach a BookClickListener that opens that subject through the owning
 * fragment. Observer updates are posted to the handler as an AdapterRefreshTask, so
 * notifyDataSetChanged runs on the handler's thread.
 */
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

public final class RecommendBookAdapter extends LoadMoreListAdapter
    implements Observer
{

    final RecommendFragment owner;

    public RecommendBookAdapter(RecommendFragment fragment, Context context, CallbackHandler handler)
    {
        super(context, handler);
        owner = fragment;
    }

    @Override
    public final long getItemId(int position)
    {
        return (long)position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent)
    {
        // Type 0 rows come back exactly as passed in, null included.
        if (getItemViewType(position) == 0)
        {
            return view;
        }
        ItemViewHolder holder;
        CategoryInfo category;
        // A view without a tag is treated as not built here and is inflated again.
        if (view == null || view.getTag() == null)
        {
            holder = new ItemViewHolder((byte)0);
            view = inflater.inflate(R.layout.item_list_recommend_boutiquebook, parent, false);
            holder.titleView = (TextView)view.findViewById(R.id.item_list_book_name);
            holder.authorView = (TextView)view.findViewById(R.id.item_list_book_author);
            holder.coverView = (ImageView)view.findViewById(R.id.item_list_book_covert);
            view.setTag(holder);
        } else
        {
            holder = (ItemViewHolder)view.getTag();
        }
        category = (CategoryInfo)getItem(position);
        // Above 0 the owner's icon goes at the title's right; otherwise any drawable is cleared,
        // because a recycled row may still carry the icon.
        if (Integer.valueOf(category.bookListId).intValue() > 0)
        {
            // setCompoundDrawables uses the drawable's own bounds, so iconDrawable must have
            // bounds set beforehand.
            holder.titleView.setCompoundDrawables(null, null, owner.iconDrawable, null);
        } else
        {
            holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        holder.titleView.setText(category.title);
        holder.authorView.setText(category.shortDesc);
        owner.imageLoader.loadThumbnail(category.imageUrl, holder.coverView);
        // A new listener is attached on every bind, so a reused view opens the subject it now
        // shows.
        view.setOnClickListener(new BookClickListener(this, category));
        return view;
    }

    @Override
    public final int getItemViewType(int position)
    {
        int type;
        getCount();
        if (position == getCount())
        {
            type = 0;
        } else
        {
            type = 1;
        }
        return type;
    }

    @Override
    public final int getViewTypeCount()
    {
        return 4;
    }

    @Override
    public final void update(Observable observable, Object data)
    {
        // Without a handler, the update is dropped.
        if (handler != null)
        {
            handler.post(new AdapterRefreshTask(this));
        }
    }
}
