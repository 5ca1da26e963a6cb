/*
 * Shows one DianleModel read from the "Model" intent extra: icon, name, download size, short
 * description, a "+number" line, optional reward lines, an HTML description and a row of gallery
 * images. If the extra is absent the model stays null, the views are left unfilled, but the
 * listeners are still attached. The back view, the get-app button and the download area all share
 * one DetailClickListener.
 */
package com.jaltelio.QDReader.dianle;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.widget.QDImageView;
import com.quararex.cloudary.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DianleDetailActivity extends BaseActivity {
	DianleDetailActivity activity;
	DianleModel model;
	View backButton;

	QDImageView iconView;
	TextView nameText;
	TextView downloadSizeText;
	TextView numberText;

	TextView getAppButton;
	RelativeLayout downloadLayout;
	TextView deepDescText;
	LinearLayout deepDescLayout;
	private LinearLayout scrollLayout;
	TextView descText;
	TextView shortDescText;

	LayoutInflater inflater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v5_dianle_detail_activity);
		activity = this;
		inflater = LayoutInflater.from(activity);
		backButton = findViewById(R.id.btnBack);
		iconView = (QDImageView) findViewById(R.id.icon);
		getAppButton = (TextView) findViewById(R.id.get_app_btn);
		nameText = (TextView) findViewById(R.id.name);
		downloadSizeText = (TextView) findViewById(R.id.download_size);
		numberText = (TextView) findViewById(R.id.number);
		downloadLayout = (RelativeLayout) findViewById(R.id.download);
		deepDescLayout = (LinearLayout) findViewById(R.id.dianle_detail_deep_desc_layout);
		deepDescText = (TextView) findViewById(R.id.dianle_detail_deep_desc);
		scrollLayout = (LinearLayout) findViewById(R.id.scroll_layout);
		descText = (TextView) findViewById(R.id.dianle_detail_desc);
		shortDescText = (TextView) findViewById(R.id.shortDesc);

		Intent intent = getIntent();
		if (intent.hasExtra("Model")) {
			model = (DianleModel) intent.getSerializableExtra("Model");
		}
		if (model != null) {
			iconView.loadUrl(model.getIconUrl(), null);
			String displayName = model.getName();

			nameText.setText(displayName);
			downloadSizeText.setText(model.getDownloadSize());
			shortDescText.setText(model.getShortDesc());
			// For example, a number of 50 is shown as "+50".
			numberText.setText("+" + String.valueOf(model.getNumber()));
			// Reward lines appear only when the reward count is positive; otherwise the text is
			// GONE so it takes no space.
			if (model.getRewardCount() > 0) {
				deepDescText.setVisibility(View.VISIBLE);
				deepDescText.setText(buildRewardText());
			} else {
				deepDescText.setVisibility(View.GONE);
			}
			// Each "<br />" is turned into a CRLF before the string is parsed as HTML.
			String desc = model.getDescription().replaceAll("<br />", "\r\n");
			descText.setText(Html.fromHtml(desc));
			addGalleryImages(model.getImages());
		}

		backButton.setOnClickListener(clickListener);
		getAppButton.setOnClickListener(clickListener);
		downloadLayout.setOnClickListener(clickListener);
	}

	/**
	 * The field initializer runs before onCreate, so the shared listener already exists when it is
	 * attached to the views.
	 */
	private View.OnClickListener clickListener = new DetailClickListener(this);

	/**
	 * Inflates one gallery item per URL, appended in array order; the first has no padding and
	 * each later one gets length_5 of left padding to space them apart. An empty array adds
	 * nothing.
	 */
	private void addGalleryImages(String[] imagesUrl) {
		for (int i = 0; i < imagesUrl.length; i++) {
			View view = inflater.inflate(R.layout.v5_dianle_detail_gallery_item,
					null);
			QDImageView iconView = (QDImageView) view
					.findViewById(R.id.gallery_icon);
			int length_5 = getResources().getDimensionPixelSize(
					R.dimen.length_5);
			if (i == 0) {
				view.setPadding(0, 0, 0, 0);
			} else {
				view.setPadding(length_5, 0, 0, 0);
			}
			scrollLayout.addView(view);

			iconView.loadUrl(imagesUrl[i], null);
		}
	}

	/**
	 * Builds one line per reward object as name + step_rmb + the qidianbi string. For example,
	 * [{"name":"A","step_rmb":"5"},{"name":"B","step_rmb":"10"}] yields "A5…" and "B10…" joined by
	 * one newline. Unparseable JSON is logged and gives an empty string.
	 */
	private String buildRewardText() {
		StringBuffer stringBuffer = new StringBuffer();
		try {
			JSONArray jsons = new JSONArray(model.getRewardJson());
			if (jsons.length() > 0) {
				for (int i = 0; i < jsons.length(); i++) {
					JSONObject json = jsons.optJSONObject(i);
					stringBuffer.append(json.optString("name")
							+ json.optString("step_rmb")
							+ activity.getString(R.string.qidianbi));
					// The newline goes only between entries, so there is no trailing blank line.
					if (i != jsons.length() - 1)
						stringBuffer.append("\n");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return stringBuffer.toString();
	}

}
