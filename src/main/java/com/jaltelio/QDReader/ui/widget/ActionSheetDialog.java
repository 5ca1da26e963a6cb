package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A menu of text (or view) rows that drops down under the button that opens it. A tap on a row closes the
 * menu and hands the row's index to the item listener. A sheet with a title and no rows shows the
 * title as its one row.
 */
public class ActionSheetDialog {
	public interface OnItemClickListener {
		void onItemClick(int index);
	}

	private final Context context;
	private final ArrayList<Object> items = new ArrayList<Object>();
	private String title;
	private OnItemClickListener listener;
	private PopupWindow popupWindow;

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final void addItem(String item) {
		items.add(item);
	}

	/** A row of its own view (shown as given). */
	public final void addItem(View item) {
		items.add(item);
	}

	/** The rows' listener, given last after the rows. */
	public final void addItem(OnItemClickListener listener) {
		this.listener = listener;
	}

	public final void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public final void setItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public final void setItemListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public final void showAt(View anchor) {
		show(anchor);
	}

	public final void show(View anchor) {
		float density = context.getResources().getDisplayMetrics().density;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		ArrayList<Object> rows = new ArrayList<Object>(items);
		if (title != null && title.length() > 0) {
			if (rows.isEmpty()) {
				rows.add(title);
			} else {
				layout.addView(row(title, density, Color.GRAY));
			}
		}
		for (int i = 0; i < rows.size(); i++) {
			View row = rows.get(i) instanceof View ? (View) rows.get(i) : row((String) rows.get(i), density, Color.DKGRAY);
			final int index = i;
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					if (listener != null) {
						listener.onItemClick(index);
					}
				}
			});
			if (row.getParent() instanceof ViewGroup) {
				((ViewGroup) row.getParent()).removeView(row);
			}
			layout.addView(row);
		}
		popupWindow = new PopupWindow(layout, (int) (160 * density), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(anchor);
	}

	public final void dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	private TextView row(String text, float density, int color) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setTextSize(16);
		view.setTextColor(color);
		int padding = (int) (12 * density);
		view.setPadding(padding, padding, padding, padding);
		return view;
	}
}
