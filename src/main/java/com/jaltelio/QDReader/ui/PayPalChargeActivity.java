/*
 * Lets a signed-in user pick a PayPal top-up item from a grid and start the payment. onCreate sets
 * up the views and shows the agreement checkbox only when a RechargeAlertUrl is configured. It
 * then checks login, requests the goods list and restores the last charged amount from AppState.
 * Once goodsJson is set, parseGoods turns it into ChargeGoods models and parallel lists and
 * preselects the item matching that amount. pay() builds the charge URL from the selected goodsId.
 * Package-level static accessors let the separate listener and adapter classes read and change
 * this activity's private state.
 */
package com.jaltelio.QDReader.ui;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.common.ConfigStore;
import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.network.ResponseListener;
import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.model.ChargeGoods;
import com.jaltelio.QDReader.model.UserInfo;
import com.jaltelio.QDReader.ui.dialog.LoadingDialog;
import com.jaltelio.QDReader.ui.state.AppState;
import com.quararex.cloudary.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayPalChargeActivity extends BaseActivity{
	
	private TextView chargeTitleName;
	private GridView goodsGridView;
	TextView amountPriceText;
	Button payButton;
	View backButton;
	TextView chargeTipText;
	private TextView chargeTitleInfo;
	private TextView chargeTitleMore;
	private ImageView titleLogo;
	private CheckBox agreeCheckBox;
	private TextView chargeNoticeText;
	TextView priceText;
	LinearLayout loadingLayout;
	private int qdTextColor;
	private int selectedIndex;
	String source;
	LayoutInflater layoutInflater;
	private int textColor;
	
	private GoodsAdapter goodsAdapter;
	private List goodsList = new ArrayList();
	
	String goodsId = "";
	String chargeUrl;
	String requestUrl;
	
	ArrayList goodsIds = new ArrayList();
	ArrayList goodsQdAmounts = new ArrayList();
	ArrayList goodsInfos = new ArrayList();

	ArrayList goodsAmounts = new ArrayList();
	ArrayList goodsModels = new ArrayList();

	JSONArray goodsJson;
	private Double selectedAmount;

	private LoadingDialog loadingDialog;

	String noticeText;
	private String rechargeAlertUrl;
	
	/**
	 * Each setter below returns the value it stores, so a caller can assign and use it in one
	 * expression.
	 */
	static int getQdTextColor(PayPalChargeActivity activity)
	{
		return activity.qdTextColor;
	}

	static int getSelectedIndex(PayPalChargeActivity activity)
	{
		return activity.selectedIndex;
	}

	static int setSelectedIndex(PayPalChargeActivity activity, int index)
	{
		activity.selectedIndex = index;
		return index;
	}

	static List getGoodsList(PayPalChargeActivity activity)
	{
		return activity.goodsList;
	}

	/**
	 * Depends on goodsAdapter and selectedAmount, both assigned only at the end of onCreate.
	 * selectedAmount must be non-null, because the > 0 test unboxes it. The lists are appended to
	 * and never cleared, so a second call with the same data adds every item again.
	 */
	static void parseGoods(PayPalChargeActivity activity)
	{

		for (int i = 0; i < activity.goodsJson.length(); i++) {
			JSONObject tempGoods = activity.goodsJson.optJSONObject(i);
			ChargeGoods chargeGoods = new ChargeGoods();
			// Missing keys give "" for strings and 0 for the amounts; the model keeps whole
			// amounts, and a saved amount of 0 matches nothing below.
			chargeGoods.goodsId = tempGoods.optString("GoodsId");
			chargeGoods.qdAmount = tempGoods.optInt("QDAmount");
			chargeGoods.goodsInfo = tempGoods.optString("GoodsInfo");
			// The cast truncates toward zero, so an Amount of 9.99 is stored as 9.
			chargeGoods.amount = (int) tempGoods.optDouble("Amount");
			activity.goodsIds.add(chargeGoods.goodsId);
			activity.goodsQdAmounts.add(chargeGoods.qdAmount);
			activity.goodsInfos.add(chargeGoods.goodsInfo);
			activity.goodsModels.add(chargeGoods);
			activity.goodsAmounts.add(chargeGoods.amount);
		}

		// 默认选中与上次充值金额相同的商品
		if (activity.selectedAmount > 0) {
			for (int i = 0; i < activity.goodsModels.size(); i++) {
				ChargeGoods chargeGoods = (ChargeGoods) activity.goodsModels.get(i);
				// The int amount is widened to compare with the Double, so a saved 10.0 matches an
				// item of 10. The first match wins; with no match, selectedIndex and goodsId keep
				// their earlier values.
				if (chargeGoods.amount == activity.selectedAmount) {
					activity.goodsId = chargeGoods.goodsId;
					activity.selectedIndex = i;
					break;
				}
			}
		}
		activity.goodsAdapter.refresh();
	}

	static int getTextColor(PayPalChargeActivity activity)
	{
		return activity.textColor;
	}

	static Double setSelectedAmount(PayPalChargeActivity activity, Double amount)
	{
		activity.selectedAmount = amount;
		return amount;
	}

	static String getRechargeAlertUrl(PayPalChargeActivity activity)
	{
		return activity.rechargeAlertUrl;
	}

	static String resString(PayPalChargeActivity activity, int resId)
	{
		return activity.getResString(resId);
	}

	static LoadingDialog getLoadingDialog(PayPalChargeActivity activity) {
		return activity.loadingDialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		this.setContentView(R.layout.paypal_layout);

		qdTextColor = getAttrColor(R.attr.qd_text_color_new_add_one);
		textColor = getResources().getColor(R.color.orange_yellow);
		loadingDialog = new LoadingDialog(this, R.style.loadingDialog);

		goodsGridView = (GridView)findViewById(R.id.gridview);
		
		ConfigStore configStore = new ConfigStore(this);
		rechargeAlertUrl = configStore.getString("RechargeAlertUrl");

		agreeCheckBox = (CheckBox) findViewById(R.id.checker);
		chargeNoticeText = (TextView) findViewById(R.id.charge_notice);
		// The notice is a coloured lead-in followed by an underlined span in a second colour, both
		// texts taken from resources.
		chargeNoticeText.setText(Html
				.fromHtml("<font color='#999999'>"
						+ getResString(R.string.woyiyuedu_tongyi)
						+ "</font><u><font color='#cb0b3e'>"
						+ getResString(R.string.guanyuchong_yueding)
						+ "</font></u>"));

		// Checkbox and notice are shown or hidden together, and shown only for a non-empty
		// configured URL.
		if (rechargeAlertUrl != null && rechargeAlertUrl.length() > 0) {
			agreeCheckBox.setVisibility(View.VISIBLE);
			chargeNoticeText.setVisibility(View.VISIBLE);
		} else {
			agreeCheckBox.setVisibility(View.GONE);
			chargeNoticeText.setVisibility(View.GONE);
		}

		source = this.getIntent().getStringExtra("source");
		layoutInflater = LayoutInflater.from(this);
		backButton = this.findViewById(R.id.back);
		payButton = (Button) this.findViewById(R.id.pay);
		chargeTipText = (TextView) this.findViewById(R.id.message_charge_tip);
		amountPriceText = (TextView) this.findViewById(R.id.amount_price);
		priceText = (TextView) this.findViewById(R.id.price);
		loadingLayout = (LinearLayout) this.findViewById(R.id.charge_loading);
		chargeTitleName = (TextView) this.findViewById(R.id.charge_title_name);
		chargeTitleName.setText(R.string.paypal_chongzhi);
		titleLogo = (ImageView) this.findViewById(R.id.charge_title_logo);
		titleLogo.setVisibility(View.GONE);
		chargeTitleMore = (TextView) this.findViewById(R.id.charge_title_more);
		chargeTitleInfo = (TextView) this.findViewById(R.id.charge_title_info);

		chargeTitleMore.setOnClickListener(new ChargeTitleMoreClickListener(this));
		backButton.setOnClickListener(clickListener);
		payButton.setOnClickListener(clickListener);

		// 检查是否已登录
		String user = SettingsStore.getString("SettingUserToken", "");

		// gotoLogin does not end onCreate here, so the setup and goods request below still run. A
		// stored user whose parsed token is null or empty is also sent to login.
		if (user == null || user.length() == 0) {
			this.gotoLogin();
		} else {

			UserInfo userInfo = UserInfo.parse(user);

			if (userInfo.token == null || userInfo.token.length() == 0) {
				this.gotoLogin();
			}
		}
		requestUrl = UrlConstants.paypalGoodsUrl;
		NetworkRequest.requestAsync(requestUrl, new GoodsDataCallback(this),
				loadingLayout);
		chargeNoticeText.setOnClickListener(new InfoClickListener(this));

		goodsAdapter = new GoodsAdapter(this, (byte) 0);
		goodsGridView.setAdapter(goodsAdapter);
		goodsGridView.setOnItemClickListener(new GoodsItemClickListener(this));
		// Restores the amount saved by the last pay() that passed the agreement check; parseGoods
		// uses it to preselect an item.
		selectedAmount = AppState.getInstance().getChargeAmount();

	}
	/**
	 * Field initializer, so the listener exists before onCreate attaches it to the back and pay
	 * buttons.
	 */
	View.OnClickListener clickListener = new PayClickListener(this);

	EditText inputEdit = null;

	/**
	 * Statistics are sent before the agreement check, so a refused attempt is still counted. Only
	 * once the checkbox is ticked is the amount saved to AppState and the charge request sent with
	 * PayCallback.
	 */
	public final void pay() {

		// For example, goodsId 12 gives paypalChargeUrl followed by ?gid=12&a=c.
		chargeUrl = UrlConstants.paypalChargeUrl + "?gid=" + goodsId + "&a=c";
		this.sendStatistics("PayPal", goodsId, "", "paypalcharge", "",
				AppSettings.statisticsFlag);

		Log.i("charge", chargeUrl);
		// 判断是否已经同意
		if (!agreeCheckBox.isChecked()) {
			Toast.makeText(this, getResString(R.string.yuedu_bing_tongyitiaokuan), Toast.LENGTH_LONG).show();
			return;
		}
		
		AppState.getInstance().setChargeAmount(selectedAmount);
		
		NetworkRequest.requestAsync(chargeUrl, (ResponseListener) new PayCallback(this), (View) null);
		
	}

	private String getResString(int resId) {
		return this.getResources().getString(resId);
	}

}
