package com.jaltelio.QDReader.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/** Lets the user pick a top-up amount from a list; the list object may be filled after the dialog is made. */
public class RechargeAmountDialog extends Dialog {
	private final ListView listView;
	private final ArrayAdapter adapter;

	public RechargeAmountDialog(Context context, List amounts) {
		super(context);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		listView = new ListView(context);
		adapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, amounts);
		listView.setAdapter(adapter);
		setContentView(listView);
	}

	/** Told the position of the amount picked; the dialog closes. */
	public void setAmountSelectListener(final AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
				dismiss();
				listener.onItemClick(parent, view, position, id);
			}
		});
	}

	@Override
	public void show() {
		adapter.notifyDataSetChanged();
		super.show();
	}
}
