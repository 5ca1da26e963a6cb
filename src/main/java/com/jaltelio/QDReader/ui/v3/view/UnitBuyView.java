package com.jaltelio.QDReader.ui.v3.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.core.network.HttpClientHolder;
import com.jaltelio.QDReader.ui.BuyActivity;
import com.quararex.cloudary.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The whole-book page of the buy screen: one button per offer of the book's units (the data is a
 * JSON array of {"UnitId","Name","Price"}). A tap asks the server to buy the offer with the user's
 * balance (buy-bag URL with UnitId, BookId and the user's token); the server decides.
 */
public class UnitBuyView extends LinearLayout implements View.OnClickListener {
	protected final BuyActivity activity;
	protected TextView infoText;
	private LinearLayout offers;
	private JSONArray data = new JSONArray();
	private boolean buying;

	public UnitBuyView(BuyActivity activity) {
		super(activity);
		this.activity = activity;
		setOrientation(VERTICAL);
		int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
	}

	public static String getBuyUnitUrl(int bookId, long unitId) {
		return UrlConstants.buyBagUrl + "?BookId=" + bookId + "&UnitId=" + unitId + "&Token=" + android.net.Uri.encode(SettingsStore.getString("SettingUserToken", ""));
	}

	public final void setData(String json) {
		try {
			data = new JSONArray(json);
		} catch (Exception e) {
			data = new JSONArray();
		}
	}

	public final void init() {
		if (infoText != null) {
			return;
		}
		infoText = new TextView(activity);
		addView(infoText);
		offers = new LinearLayout(activity);
		offers.setOrientation(VERTICAL);
		addView(offers);
		refresh();
	}

	public final void show() {
		if (infoText == null) {
			init();
		}
		setVisibility(View.VISIBLE);
	}

	/** The line above the offers: the balance, and the activity tip when one runs. */
	protected String info() {
		String text = activity.getString(R.string.v3_buy_balance, activity.balance);
		if (activity.hasMtmActivity && activity.mtmTip != null) {
			text += "\n" + activity.mtmTip;
		}
		return text;
	}

	public final void refresh() {
		if (infoText == null) {
			return;
		}
		infoText.setText(info());
		offers.removeAllViews();
		for (int i = 0; i < data.length(); i++) {
			JSONObject offer = data.optJSONObject(i);
			if (offer == null) {
				continue;
			}
			Button button = new Button(activity);
			button.setText(activity.getString(R.string.v3_buy_offer, offer.optString("Name"), offer.optInt("Price")));
			button.setTag(offer);
			button.setEnabled(!buying && activity.balance >= offer.optInt("Price"));
			button.setOnClickListener(this);
			offers.addView(button);
		}
	}

	@Override
	public void onClick(View v) {
		final JSONObject offer = (JSONObject) v.getTag();
		if (buying || offer == null) {
			return;
		}
		buying = true;
		refresh();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final JSONObject json = HttpClientHolder.execute(getBuyUnitUrl(activity.bookId, offer.optLong("UnitId")), null).getJson();
				post(new Runnable() {
					@Override
					public void run() {
						buying = false;
						if (json == null || json.optInt("Result", -1) != 0) {
							activity.showMessage(json == null ? activity.getString(R.string.v3_buy_failed) : json.optString("Message"), false, false);
							refresh();
							return;
						}
						activity.setResult(Activity.RESULT_OK);
						activity.showMessage(json.optString("Message"), true, true);
						activity.openReadActivity();
					}
				});
			}
		}).start();
	}
}
