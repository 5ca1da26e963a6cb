/*
 * Sends clicks from the book list to other screens. A book opens the detail page with its ids and
 * name, a layout block branches on its layout type, and a page event opens the promotion list for
 * the given page id and title. Every branch that navigates calls fragment.startActivity.
 */
package com.quararex.cloudary.fragment;

/**
 * Handles clicks on books and promotion blocks of the book list.
 */
final class BookItemActionListener implements
		com.quararex.cloudary.fragment.ItemClickCallback {
	final com.quararex.cloudary.fragment.BookListFragment fragment;

	BookItemActionListener(
			com.quararex.cloudary.fragment.BookListFragment p_fragment) {
		fragment = p_fragment;
	}

	/**
	 * Subject clicks are ignored.
	 */
	@Override
	public final void onSubjectClick(com.quararex.cloudary.basetype.CategoryInfo p_categoryInfo) {
	}

	@Override
	public final void onBookClick(com.quararex.cloudary.basetype.Book p_book) {
		// A null book is ignored. The ids go into a Bundle while the name and refer page are set
		// on the intent directly, and putExtras merges both into one extras set.
		if (p_book != null) {
			android.content.Intent intent = new android.content.Intent(
					fragment.getActivity(),
					com.quararex.cloudary.PageBookDetail.class);
			android.os.Bundle extras = new android.os.Bundle();
			extras.putInt("BOOKRID", p_book.rpId);
			extras.putInt("BOOKID", p_book.bookId);
			intent.putExtra("BOOKNAME", p_book.bookName);
			intent.putExtra("REFERPAGE", "22");
			intent.putExtras(extras);
			fragment.startActivity(intent);
		}
	}

	@Override
	public final void onLayoutClick(
			com.quararex.cloudary.widget.PageYunchengItemBaseLinearLayout p_linearLayout) {
		// Only layout types 7, 8 and 9 act. Type 7 casts the layout, so a layout of that type must
		// be a PageYunchengLimitFreeLimitedGrabView or the cast throws ClassCastException.
		switch (p_linearLayout.getLayoutType()) {
		case 7: {
			((com.quararex.cloudary.widget.PageYunchengLimitFreeLimitedGrabView) p_linearLayout)
					.onFirstPriceClick();
			break;
		}
		case 8: {
			final android.content.Intent intent = com.quararex.cloudary.fragment.PagePromotionBookListFragmentActivity
					.newIntent(fragment.context,
							"1",
							"",
							fragment.getString(

									com.quararex.cloudary.R.string.limit_time_free));
			fragment.startActivity(intent);
			break;
		}
		case 9: {
			final android.content.Intent intent = new android.content.Intent();
			intent.setClass(fragment.getActivity(),
					com.quararex.cloudary.fragment.PageFreeBookListFragmentActivity.class);
			fragment.startActivity(intent);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public final void onPageEvent(String p_pageId, String p_pageTitle) {
		android.content.Intent intent = com.quararex.cloudary.fragment.PagePromotionBookListFragmentActivity
				.newIntent(fragment.context, "", p_pageId, p_pageTitle);
		fragment.startActivity(intent);
	}
}
