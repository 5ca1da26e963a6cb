package com.jaltelio.QDReader.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.network.ResponseListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** The user centre's tasks ({"Data": {"Tasks": [{"Name", "Award"}]}} of the check-in info), loaded again by refreshData(). */
public class TaskFragment extends Fragment {
	private final ArrayList<String> tasks = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = new ListView(getActivity());
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, tasks);
		list.setAdapter(adapter);
		refreshData();
		return list;
	}

	public void refreshData() {
		if (adapter == null) {
			return;
		}
		NetworkRequest.requestAsync(UrlConstants.signInfoUrl, new ResponseListener() {
			@Override
			public void execute(Object response) {
				JSONObject info = ((JSONObject) response).optJSONObject("Data");
				JSONArray data = info == null ? null : info.optJSONArray("Tasks");
				tasks.clear();
				for (int i = 0; data != null && i < data.length(); i++) {
					JSONObject t = data.optJSONObject(i);
					if (t != null) {
						tasks.add(t.optString("Name") + "  " + t.optString("Award"));
					}
				}
				adapter.notifyDataSetChanged();
			}
		}, false);
	}
}
