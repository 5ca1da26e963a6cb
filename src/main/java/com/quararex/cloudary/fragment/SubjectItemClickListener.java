package com.quararex.cloudary.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.quararex.cloudary.basetype.BaseResponse;
import com.quararex.cloudary.basetype.CategoryInfo;

/**
 * Opens the subject behind a tapped list row through RecommendFragment.openSubject.
 */
final class SubjectItemClickListener
    implements AdapterView.OnItemClickListener
{
    final RecommendFragment owner;

    SubjectItemClickListener(RecommendFragment param)
    {
        owner = param;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // The cast throws if the adapter holds anything other than BaseResponse.
        BaseResponse baseresponse = (BaseResponse)adapterview.getItemAtPosition(i);
        // Rows that are not CategoryInfo, null included, are ignored.
        if ((baseresponse instanceof CategoryInfo))
        {
            CategoryInfo categoryinfo = (CategoryInfo)baseresponse;
            owner.openCategory(categoryinfo);
        }
    }
}
