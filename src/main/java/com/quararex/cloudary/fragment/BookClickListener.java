/*
 * Click listener bound to one CategoryInfo when it is created; a click hands that same category to
 * the adapter owner's openCategory, so each row opens the subject it was drawn with.
 */
package com.quararex.cloudary.fragment;

import android.view.View;

import com.quararex.cloudary.basetype.CategoryInfo;

final class BookClickListener
    implements View.OnClickListener
{
    final RecommendBookAdapter adapter;
    final CategoryInfo subject;

    BookClickListener(RecommendBookAdapter bookAdapter, CategoryInfo category)
    {
        adapter = bookAdapter;
        subject = category;
    }

    @Override
    public final void onClick(View view)
    {
        adapter.owner.openCategory(subject);
    }
}
