package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaltelio.QDReader.network.ResponseListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Goes with one request of a screen: it keeps the request's URL and listener, shows the loading
 * view while the answer is awaited (the request hides it again), and shows the awards that an
 * answer carries ("BuyTicketRewards": a title, a description and a list of items) in a popup.
 */
public class CheckAwardsPopup {
	private final String url;
	private final Object listener;
	private final View loadingView;
	private PopupWindow popupWindow;

	public CheckAwardsPopup(String url, ResponseListener listener, View loadingView) {
		this(url, (Object) listener, loadingView);
	}

	protected CheckAwardsPopup(String url, Object listener, View loadingView) {
		this.url = url;
		this.listener = listener;
		this.loadingView = loadingView;
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
		}
	}

	public final String getUrl() {
		return url;
	}

	/** True while the loading view shows, that is until the answer has come. */
	public final boolean isLoading() {
		return loadingView != null && loadingView.getVisibility() == View.VISIBLE;
	}

	/** Shows the awards over the screen of the loading view; a tap closes the popup. */
	public final PopupWindow getAwardsPopupWindow(JSONObject rewards) {
		if (rewards == null || loadingView == null || loadingView.getWindowToken() == null) {
			return null;
		}
		Context context = loadingView.getContext();
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		addLine(layout, rewards.optString("Title"), 18);
		addLine(layout, rewards.optString("Desc"), 14);
		JSONArray items = rewards.optJSONArray("Items");
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject item = items.optJSONObject(i);
			if (item != null) {
				addLine(layout, item.optString("Name") + " x" + item.optInt("Count", 1), 14);
			}
		}
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		final PopupWindow popup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popup.setOutsideTouchable(true);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		popup.showAtLocation(loadingView.getRootView(), Gravity.CENTER, 0, 0);
		popupWindow = popup;
		return popup;
	}

	private static void addLine(LinearLayout layout, String text, int size) {
		if (text == null || text.length() == 0) {
			return;
		}
		TextView line = new TextView(layout.getContext());
		line.setText(text);
		line.setTextSize(size);
		line.setTextColor(Color.DKGRAY);
		layout.addView(line);
	}
}
