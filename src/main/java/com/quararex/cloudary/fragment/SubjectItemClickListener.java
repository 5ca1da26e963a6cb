/*
 * Opens a subject when a list item is clicked. The item at the clicked position is cast to
 * BaseResponse and passed to the owner's openCategory only if it is a CategoryInfo.
 */
package com.quararex.cloudary.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.quararex.cloudary.basetype.BaseResponse;
import com.quararex.cloudary.basetype.CategoryInfo;

final class SubjectItemClickListener
    implements AdapterView.OnItemClickListener
{
    final RecommendFragment owner;

    SubjectItemClickListener(RecommendFragment fragment)
    {
        owner = fragment;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // The cast throws if the item is not a BaseResponse; a null item fails the instanceof test
        // and is skipped.
        BaseResponse item = (BaseResponse)parent.getItemAtPosition(position);
        if ((item instanceof CategoryInfo))
        {
            CategoryInfo category = (CategoryInfo)item;
            owner.openCategory(category);
        }
    }
}
