package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jaltelio.QDReader.pager.PagerView;
import com.jaltelio.QDReader.ui.DaShangActivity;

import org.json.JSONObject;

/** The tip page of the interaction screen: a button that opens the tipping screen for the book. */
public class RewardView extends LinearLayout implements PagerView {
	private int bookId;

	public RewardView(Context context) {
		super(context);
		setPadding(24, 24, 24, 24);
		Button tip = new Button(context);
		tip.setText(android.R.string.ok);
		tip.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), DaShangActivity.class);
				intent.putExtra("bookId", bookId);
				getContext().startActivity(intent);
			}
		});
		addView(tip);
	}

	@Override
	public void setTag(Object tag) {
		super.setTag(tag);
		JSONObject data = tag instanceof JSONObject ? ((JSONObject) tag).optJSONObject("Data") : null;
		if (data != null) {
			bookId = data.optInt("BookId", bookId);
		}
	}
}
