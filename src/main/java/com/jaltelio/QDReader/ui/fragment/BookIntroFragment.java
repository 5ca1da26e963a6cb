package com.jaltelio.QDReader.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.network.HttpClientHolder;
import com.jaltelio.QDReader.ui.v3.AuthorIntroductionActivity;
import com.jaltelio.QDReader.ui.v3.FansListActivity;
import com.jaltelio.QDReader.ui.v3.QDDirectoryActivity;
import com.jaltelio.QDReader.ui.v3.ShowBookActivity;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;
import com.quararex.cloudary.R;

import org.json.JSONObject;

/**
 * The intro of the book detail screen: the book's information from the server (book info URL,
 * {"Result":0,"Data":{"BookName","AuthorName","AuthorDesc","CategoryName","WordsCount",
 * "BookStatus","Description","LastChapterName","IsVip"}}) with the actions read, add to shelf,
 * contents, buy, the author's intro and the fan ranking.
 */
public class BookIntroFragment extends Fragment implements View.OnClickListener {
	private View root;
	private JSONObject data;

	public static String getBookInfoUrl(int qdBookId) {
		return String.format(UrlConstants.API_URL_FORMAT, "BookInfo?p1=" + qdBookId);
	}

	private ShowBookActivity host() {
		return (ShowBookActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.book_intro_fragment_layout, container, false);
		int[] buttons = { R.id.intro_read, R.id.intro_add_shelf, R.id.intro_directory, R.id.intro_buy,
				R.id.intro_author, R.id.intro_fans };
		for (int id : buttons) {
			root.findViewById(id).setOnClickListener(this);
		}
		refresh();
		return root;
	}

	/** Fetches the book's information again and shows it. */
	public final void refresh() {
		final FragmentActivity activity = getActivity();
		if (activity == null || root == null) {
			return;
		}
		root.findViewById(R.id.intro_loading).setVisibility(View.VISIBLE);
		final int bookId = host().bookId;
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject json = HttpClientHolder.execute(getBookInfoUrl(bookId), null).getJson();
				final JSONObject loaded = json != null && json.optInt("Result", -1) == 0 ? json.optJSONObject("Data") : null;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						show(loaded);
					}
				});
			}
		}).start();
	}

	private void show(JSONObject loaded) {
		if (root == null || getActivity() == null) {
			return;
		}
		root.findViewById(R.id.intro_loading).setVisibility(View.GONE);
		if (loaded == null) {
			text(R.id.intro_desc, getString(R.string.v3_intro_load_failed));
			return;
		}
		data = loaded;
		text(R.id.intro_name, data.optString("BookName"));
		text(R.id.intro_author, getString(R.string.v3_intro_author, data.optString("AuthorName")));
		text(R.id.intro_info, getString(R.string.v3_intro_info, data.optString("CategoryName"),
				data.optInt("WordsCount"), data.optString("BookStatus")));
		text(R.id.intro_last_chapter, data.optString("LastChapterName"));
		text(R.id.intro_desc, data.optString("Description"));
		root.findViewById(R.id.intro_buy).setVisibility(data.optInt("IsVip") == 1 ? View.VISIBLE : View.GONE);
	}

	private void text(int id, String value) {
		((TextView) root.findViewById(id)).setText(value);
	}

	@Override
	public void onClick(View v) {
		ShowBookActivity activity = host();
		int id = v.getId();
		if (id == R.id.intro_read) {
			Intent intent = new Intent(activity, TextReadActivity.class);
			intent.putExtra("QDBookId", activity.bookId);
			startActivity(intent);
		} else if (id == R.id.intro_directory) {
			Intent intent = new Intent(activity, QDDirectoryActivity.class);
			intent.putExtra("QDBookId", activity.bookId);
			intent.putExtra("FromSource", "bookinfo");
			startActivity(intent);
		} else if (id == R.id.intro_fans) {
			Intent intent = new Intent(activity, FansListActivity.class);
			intent.putExtra("QDBookId", activity.bookId);
			startActivity(intent);
		} else if (data == null) {
			return;
		} else if (id == R.id.intro_add_shelf) {
			activity.addBookToShelf(activity.bookId, data.optString("BookName"), data.optString("AuthorName"), false, "",
					data.optString("CategoryName"), data.optInt("WordsCount"));
		} else if (id == R.id.intro_buy) {
			activity.openBuyPage(0, data);
		} else if (id == R.id.intro_author) {
			Intent intent = new Intent(activity, AuthorIntroductionActivity.class);
			intent.putExtra("AuthorName", data.optString("AuthorName"));
			intent.putExtra("AuthorDesc", data.optString("AuthorDesc"));
			startActivity(intent);
		}
	}
}
