package com.jaltelio.QDReader.dianle;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.cloudary.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * First page of the offer wall: every offer, its name, size and points; a tap opens its detail.
 * Offers with further reward steps also go to the deep-task page.
 */
class SplendidPage extends FrameLayout {
	final DianleActivity activity;
	final ArrayList models = new ArrayList();
	private final ListView listView;
	private final BaseAdapter adapter;

	SplendidPage(DianleActivity activity) {
		super(activity);
		this.activity = activity;
		listView = new ListView(activity);
		addView(listView);
		adapter = new ModelAdapter(activity, models);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SplendidPage.this.activity, DianleDetailActivity.class);
				intent.putExtra("Model", (DianleModel) models.get(position));
				SplendidPage.this.activity.startActivityForResult(intent, 126);
			}
		});
	}

	final void init() {
		activity.refreshData();
	}

	final void load(String jsonResult) {
		if (jsonResult == null) {
			return;
		}
		try {
			JSONArray data = new JSONObject(jsonResult).optJSONArray("Data");
			models.clear();
			ArrayList deep = new ArrayList();
			for (int i = 0; data != null && i < data.length(); i++) {
				DianleModel model = DianleModel.parse(data.optJSONObject(i));
				models.add(model);
				if (model.getRewardCount() > 0) {
					deep.add(model);
				}
			}
			adapter.notifyDataSetChanged();
			if (activity.secondPage != null) {
				activity.secondPage.setModels(deep);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Rows of offers: name, size and the points they give. */
	static class ModelAdapter extends BaseAdapter {
		private final DianleActivity activity;
		private final ArrayList models;

		ModelAdapter(DianleActivity activity, ArrayList models) {
			this.activity = activity;
			this.models = models;
		}

		@Override
		public int getCount() {
			return models.size();
		}

		@Override
		public Object getItem(int position) {
			return models.get(position);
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
			DianleModel model = (DianleModel) getItem(position);
			((TextView) convertView.findViewById(R.id.name)).setText(model.getName());
			((TextView) convertView.findViewById(R.id.download_size)).setText(model.getDownloadSize());
			((TextView) convertView.findViewById(R.id.number)).setText("+" + model.getNumber());
			return convertView;
		}
	}
}
