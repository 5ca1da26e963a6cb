package com.quararex.cloudary.widget;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.quararex.cloudary.R;

/**
 * A tapped hot keyword goes into the search page's input and is searched like a typed one.
 */
final class KeywordClickListener implements View.OnClickListener {
	final AnimationLayout layout;
	final TextView keywordView;

	KeywordClickListener(AnimationLayout layout, TextView keywordView) {
		this.layout = layout;
		this.keywordView = keywordView;
	}

	@Override
	public final void onClick(View view) {
		TextView input = (TextView) layout.activity.findViewById(R.id.page_search_searchedit);
		if (input != null) {
			input.setText((String) keywordView.getTag());
			input.onEditorAction(EditorInfo.IME_NULL);
		}
	}
}
