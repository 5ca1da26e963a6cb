package com.jaltelio.QDReader.dianle;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Second page of the offer wall: the deep tasks, offers that pay again for later steps.
 */
class SecondPage extends FrameLayout {
	private final DianleActivity activity;
	private final ArrayList models = new ArrayList();
	private final BaseAdapter adapter;

	SecondPage(DianleActivity activity) {
		super(activity);
		this.activity = activity;
		ListView listView = new ListView(activity);
		addView(listView);
		adapter = new SplendidPage.ModelAdapter(activity, models);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SecondPage.this.activity, DianleDetailActivity.class);
				intent.putExtra("Model", (DianleModel) models.get(position));
				SecondPage.this.activity.startActivityForResult(intent, 126);
			}
		});
	}

	final void setModels(ArrayList deepTasks) {
		models.clear();
		models.addAll(deepTasks);
		adapter.notifyDataSetChanged();
	}
}
