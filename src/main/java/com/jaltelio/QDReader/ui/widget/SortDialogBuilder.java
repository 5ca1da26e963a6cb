package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The app's alert dialog with a single-choice list: a tap on a row checks it and hands its index to
 * the listener, as an AlertDialog's item click does.
 */
public class SortDialogBuilder extends AlertDialogBuilder {
	public SortDialogBuilder(Context context) {
		super(context);
	}

	public SortDialogBuilder setSingleChoice(CharSequence[] items, int checkedIndex,
			final DialogInterface.OnClickListener listener) {
		ListView list = new ListView(getContext());
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setAdapter(new ArrayAdapter<CharSequence>(getContext(),
				android.R.layout.simple_list_item_single_choice, items));
		if (checkedIndex >= 0) {
			list.setItemChecked(checkedIndex, true);
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					listener.onClick(dialog, position);
				}
			}
		});
		setView(list);
		return this;
	}
}
