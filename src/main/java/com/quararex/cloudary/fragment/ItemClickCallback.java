/*
 * Callback that item views on the recommend page use to report clicks on a book, a whole layout or
 * a subject, or a page event with an id and title; ItemActionListener implements it.
 */
package com.quararex.cloudary.fragment;

import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.basetype.CategoryInfo;
import com.quararex.cloudary.widget.PageYunchengItemBaseLinearLayout;

public interface ItemClickCallback
{
    public abstract void onBookClick(Book book);

    public abstract void onLayoutClick(PageYunchengItemBaseLinearLayout layout);

    public abstract void onPageEvent(String pageId, String pageTitle);

    public abstract void onSubjectClick(CategoryInfo category);
}
