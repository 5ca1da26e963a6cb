package com.jaltelio.QDReader.ui.v3.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.AppConfig.BookStore;
import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.components.ChapterDirectory;
import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.core.network.HttpClientHolder;
import com.jaltelio.QDReader.model.ChapterItem;
import com.jaltelio.QDReader.ui.BuyActivity;
import com.quararex.cloudary.R;

import org.json.JSONObject;

/**
 * The buy page of one VIP chapter: its name and price, the user's balance, whether later chapters
 * are bought on their own, and the buy button (with a note when the balance is short).
 * Buying asks the server (buy URL with Action=buy, BookId, ChapterId, AutoBuy and the user's token; answer
 * {"Result":0,"Message","Balance"}); the server decides, and a bought chapter opens in the reader again.
 */
public class ChapterBuyView extends LinearLayout implements View.OnClickListener {
	private final BuyActivity activity;
	private ChapterItem chapter;
	private TextView nameText, priceText, balanceText;
	private CheckBox autoBuyCheck;
	private Button buyButton;
	private TextView shortText;
	private boolean buying;

	public ChapterBuyView(BuyActivity activity) {
		super(activity);
		this.activity = activity;
	}

	public static String getBuyChapterUrl(int bookId, int chapterId, int autoBuy) {
		return String.format(UrlConstants.buyUrl, "?Action=buy&BookId=" + bookId + "&ChapterId=" + chapterId + "&AutoBuy=" + autoBuy
				+ "&Token=" + java.net.URLEncoder.encode(SettingsStore.getString("SettingUserToken", "")));
	}

	public final void init() {
		if (nameText != null) {
			return;
		}
		android.view.LayoutInflater.from(activity).inflate(R.layout.v3_chapter_buy_view, this, true);
		nameText = (TextView) findViewById(R.id.buy_chapter_name);
		priceText = (TextView) findViewById(R.id.buy_chapter_price);
		balanceText = (TextView) findViewById(R.id.buy_balance);
		autoBuyCheck = (CheckBox) findViewById(R.id.buy_auto);
		buyButton = (Button) findViewById(R.id.buy_button);
		shortText = (TextView) findViewById(R.id.buy_short);
		buyButton.setOnClickListener(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					for (ChapterItem item : ChapterDirectory.load(activity.bookId).getChapters()) {
						if (item.chapterId == activity.chapterId) {
							chapter = item;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					post(new Runnable() {
						@Override
						public void run() {
							activity.showMessage(activity.getString(R.string.jiazai_shibai_jianchawangluo), false, false);
						}
					});
				}
				post(new Runnable() {
					@Override
					public void run() {
						refresh();
					}
				});
			}
		}).start();
	}

	public final void refresh() {
		if (nameText == null) {
			return;
		}
		autoBuyCheck.setChecked(activity.autoBuy == 1);
		balanceText.setText(activity.getString(R.string.v3_buy_balance, activity.balance));
		if (chapter == null) {
			nameText.setText("");
			priceText.setText("");
			buyButton.setEnabled(false);
			return;
		}
		nameText.setText(chapter.chapterName);
		priceText.setText(activity.getString(R.string.v3_buy_price, chapter.price));
		boolean enough = activity.balance >= chapter.price;
		buyButton.setEnabled(enough && !buying);
		shortText.setVisibility(enough ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (chapter == null || buying) {
			return;
		}
		final int autoBuy = autoBuyCheck.isChecked() ? 1 : 0;
		buying = true;
		refresh();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final JSONObject json = HttpClientHolder.execute(getBuyChapterUrl(activity.bookId, chapter.chapterId, autoBuy), null).getJson();
				post(new Runnable() {
					@Override
					public void run() {
						onBought(json, autoBuy);
					}
				});
			}
		}).start();
	}

	private void onBought(JSONObject json, int autoBuy) {
		buying = false;
		if (json == null) {
			activity.showMessage(activity.getString(R.string.v3_buy_failed), false, false);
			refresh();
			return;
		}
		if (json.optInt("Result", -1) != 0) {
			activity.showMessage(json.optString("Message"), false, false);
			refresh();
			return;
		}
		JSONObject data = json.optJSONObject("Data");
		activity.balance = data != null && data.has("Balance") ? data.optInt("Balance") : json.optInt("Balance", activity.balance);
		activity.autoBuy = autoBuy;
		BookStore.setAutoBuy(activity.bookId, autoBuy);
		activity.setResult(Activity.RESULT_OK);
		activity.showMessage(json.optString("Message"), true, true);
		activity.openReadActivity();
	}
}
