package com.quararex.cloudary.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quararex.cloudary.PageBookDetail;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.util.AutoPayStats;

/**
 * Opens the book detail page for the tapped book and records the click.
 */
final class PromotionBookClickListener implements AdapterView.OnItemClickListener {

	final PromotionListFragment fragment;

	PromotionBookClickListener(PromotionListFragment recommendListFragment2) {
		fragment = recommendListFragment2;
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int position, long id) {
		// Positions at or past the loaded item count are ignored, so a tap on any extra row the
		// adapter adds cannot index past the list.
		if (position < fragment.loader.getItems().size()) {
			Book book = (Book) fragment.loader.getItems().get(position);
			Intent intent = new Intent(fragment.getActivity(),
					PageBookDetail.class);
			intent.putExtra("BOOKRID", book.rpId);
			intent.putExtra("BOOKID", book.bookId);
			intent.putExtra("BOOKNAME", book.bookName);
			intent.putExtra("BOOKCOVERTURL", book.hashKey);
			fragment.startActivity(intent);
			
			fragment.loader.getItems();
			// 记录item位置
			String itemId = String.valueOf(position);

			// 拿到商品ID
			String goodsId = ((Book) fragment.loader.getItems().get(position)).bookKey;
			AutoPayStats.getInstance();
			
			String dataId = book.rpId + "_" + book.bookId;
			AutoPayStats.recordBookClick();
		}
	}
}
