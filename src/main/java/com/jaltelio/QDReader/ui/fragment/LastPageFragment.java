package com.jaltelio.QDReader.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.core.BookStoreApi;
import com.quararex.cloudary.R;

/** The page after a book's last chapter: the book is finished, and recommended books follow. */
public class LastPageFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(getActivity());
		title.setText(R.string.last_page_finished);
		title.setPadding(24, 24, 24, 24);
		title.setTextSize(18);
		root.addView(title);
		BookListView list = new BookListView(getActivity());
		list.setBooks(new BookStoreApi(getActivity()).getRecommendList());
		root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return root;
	}
}
