/*
 * Full-screen reader panel that lists fonts to choose from and shows font download progress. The
 * constructor inflates the layout and makes sure the font directory exists under external storage.
 * It then fills fontList with a system-font entry plus one downloadable font whose local file path
 * is built from that directory; FontListAdapter presents the list. As a ProgressListener, the
 * panel drives progressBar and refreshes the list when a download finishes with result 0.
 */
package com.quararex.cloudary.bookreader;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.cloudary.R;
import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.util.PathUtil;
import com.quararex.cloudary.util.ProgressListener;
import com.quararex.cloudary.util.UiUtil;

import java.util.ArrayList;

public class BookReaderFontSettingView extends RelativeLayout implements
		ProgressListener {
	ArrayList<FontItem> fontList = new ArrayList<FontItem>();
	/**
	 * Starts null and is not assigned in this class. The ProgressListener callbacks dereference
	 * it, so it must be set before any download reports progress.
	 */
	ProgressBar progressBar = null;
	BookReaderActivity activity;
	String currentFontName = "系统字体";
	private TextView titleView;
	ListView listView;

	// gives a font list row its touch handling
	static void setItemTouchListener(BookReaderFontSettingView view, View itemView) {
		itemView.setOnTouchListener(new FontItemTouchListener(view));
	}

	public BookReaderFontSettingView(BookReaderActivity activity) {
		super(activity);
		this.activity = activity;

		currentFontName = activity.getFontType();
		View view = LayoutInflater.from(activity).inflate(
				R.layout.book_font_type, null);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	
		addView(view, layoutParams);
		setOnTouchListener(touchListener);

		String dir = PathUtil.getExternalDir();
		DensityUtil.makeDirs(dir + activity.getString(R.string.cloudary_font_path));

		TextView leftTextView = (TextView) view
				.findViewById(R.id.common_titlebar_left);
		View leftView = view.findViewById(R.id.common_titlebar_left_layout);
		leftTextView.setBackgroundResource(R.drawable.ic_back);
		leftTextView.setText("");
		leftView.setOnClickListener(new FontSettingCloseListener(this));

		// The system entry has an empty path and an empty download URL.
		FontItem fontItem = new FontItem(this, "系统字体", "", "");
		this.fontList.add(fontItem);

		fontItem = new FontItem(this, "方正兰亭黑", dir
				+ this.activity.getString(R.string.cloudary_font_lth_ttf),
				"http://fonts.example/app/android/font/LANTING_HEI_GBK.TTF");
		fontList.add(fontItem);

		this.titleView = ((TextView) view
				.findViewById(R.id.common_titlebar_name)); // 找到文本
		this.titleView.setText(this.activity.getString(R.string.font_type_setting)); // 设置文本内容

		listView = (ListView) view.findViewById(R.id.mFontTypeListView);
		listView.setAdapter(adapter);

	}

	@Override
	public void onStart() {
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onError(int progress) {
		progressBar.setProgress(progress);
	}

	@Override
	public void onProgress(int progress) {
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setProgress(progress);
	}

	@Override
	public void onFinish(int result) {
		// Result 0 hides the bar and refreshes the list; -2 shows the network-error toast and -3
		// the SD card error toast. Any other result changes nothing.
		if (result == 0) {
			progressBar.setVisibility(View.INVISIBLE);
			adapter.notifyDataSetChanged();
		}
		if(result == -2){
			UiUtil.showShortToast(activity, activity.getString(R.string.user_info_get_network_error_tips));
		}
		if(result == -3){
			UiUtil.showShortToast(activity, activity.getString(R.string.common_sdcard_error));
		}
		
	}

	/**
	 * Field initializers run before the constructor body, so touchListener and adapter are already
	 * set when the constructor uses them.
	 */
	OnTouchListener touchListener = new FontSettingTouchBlocker(this);
	BaseAdapter adapter = new FontListAdapter(this);
}
