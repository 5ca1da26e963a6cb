package com.jaltelio.QDReader.comic.ui.view;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.comic.model.ComicChapter;
import com.jaltelio.QDReader.comic.ui.ComicBuyActivity;
import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.network.ResponseListener;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The chapter page of the comic buy screen: the chapter, its price and the balance, and a button
 * that buys it from the balance ("buy.aspx" with Action=buy). A bought chapter is handed back to
 * the caller; a refusal (a balance too small, say) is shown.
 */
public class ComicBuyView extends LinearLayout implements ResponseListener {
	private final ComicBuyActivity activity;
	private final TextView infoText;
	private final Button buyButton;
	/** The source reported back with the chapters bought. */
	public StringBuffer sourceBuffer = new StringBuffer();

	public ComicBuyView(ComicBuyActivity activity) {
		super(activity);
		this.activity = activity;
		setOrientation(VERTICAL);
		setPadding(24, 24, 24, 24);
		infoText = new TextView(activity);
		infoText.setTextColor(Color.DKGRAY);
		addView(infoText);
		buyButton = new Button(activity);
		buyButton.setText(android.R.string.ok);
		buyButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				buy();
			}
		});
		addView(buyButton);
	}

	public final void refresh() {
		ComicChapter chapter = activity.chapterData == null ? null : activity.chapterData.getChapter(activity.chapterId);
		if (chapter != null) {
			activity.chapterPrice = chapter.price;
		}
		String name = chapter == null ? String.valueOf(activity.chapterId) : chapter.chapterName;
		infoText.setText(name + "\n" + activity.chapterPrice + " / " + activity.balance);
		buyButton.setEnabled(!activity.isBusy);
	}

	private void buy() {
		if (activity.isBusy) {
			return;
		}
		activity.isBusy = true;
		buyButton.setEnabled(false);
		String url = String.format(UrlConstants.buyUrl, "?BookId=" + activity.bookId + "&ChapterId=" + activity.chapterId
				+ "&Action=buy&Token=" + java.net.URLEncoder.encode(SettingsStore.getString("SettingUserToken", "")));
		NetworkRequest.requestAsync(url, this, activity.loadingLayout);
	}

	@Override
	public void execute(Object response) {
		JSONObject json = (JSONObject) response;
		activity.isBusy = false;
		buyButton.setEnabled(true);
		if (json.optInt("Result", -1) == 0) {
			ArrayList ids = new ArrayList();
			ids.add(Integer.valueOf(activity.chapterId));
			sourceBuffer.append("ComicBuy");
			activity.finishWithChapters(0, 0, ids);
		} else {
			activity.balance = json.optInt("Balance", activity.balance);
			activity.showMessage(json.optString("Message"), true);
			refresh();
		}
	}

	@Override
	public void onError(String message) {
		activity.isBusy = false;
		buyButton.setEnabled(true);
		activity.showMessage(message, true);
	}
}
