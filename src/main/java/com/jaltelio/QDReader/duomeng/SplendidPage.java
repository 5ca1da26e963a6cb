package com.jaltelio.QDReader.duomeng;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dm.android.DMOfferWall;
import cn.dm.android.model.AOWObject;

import com.quararex.cloudary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * First page of the offer wall: the offers whose name holds the filter, with size and points; a
 * tap opens the offer's detail (request 131, after which the user data is refreshed).
 */
class SplendidPage extends FrameLayout {
	final DuoMengMainActivity activity;
	/** The offers the wall has handed over. */
	final List<AOWObject> offers = new ArrayList<AOWObject>();
	private final List<AOWObject> shown = new ArrayList<AOWObject>();
	private final BaseAdapter adapter;
	private String filter = "";

	SplendidPage(DuoMengMainActivity activity) {
		super(activity);
		this.activity = activity;
		ListView listView = new ListView(activity);
		addView(listView);
		adapter = new OfferAdapter(activity, shown);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SplendidPage.this.activity, DuoMengDetailActivity.class);
				intent.putExtra("Model", shown.get(position));
				SplendidPage.this.activity.startActivityForResult(intent, 131);
			}
		});
	}

	/** Asks the wall for its offers; they show, filtered, as they arrive. */
	final void loadData() {
		DMOfferWall.getInstance(activity).loadOffers(activity, new DMOfferWall.OffersListener() {
			@Override
			public void onOffers(List<AOWObject> all) {
				offers.clear();
				offers.addAll(all);
				showOffers();
			}
		});
	}

	private void showOffers() {
		shown.clear();
		for (AOWObject offer : offers) {
			if (filter.length() == 0 || (offer.name != null && offer.name.contains(filter))) {
				shown.add(offer);
			}
		}
		adapter.notifyDataSetChanged();
		if (activity.deepTaskPage != null) {
			activity.deepTaskPage.setOffers(offers);
		}
	}

	final void refresh() {
		loadData();
	}

	final void applyFilter(String newFilter) {
		filter = newFilter == null ? "" : newFilter;
		showOffers();
	}

	/** Rows of offers: name, size and the points they give. */
	static class OfferAdapter extends BaseAdapter {
		private final DuoMengMainActivity activity;
		private final List<AOWObject> offers;

		OfferAdapter(DuoMengMainActivity activity, List<AOWObject> offers) {
			this.activity = activity;
			this.offers = offers;
		}

		@Override
		public int getCount() {
			return offers.size();
		}

		@Override
		public Object getItem(int position) {
			return offers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(R.layout.v5_dianle_list_item, null);
			}
			AOWObject offer = offers.get(position);
			((TextView) convertView.findViewById(R.id.name)).setText(offer.name);
			((TextView) convertView.findViewById(R.id.download_size)).setText(offer.size);
			((TextView) convertView.findViewById(R.id.number)).setText("+" + offer.point);
			return convertView;
		}
	}
}
