/*
 * Turns clicks from the recommend page's item views into navigation for a RecommendFragment. Book
 * clicks open PageBookDetail with the book's ids and name, and subject clicks go to the owner's
 * openCategory. Layout clicks branch on the layout's type: some move the host to another position,
 * two open PageOneTop for a fixed top list, and one pages the guess-you-like view forward.
 * onPageEvent does nothing.
 */
package com.quararex.cloudary.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.quararex.cloudary.PageBookDetail;
import com.quararex.cloudary.PageOneTop;
import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.basetype.CategoryInfo;
import com.quararex.cloudary.widget.PageYunchengItemBaseLinearLayout;
import com.quararex.cloudary.widget.PageYunchengRecommendGuessYouLikeView;

final class ItemActionListener implements ItemClickCallback
{
    final RecommendFragment owner;

    ItemActionListener(RecommendFragment fragment)
    {
        owner = fragment;
    }

    @Override
    public final void onBookClick(Book book)
    {
        // A null book is ignored; the two ids travel in a Bundle merged in by putExtras, while the
        // name and refer page are set directly on the intent.
        if (book != null)
        {
            Intent intent = new Intent(owner.getActivity(), PageBookDetail.class);
            Bundle extras = new Bundle();
            extras.putInt("BOOKRID", book.rpId);
            extras.putInt("BOOKID", book.bookId);
            intent.putExtra("BOOKNAME", book.bookName);
            intent.putExtra("REFERPAGE", "22");
            intent.putExtras(extras);
            owner.startActivity(intent);
        }
    }

    @Override
    public final void onLayoutClick(PageYunchengItemBaseLinearLayout layout)
    {
        // Types outside 1 to 6 do nothing; every branch except type 3 first requires owner.host to
        // be non-null.
        switch (layout.getLayoutType())
        {
        case 1:
            if (owner.host != null)
            {
                owner.host.onPositionChanged(1);
            }
            break;

        case 2:
            if (owner.host != null)
            {
            }
            break;

        // Type 3 casts the layout, so only a PageYunchengRecommendGuessYouLikeView may report type
        // 3, or the cast throws.
        case 3:
            ((PageYunchengRecommendGuessYouLikeView)layout).nextPage();
            break;

        case 4:
            if (owner.host != null)
            {
                // The top list id and a localized title string tell PageOneTop which list to show.
                Intent intent = new Intent(owner.context, PageOneTop.class);
                intent.putExtra("TOPLISTID", 8303025);
                intent.putExtra("TOPLISTNAME", owner.getString(R.string.tradition_book_sell_top));
                owner.startActivity(intent);
            }
            break;

        case 5:
            if (owner.host != null)
            {
                Intent intent = new Intent(owner.context, PageOneTop.class);
                intent.putExtra("TOPLISTID", 8303022);
                intent.putExtra("TOPLISTNAME", owner.getString(R.string.origin_book_sell_top));
                owner.startActivity(intent);
            }
            break;

        case 6:
            if (owner.host != null)
            {
                owner.host.onPositionChanged(1014);
            }
            break;

        default:
            break;
        }
    }

    @Override
    public final void onPageEvent(String pageId, String pageTitle)
    {
    }

    @Override
    public final void onSubjectClick(CategoryInfo category)
    {
        owner.openCategory(category);
    }
}
