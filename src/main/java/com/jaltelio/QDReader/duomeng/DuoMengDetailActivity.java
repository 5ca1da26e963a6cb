/*
 * Shows the detail screen for one offer-wall entry, an AOWObject passed in the launching Intent
 * under "Model". onCreate binds the views and fills them from that object: the task list becomes
 * one text block, and the screenshot field is split into URLs, with one inflated gallery item per
 * URL. The back button, get-app button and download area all share one DetailClickListener, and
 * the static handleTaskClick passes the offer to the DMOfferWall singleton's doTaskClick.
 */
package com.jaltelio.QDReader.duomeng;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dm.android.DMOfferWall;
import cn.dm.android.model.AOWObject;
import cn.dm.android.model.Task;

import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.widget.QDImageView;
import com.quararex.cloudary.R;

import java.util.ArrayList;
import java.util.List;

public class DuoMengDetailActivity extends BaseActivity {
	DuoMengDetailActivity activity;
	View backButton;
	QDImageView iconView;
	TextView getAppButton;
	TextView nameView;
	TextView downloadSizeView;
	TextView pointsView;
	RelativeLayout downloadLayout;
	LinearLayout deepDescLayout;
	TextView deepDescView;
	private LinearLayout scrollLayout;
	TextView descView;
	TextView shortDescView;

	AOWObject offer;
	LayoutInflater inflater;

	private View.OnClickListener clickListener = new DetailClickListener(this);

	/**
	 * Static, so it takes the activity as a parameter. It does nothing when the offer is null, for
	 * example when the Intent carried no "Model" extra.
	 */
	static void handleTaskClick(DuoMengDetailActivity context,
			AOWObject theOffer) {
		if (theOffer != null)
			DMOfferWall.getInstance(context.activity).doTaskClick(
					context.activity, theOffer);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v5_dianle_detail_activity);
		activity = this;
		inflater = LayoutInflater.from(activity);
		backButton = findViewById(R.id.btnBack);
		iconView = (QDImageView) findViewById(R.id.icon);
		getAppButton = (TextView) findViewById(R.id.get_app_btn);
		nameView = (TextView) findViewById(R.id.name);
		downloadSizeView = (TextView) findViewById(R.id.download_size);
		pointsView = (TextView) findViewById(R.id.number);
		downloadLayout = (RelativeLayout) findViewById(R.id.download);
		deepDescLayout = (LinearLayout) findViewById(R.id.dianle_detail_deep_desc_layout);
		deepDescView = (TextView) findViewById(R.id.dianle_detail_deep_desc);
		scrollLayout = (LinearLayout) findViewById(R.id.scroll_layout);
		descView = (TextView) findViewById(R.id.dianle_detail_desc);
		shortDescView = (TextView) findViewById(R.id.shortDesc);

		Intent intent = getIntent();
		// If the extra is missing, offer stays null and all the population below is skipped; only
		// the listeners and page tracking still run.
		if (intent.hasExtra("Model")) {
			offer = (AOWObject) intent.getSerializableExtra("Model");
		}
		if (offer != null) {
			iconView.loadUrl(offer.logo, null);
			nameView.setText(offer.name);
			downloadSizeView.setText(offer.size);
			shortDescView.setText(offer.texts);
			pointsView.setText("+"+String.valueOf(offer.point));
			// offer.tasks must be non-null here, because size() is called without a check.
			if (offer.tasks.size() > 0) {
				deepDescView.setVisibility(View.VISIBLE);
				deepDescView.setText(buildTaskText());
			} else
				deepDescView.setVisibility(View.GONE);

			// Each "<br />" is replaced with a line break before Html.fromHtml parses the text;
			// offer.desc must be non-null.
			descView.setText(Html.fromHtml(offer.desc.replaceAll("<br />",
					"\r\n")));
			String[] screenshotUrls = parseScreenshots(offer.screenshot);
			showScreenshots(screenshotUrls);
		}

		backButton.setOnClickListener(clickListener);
		getAppButton.setOnClickListener(clickListener);
		downloadLayout.setOnClickListener(clickListener);
		trackPage("DuoMengSplendidView", "", "",
				"DuoMengDetailActivity", "", sortProvider.pageId);
	}

	/**
	 * Each task becomes its description, then its point value, then the qidianbi string, with
	 * lines joined by "\n" and no trailing newline. For example, two tasks give "A10X\nB20X",
	 * where X is the qidianbi string. With no tasks the result is an empty string.
	 */
	private String buildTaskText() {
		StringBuffer sb = new StringBuffer();

		List<Task> tasks = new ArrayList<Task>();
		tasks.addAll(offer.tasks);
		if (tasks.size() > 0) {
			for (int i = 0; i < tasks.size(); i++) {
				Task task = tasks.get(i);
				sb.append(task.getDesc() + task.getPoint() + activity.getString(R.string.qidianbi));
				if (i != tasks.size() - 1)
					sb.append("\n");
			}
		}
		return sb.toString();
	}

	/**
	 * Items are appended to scrollLayout in order and never cleared, so a second call would
	 * duplicate them. Only items after the first get the length_5 left padding, so spacing appears
	 * only between screenshots.
	 */
	private void showScreenshots(String[] screenshotUrls) {
		for (int i = 0; i < screenshotUrls.length; i++) {
			View view = inflater.inflate(R.layout.v5_dianle_detail_gallery_item,
					null);
			QDImageView iconView = (QDImageView) view
					.findViewById(R.id.gallery_icon);
			int spacePadding = getResources().getDimensionPixelSize(
					R.dimen.length_5);
			if (i == 0) {
				view.setPadding(0, 0, 0, 0);
			} else
				view.setPadding(spacePadding, 0, 0, 0);
			scrollLayout.addView(view);
			iconView.loadUrl(screenshotUrls[i], null);
		}
	}

	private static String[] parseScreenshots(Object value) {
		// The value is cast to String and split on commas. For example, ["a.png","b.png"] gives
		// two pieces, and the regex then strips backslashes, square brackets and double quotes,
		// leaving a.png and b.png. A comma inside a URL would split that URL in two.
		String[] strings = ((String) value).split(",");
		String[] result = new String[strings.length];
		for (int i = 0; i < strings.length; i++) {
			result[i] = strings[i].replaceAll("[\\\\\\[\\]\"]", "");
		}
		return result;
	}

}
