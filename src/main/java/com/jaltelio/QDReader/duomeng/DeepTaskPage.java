package com.jaltelio.QDReader.duomeng;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import cn.dm.android.model.AOWObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Second page of the offer wall: the offers with further steps (tasks) that pay again.
 */
class DeepTaskPage extends FrameLayout {
	private final DuoMengMainActivity activity;
	private final List<AOWObject> offers = new ArrayList<AOWObject>();
	private final BaseAdapter adapter;

	DeepTaskPage(DuoMengMainActivity activity) {
		super(activity);
		this.activity = activity;
		ListView listView = new ListView(activity);
		addView(listView);
		adapter = new SplendidPage.OfferAdapter(activity, offers);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(DeepTaskPage.this.activity, DuoMengDetailActivity.class);
				intent.putExtra("Model", offers.get(position));
				DeepTaskPage.this.activity.startActivityForResult(intent, 131);
			}
		});
	}

	final void setOffers(List<AOWObject> all) {
		offers.clear();
		for (AOWObject offer : all) {
			if (offer.tasks != null && offer.tasks.size() > 0) {
				offers.add(offer);
			}
		}
		adapter.notifyDataSetChanged();
	}
}
