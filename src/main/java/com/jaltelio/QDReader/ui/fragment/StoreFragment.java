package com.jaltelio.QDReader.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.network.ResponseListener;
import com.jaltelio.QDReader.ui.view.CategoryView;
import com.quararex.cloudary.R;

import org.json.JSONObject;

/**
 * The store tab: two child screens under a tab row, the recommended books
 * ({"GroupRecommend_Cover": [books]} from RECOMMEND_URL) and the category page.
 */
public class StoreFragment extends Fragment {
	public View[] childViews;
	private TextView[] tabs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_store, container, false);
		FrameLayout content = (FrameLayout) root.findViewById(R.id.store_container);
		final BookListView recommend = new BookListView(getActivity());
		CategoryView category = new CategoryView(getActivity());
		childViews = new View[] { recommend, category };
		tabs = new TextView[] { (TextView) root.findViewById(R.id.store_tab_recommend),
				(TextView) root.findViewById(R.id.store_tab_category) };
		for (int i = 0; i < childViews.length; i++) {
			content.addView(childViews[i]);
			final int index = i;
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showChildScreen(index);
				}
			});
		}
		showChildScreen(0);
		NetworkRequest.requestAsync(UrlConstants.RECOMMEND_URL, new ResponseListener() {
			@Override
			public void execute(Object response) {
				recommend.setBooks(((JSONObject) response).optJSONArray("GroupRecommend_Cover"));
			}
		}, false);
		category.showCategory("", null);
		return root;
	}

	public void showChildScreen(int index) {
		if (childViews == null || index < 0 || index >= childViews.length) {
			return;
		}
		for (int i = 0; i < childViews.length; i++) {
			childViews[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
			tabs[i].setEnabled(i != index);
		}
	}
}
