package com.jaltelio.QDReader.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.network.ResponseListener;
import com.jaltelio.QDReader.ui.BookStoreSearchActivity;
import com.quararex.cloudary.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** The search tab: a search box and the hot words ({"Data": [{"Name": "word"}, ...]} from HOT_WORDS_URL); both search the store. */
public class ThirdTabFragment extends Fragment {
	private final ArrayList<String> words = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_third_tab, container, false);
		final EditText edit = (EditText) root.findViewById(R.id.third_search_edit);
		root.findViewById(R.id.third_search_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search(edit.getText().toString().trim());
			}
		});
		ListView list = (ListView) root.findViewById(R.id.third_hot_words);
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, words);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				search(words.get(position));
			}
		});
		NetworkRequest.requestAsync(UrlConstants.HOT_WORDS_URL, new ResponseListener() {
			@Override
			public void execute(Object response) {
				JSONArray data = ((JSONObject) response).optJSONArray("Data");
				words.clear();
				for (int i = 0; data != null && i < data.length(); i++) {
					words.add(data.optJSONObject(i).optString("Name"));
				}
				adapter.notifyDataSetChanged();
			}
		}, false);
		return root;
	}

	private void search(String keyWord) {
		if (keyWord.length() == 0) {
			return;
		}
		Intent intent = new Intent(getActivity(), BookStoreSearchActivity.class);
		intent.putExtra("KeyWord", keyWord);
		startActivity(intent);
	}
}
