/*
 * Lets the user pick a larger monthly bag. onCreate reads the bag JSON, balance, current bag count
 * and book id from the launch intent, fills the header texts from the UserUnitBag object and turns
 * UserUnitBagUpgradeTypeList into BagUpgradeItem entries shown in the grid. Grid, button and
 * upgrade clicks go to listener classes that reach this activity through the static accessors;
 * they record a chosen option with setPendingJson and send the request with submitUpgrade, which
 * runs SubmitUpgradeRunnable through submitTask. postDialogMessage shows dialogs by posting to
 * mHandler.
 */
package com.jaltelio.QDReader.ui.v3;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.dialog.LoadingDialog;
import com.jaltelio.QDReader.ui.widget.GridViewForScrollview;
import com.jaltelio.QDReader.common.LogFileNamer;
import com.jaltelio.QDReader.AppConfig2.Logger;
import com.quararex.cloudary.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtendMonthBagActivity extends BaseActivity {
	TextView currBagCountText;
	/**
	 * From the "CurrBagCnt" extra, default 0; options whose amount is at most this count are
	 * marked available.
	 */
	int currBagCount;
	TextView expiredTimeText;
	TextView rentPriceText;
	TextView rentBalanceText;
	public JSONObject extendMonthBagJson;
	/**
	 * From the "Balance" extra; stays 0 when the extra is missing.
	 */
	int balance;
	TextView backText;
	TextView okButton;
	ArrayList upgradeItems;
	private GridViewForScrollview bagGridView;
	private LoadingDialog loadingDialog;
	private LinearLayout zhanghuLayout;
	private ImageView lineImage;
	private ImageView lineTwoImage;
	LayoutInflater inflater;
	private int blackColor;
	private int fontBgColor;
	/**
	 * Parsed from the "ExtendMonthBagJson" extra; while it is null, both header texts and the
	 * option grid are left unfilled.
	 */
	JSONObject bagInfoJson;
	boolean loaded = false;
	/**
	 * Filled by loadUpgradeTypes in the order of the JSON array and read by the helper classes
	 * through accessBagItems.
	 */
	private List bagItems = new ArrayList();
	private List localList2 = new ArrayList();
	/**
	 * Null until a helper calls setPendingJson.
	 */
	private JSONObject selectedUpgradeJson;
	int bookId;
	private Handler mHandler = new ExtendMonthBagHandler(this);
	private View.OnClickListener clickListener = new ButtonClickListener(this);
	View.OnClickListener upgradeClickListener = new UpgradeClickListener(this);

	// Accessors used by the helper classes of this screen.
	static int accessBlackColor(ExtendMonthBagActivity activity) {
		return activity.blackColor;
	}

	static ImageView accessLineTwoImage(ExtendMonthBagActivity activity) {
		return activity.lineTwoImage;
	}

	static List accessLocalList2(ExtendMonthBagActivity activity) {
		return activity.localList2;
	}

	static JSONObject accessSelectedUpgradeJson(ExtendMonthBagActivity activity) {
		return activity.selectedUpgradeJson;
	}

	static LinearLayout accessZhanghuLayout(ExtendMonthBagActivity activity) {
		return activity.zhanghuLayout;
	}

	static Handler accessHandler(ExtendMonthBagActivity activity) {
		return activity.mHandler;
	}

	static int accessFontBgColor(ExtendMonthBagActivity activity) {
		return activity.fontBgColor;
	}

	static List accessBagItems(ExtendMonthBagActivity activity) {
		return activity.bagItems;
	}

	static LoadingDialog accessLoadingDialog(ExtendMonthBagActivity activity) {
		return activity.loadingDialog;
	}

	static String accessStringById(ExtendMonthBagActivity activity, int id) {
		return activity.getStringById(id);
	}

	/**
	 * Returns its argument so a caller can store and use the selection in one expression.
	 */
	static JSONObject setPendingJson(ExtendMonthBagActivity activity, JSONObject json) {
		activity.selectedUpgradeJson = json;
		return json;
	}

	// Clears the loading message and hands the upgrade request to the activity's task runner.
	static void submitUpgrade(ExtendMonthBagActivity activity, int amount, int price) {
		// loadingDialog is created in onCreate, so this check only matters if the call comes
		// earlier.
		if (activity.loadingDialog != null)
			activity.loadingDialog.setMessage("");
		activity.submitTask(new SubmitUpgradeRunnable(activity, amount, price));
	}

	static ImageView accessLineImage(ExtendMonthBagActivity activity) {
		return activity.lineImage;
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// FEATURE_NO_TITLE must be requested before setContentView, or the window
		// throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow()
				.setFlags(
						WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.extend_bag_activitity_layout);
		this.inflater = LayoutInflater.from(this);
		this.loadingDialog = new LoadingDialog(this, R.style.loadingDialog);
		Intent intent = getIntent();
		if (intent.hasExtra("ExtendMonthBagJson")) {
			String jsonStr = intent.getStringExtra("ExtendMonthBagJson");
			try {
				// A malformed string throws JSONException, which is caught below, and bagInfoJson
				// stays null.
				this.bagInfoJson = new JSONObject(jsonStr);
				Logger.info("扩容月租包的信息:" + this.bagInfoJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (intent.hasExtra("Balance"))
			this.balance = intent.getIntExtra("Balance", 0);

		if (intent.hasExtra("CurrBagCnt"))
			this.currBagCount = intent.getIntExtra("CurrBagCnt", 0);
		if (intent.hasExtra("QDBookId"))
			this.bookId = intent.getIntExtra("QDBookId", 0);
		this.blackColor = getResources().getColor(R.color.btn_black);
		this.fontBgColor = getResources()
				.getColor(R.color.month_bag_fontbg);
		this.backText = ((TextView) findViewById(R.id.extend_month_bag_back));
		this.currBagCountText = ((TextView) findViewById(R.id.current_bag_count));
		this.expiredTimeText = ((TextView) findViewById(R.id.expired_time));
		this.rentPriceText = ((TextView) findViewById(R.id.rent_month_price));
		this.rentBalanceText = ((TextView) findViewById(R.id.rent_month_balance));
		this.okButton = ((TextView) findViewById(R.id.extend_month_bag_ok_btn));
		this.bagGridView = ((GridViewForScrollview) findViewById(R.id.gridview));
		this.zhanghuLayout = ((LinearLayout) findViewById(R.id.zhanghuLayout));
		this.lineImage = ((ImageView) findViewById(R.id.imgLine));
		this.lineTwoImage = ((ImageView) findViewById(R.id.imgLineTwo));
		// Must run after currBagCount is read and bagGridView is found, since it compares amounts
		// against the count and sets the grid's adapter.
		loadUpgradeTypes();
		this.backText.setOnClickListener(this.clickListener);
		this.okButton.setOnClickListener(this.clickListener);
		// Both header lines are touched only when the JSON has UserUnitBag; otherwise they keep
		// their layout text.
		if (this.bagInfoJson != null
				&& this.bagInfoJson.has("UserUnitBag")) {
			JSONObject unitBag = this.bagInfoJson
					.optJSONObject("UserUnitBag");
			// optJSONObject yields null when the value is not an object, so such a value falls to
			// the plain-label branch.
			if (unitBag != null
					&& unitBag.has("AvailableBag"))
				this.currBagCountText
						.setText(Html
								.fromHtml(getStringById(R.string.dangqian_yongyou_maohao)
										+ "<font color='" + "#cb0b3e"
										+ "'>"
										+ unitBag
												.optString("AvailableBag")
										+ "</font>册"));
			else
				this.currBagCountText
						.setText(getStringById(R.string.dangqian_yongyou_maohao));
			// The ExpiredTime number is formatted by LogFileNamer.format and shown in the same
			// highlighted style as the count.
			if (unitBag != null
					&& unitBag.has("ExpiredTime"))
				this.expiredTimeText
						.setText(Html
								.fromHtml(getStringById(R.string.kuoronghou_daoqishijian_yiyang)
										+ "<font color='" + "#cb0b3e"
										+ "'>"
										+ LogFileNamer
												.format(unitBag
														.optLong("ExpiredTime"))
										+ "</font>"));
			else
				this.expiredTimeText
						.setText(getStringById(R.string.kuoronghou_daoqishijian_yiyang));
		}
		this.bagGridView
				.setOnItemClickListener(new BagItemClickListener(this));
	}

	/**
	 * Builds the upgrade options into bagItems. Each entry's price is only filled in when its
	 * amount exceeds the current count.
	 */
	private void loadUpgradeTypes() {
		this.upgradeItems = new ArrayList();
		if ((this.bagInfoJson != null)
				&& (this.bagInfoJson.has("UserUnitBagUpgradeTypeList"))) {
			JSONArray upgradeTypes = this.bagInfoJson
					.optJSONArray("UserUnitBagUpgradeTypeList");
			// optJSONArray yields null when the value is not an array, in which case nothing is
			// added.
			if (upgradeTypes != null)
				for (int i = 0; i < upgradeTypes.length(); i++) {
					JSONObject typeJson = upgradeTypes
							.optJSONObject(i);

					// Array entries that are not objects are skipped.
					if (typeJson != null) {
						int amount = typeJson.optInt("Amount", 0);
						BagUpgradeItem item = new BagUpgradeItem(
								this, (byte) 0);
						item.json = typeJson;
						item.amount = typeJson
								.optInt("Amount", 0);
						// Example with currBagCount 5: Amount 3 is available and keeps the default
						// price; Amount 10 with Price 1250 is unavailable and gets price 12,
						// because integer division drops the remainder.
						if (amount <= this.currBagCount)
							item.available = true;
						else {
							item.available = false;
							item.price = typeJson.optInt("Price", 0) / 100;
						}
						this.bagItems.add(item);
					}

					// A new adapter is set on every pass, so the grid keeps the last one; an empty
					// array sets none.
					BagUpgradeAdapter adapter = new BagUpgradeAdapter(this, (byte) 0);
					this.bagGridView.setAdapter(adapter);
				}
		}
	}

	/**
	 * Does nothing once the activity is finishing; ShowDialogRunnable takes its arguments as
	 * message, no-text, title, yes-text, which is not this method's order.
	 */
	public final void postDialogMessage(String msg, String title,
			String yesStr, String noStr) {
		if (!isFinishing())
			mHandler.post(new ShowDialogRunnable(this, msg, noStr, title, yesStr));
	}

	private String getStringById(int id) {
		return getResources().getString(id);
	}
}
