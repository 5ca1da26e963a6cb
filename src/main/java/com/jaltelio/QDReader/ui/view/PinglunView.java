package com.jaltelio.QDReader.ui.view;

import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.model.ShelfBookItem;
import com.jaltelio.QDReader.network.ResponseListener;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.InteractionBarSendPinglunActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The comments on a book: the latest comments from the server (interaction type "pinglun"), a
 * button that opens the comment editor and one that closes the screen. Full screen (isFull) fills
 * the window; otherwise the panel takes the lower part and the top stays translucent.
 */
public class PinglunView extends LinearLayout implements ResponseListener {
	private final BaseActivity activity;
	private final ShelfBookItem book;
	private final ArrayList<String> rows = new ArrayList<String>();
	private final ArrayAdapter<String> adapter;
	private final TextView emptyText;

	public PinglunView(BaseActivity activity, ShelfBookItem book, boolean isFull) {
		super(activity);
		this.activity = activity;
		this.book = book;
		setOrientation(VERTICAL);
		setGravity(Gravity.BOTTOM);
		LinearLayout panel = new LinearLayout(activity);
		panel.setOrientation(VERTICAL);
		panel.setBackgroundColor(Color.WHITE);
		int height = isFull ? LayoutParams.MATCH_PARENT : activity.getResources().getDisplayMetrics().heightPixels * 2 / 3;
		addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, height));

		TextView title = new TextView(activity);
		title.setText(book.bookName == null ? "" : book.bookName);
		title.setTextSize(18);
		title.setTextColor(Color.DKGRAY);
		title.setPadding(16, 16, 16, 16);
		panel.addView(title);

		emptyText = new TextView(activity);
		emptyText.setTextColor(Color.GRAY);
		emptyText.setPadding(16, 8, 16, 8);
		panel.addView(emptyText);

		ListView list = new ListView(activity);
		adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows);
		list.setAdapter(adapter);
		panel.addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout buttons = new LinearLayout(activity);
		panel.addView(buttons);
		Button write = new Button(activity);
		write.setText(android.R.string.ok);
		write.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openEditor();
			}
		});
		buttons.addView(write, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		Button close = new Button(activity);
		close.setText(android.R.string.cancel);
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PinglunView.this.activity.finish();
			}
		});
		buttons.addView(close, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		NetworkRequest.requestAsync(String.format(UrlConstants.INTERACTION_URL, "pinglun", Integer.valueOf(book.bookId)),
				this, true);
	}

	private void openEditor() {
		Intent intent = new Intent(activity, InteractionBarSendPinglunActivity.class);
		intent.putExtra("bookId", book.bookId);
		intent.putExtra("bookName", book.bookName);
		intent.putExtra("bookAuthor", book.bookAuthor);
		activity.startActivity(intent);
	}

	@Override
	public void execute(Object response) {
		JSONObject json = (JSONObject) response;
		if (json.optInt("Result", -1) != 0) {
			emptyText.setText(json.optString("Message"));
			return;
		}
		JSONArray data = json.optJSONArray("Data");
		rows.clear();
		for (int i = 0; data != null && i < data.length(); i++) {
			JSONObject item = data.optJSONObject(i);
			if (item != null) {
				rows.add(item.optString("NickName") + ": " + item.optString("Content"));
			}
		}
		emptyText.setVisibility(rows.isEmpty() ? VISIBLE : GONE);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onError(String message) {
		emptyText.setText(message);
	}
}
