/*
 * Lets a user pay with a prepaid card. onCreate checks for a stored login, picks a channel label
 * from the "key" extra and sends a request to baseUrl. parseRadioData turns a response's "Data"
 * array into the operator list and per-operator product lists. It then calls
 * refreshProductSpinner, which selects an operator, fills the amount spinner and sets radioType,
 * selectedRadioKey, productGid and payAmount. showConfirmDialog and submitPay read that state, so
 * they depend on parseRadioData having run first, and the static accessors and setters let the
 * package's listener and callback classes read and change these private fields.
 */
package com.jaltelio.QDReader.ui.v3;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.network.ResponseListener;
import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.model.UserInfo;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.dialog.LoadingDialog;
import com.jaltelio.QDReader.ui.widget.AlertDialogBuilder;
import com.jaltelio.QDReader.ui.widget.CheckAwardsPopup;
import com.quararex.cloudary.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShenZhouPayActivity extends BaseActivity {
	/**
	 * Operators keyed by their Radiomtype string, the same strings held in radioList; a repeated
	 * Radiomtype overwrites the earlier entry here while radioList keeps both.
	 */
	private Map<String, CardOperator> productsByRadio = new HashMap();
	private String baseUrl = String.format(UrlConstants.ck);
	private Button payButton;
	private TextView backView;
	private TextView userNameView;
	private CheckAwardsPopup payHelper;
	private LoadingDialog loadingDialog;
	private ResponseListener payResultCallback;
	private ResponseListener userCallback;
	private TextView qidianbiCountView;

	/**
	 * Radiomtype strings in response order; the position chosen in refreshProductSpinner is an
	 * index into this list.
	 */
	private List radioList = new ArrayList();

	/**
	 * Spinner labels, cleared and rebuilt from the selected operator's product Amount values each
	 * time refreshProductSpinner runs.
	 */
	private List priceLabels = new ArrayList();

	private String payKey;

	/**
	 * Set from the selected operator's Id, not its Radiomtype, and sent as the radiomtype query
	 * parameter by submitPay.
	 */
	private String radioType;

	private EditText serialNumInput;

	private EditText passwordInput;

	private LinearLayout loadingLayout;
	private TextView operatorView;
	private Spinner paySpinner;
	private String selectedRadioKey;
	private String productGid;
	private String channelName;

	/**
	 * Taken from the product's GoodsInfo field, not Amount; showConfirmDialog parses it as an
	 * integer and divides by 100.
	 */
	private String payAmount;

	private String payUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		this.setContentView(R.layout.shenzhou_pay_layout);

		this.payKey = getIntent().getStringExtra("key");
		// Each of the three known keys picks a label from resources; a missing or other key leaves
		// channelName null, and refreshProductSpinner then falls back to the first operator.
		if (payKey != null) {
			if (payKey.equals("g_8_shenzhouYD_USDCOST")) {
				channelName = getResourceString(R.string.china_yidong);
			} else if (payKey.equals("g_8_shenzhouLT_USDCOST")) {
				channelName = getResourceString(R.string.china_liantong);
			} else if (payKey.equals("g_8_shenzhouDX_USDCOST")) {
				channelName = getResourceString(R.string.china_dianxin);
			}
		}
		payButton = ((Button) findViewById(R.id.payBtn));
		backView = ((TextView) findViewById(R.id.back));
		userNameView = ((TextView) findViewById(R.id.user));
		qidianbiCountView = ((TextView) findViewById(R.id.qidianbiCount));
		operatorView = ((TextView) findViewById(R.id.yunYinSpinner));
		paySpinner = ((Spinner) findViewById(R.id.paySpinner));

		serialNumInput = ((EditText) findViewById(R.id.payXulieNum));
		passwordInput = ((EditText) findViewById(R.id.payPasswordNum));
		loadingLayout = ((LinearLayout) findViewById(R.id.loadingLayout));

		if (this.loadingDialog == null) {
			this.loadingDialog = new LoadingDialog(this, R.style.loadingDialog);
		}
		// An empty token and a token whose parsed user has no name both lead to showLoginDialog;
		// the user name view is filled only when a name is present.
		String userToken = SettingsStore.getString("SettingUserToken", "");
		
		String userName = null;
		if ((userToken != null) && (userToken.length() != 0)) {
			UserInfo user = UserInfo.parse(userToken);
			userName = user.userName;
			if ((userName == null) || (userName.length() == 0)) {
				showLoginDialog();
			} else {
				userNameView.setText(userName);
			}
		} else {
			showLoginDialog();
		}

		payButton.setOnClickListener(new PayButtonClickListener(this));

		backView.setOnClickListener(new ShenZhouPayBackClickListener(ShenZhouPayActivity.this));

		paySpinner.setOnItemSelectedListener(new PaySpinnerItemListener(this));

		// Both callbacks exist before payHelper receives payResultCallback and before the first
		// request is sent, so neither is null when a response arrives.
		payResultCallback = new PayResultCallback(this);
		userCallback = new PayStatusCallback(this);

		if (this.payHelper == null) {
			this.payHelper = new CheckAwardsPopup(baseUrl,
					payResultCallback, loadingLayout);
		}
		// The first request uses the bare base URL, while submitPay later appends the product and
		// card parameters.
		NetworkRequest.requestAsync(baseUrl, payResultCallback, (View) null);
	}

	/**
	 * Shows the operator matching the channel from the intent (or the first
	 * one) and fills the amount spinner with its products.
	 */
	private void refreshProductSpinner() {
		// Example: with radioList ["A","B"] and channelName "B" the loop stops at 1; a null
		// channelName never equals an entry, so position stays 0.
		int position = 0;

		for (int i = 0; i < radioList.size(); i++) {
			if (((String) radioList.get(i)).equals(channelName)) {
				position = i;
				break;
			}
		}
		this.operatorView.setText((CharSequence) this.radioList.get(position));

		this.radioType = CardOperator.getId(this.productsByRadio
				.get(radioList.get(position)));

		selectedRadioKey = CardOperator.getRadiomtype(productsByRadio.get(radioList
				.get(position)));
		if (radioList.size() > 0) {
			String key = (String) radioList.get(position);
			if (this.priceLabels != null) {
				this.priceLabels.clear();
			}
			// parseRadioData stores each product list in the operator's own map under that
			// operator's Radiomtype, so the same key serves both lookups.
			List products = (List) CardOperator.getProductMap(this.productsByRadio
					.get(key)).get(key);
			for (int i = 0; i < products.size(); i++) {
				// here is the payamount which in Yuan.
				this.priceLabels.add(ProductItem.getAmount((ProductItem) products.get(i))
						+ "\u5143");
			}
		}

		ArrayAdapter adapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, this.priceLabels);
		this.paySpinner.setAdapter(adapter);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// productGid and payAmount come from the first product, matching setSelection(0) below, so
		// this state agrees with the displayed item until the spinner listener changes it.
		this.productGid = ProductItem.getGoodsId((ProductItem) ((List) CardOperator.getProductMap(
				this.productsByRadio.get(selectedRadioKey))
				.get(selectedRadioKey)).get(0));
		this.payAmount = ProductItem.getGoodsInfo((ProductItem) ((List) CardOperator.getProductMap(
				this.productsByRadio.get(selectedRadioKey))
				.get(selectedRadioKey)).get(0));

		this.paySpinner.setSelection(0);
	}

	/**
	 * Reads the operators and their products from the server response.
	 * 
	 * @param resp
	 */
	static void parseRadioData(ShenZhouPayActivity activity, JSONObject resp) {
		// For each operator the Id and Radiomtype are read, then every ProductList entry becomes a
		// ProductItem with its five fields copied as strings.
		JSONArray radioArray = resp.optJSONArray("Data");
		JSONObject radio = null;
		for (int i = 0; i < radioArray.length(); i++) {
			radio = radioArray.optJSONObject(i);
			CardOperator radioObj = new CardOperator(activity, (byte) 0);
			CardOperator.setId(radioObj, radio.optString("Id"));
			CardOperator.setRadiomtype(radioObj, radio.optString("Radiomtype"));
			// radioList is appended to and never cleared here, so it grows by one entry per
			// operator in each response parsed.
			activity.radioList.add(CardOperator.getRadiomtype(radioObj));

			JSONArray productArray = radio.optJSONArray("ProductList");
			JSONObject product = null;
			List products = new ArrayList();
			for (int j = 0; j < productArray.length(); j++) {
				product = productArray.optJSONObject(j);
				ProductItem productObj = new ProductItem(activity, (byte) 0);
				ProductItem.setGoodsId(productObj, product.optString("GoodsId"));
				ProductItem.setGoodsInfo(productObj, product.optString("GoodsInfo"));
				ProductItem.setAmount(productObj, product.optString("Amount"));
				ProductItem.setQdAmount(productObj, product.optString("QDAmount"));
				ProductItem.setDisplay(productObj, product.optString("Display"));
				products.add(productObj);
			}
			CardOperator.getProductMap(radioObj).put(CardOperator.getRadiomtype(radioObj), products);
			activity.productsByRadio.put(CardOperator.getRadiomtype(radioObj), radioObj);
		}

		// The spinner is filled only after every operator and product list has been stored.
		activity.refreshProductSpinner();
	}

	private String getResourceString(int resId) {
		return getResources().getString(resId);
	}

	// Accessors used by the listener and callback classes of this package.

	static LoadingDialog getLoadingDialog(ShenZhouPayActivity activity) {
		return activity.loadingDialog;
	}

	static Map getProductsByRadio(ShenZhouPayActivity activity) {
		return activity.productsByRadio;
	}

	static CheckAwardsPopup getPayHelper(ShenZhouPayActivity activity) {
		return activity.payHelper;
	}

	static String getSelectedRadioKey(ShenZhouPayActivity activity) {
		return activity.selectedRadioKey;
	}

	static String getProductGid(ShenZhouPayActivity activity) {
		return activity.productGid;
	}

	static String getPayAmount(ShenZhouPayActivity activity) {
		return activity.payAmount;
	}

	static String getResourceString(ShenZhouPayActivity activity, int resId) {
		return activity.getResourceString(resId);
	}

	static void submitPay(ShenZhouPayActivity activity) {
		// Only sn and psd go through encodeQueryValue; gid and radiomtype are inserted as stored.
		// Example: gid 12, radioType 3, serial "ab 1" and password "x&y" give
		// "?a=c&gid=12&radiomtype=3&sn=ab+1&psd=x%26y". The reply goes to userCallback, not
		// payResultCallback.
		activity.payUrl = activity.baseUrl + "?a=c&gid=" + activity.productGid
				+ "&radiomtype=" + activity.radioType + "&sn="
				+ encodeQueryValue(activity.serialNumInput.getText().toString()) + "&psd="
				+ encodeQueryValue(activity.passwordInput.getText().toString());
		NetworkRequest.requestAsync(activity.payUrl, activity.userCallback, (View) null);
	}

	private static String encodeQueryValue(String value) {
		try {
			// Every Java platform must support UTF-8, so the catch only turns the checked
			// exception into an unchecked one and callers need no try block.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	static void showConfirmDialog(ShenZhouPayActivity activity) {
		AlertDialogBuilder confirm = new AlertDialogBuilder(activity);
		// Integer division: payAmount "5000" shows 50 and "150" shows 1; a non-numeric payAmount
		// throws NumberFormatException here.
		CharSequence yuan = Html.fromHtml(activity
				.getResourceString(R.string.check_chongzhika)
				+ "<font color='#cb0b3e'>"
				+ Integer.parseInt(activity.payAmount) / 100
				+ "</font>"
				+ activity.getResourceString(R.string.yuan_one));
		String sureContent = activity
				.getResourceString(R.string.sure_chognzhika_num);
		String messaageHTML = yuan + sureContent;
		confirm.setMessage(messaageHTML);
		confirm.setTitle(activity
				.getResourceString(R.string.wenxin_tishi));
		// Confirm and cancel are handled by separate listener classes that each receive this
		// activity.
		confirm.setPositiveButton(
				activity.getResourceString(R.string.queren),
				new ConfirmPayListener(activity));
		confirm.setNegativeButton(
				activity.getResourceString(R.string.quxiao),
				new CancelPayListener(activity));
		confirm.show();
	}

	static EditText getPasswordInput(ShenZhouPayActivity activity) {
		return activity.passwordInput;
	}

	/**
	 * Returns the value just stored so a caller can assign and use it in one expression.
	 */
	static String setProductGid(ShenZhouPayActivity activity, String gid) {
		activity.productGid = gid;
		return gid;
	}

	static String setPayAmount(ShenZhouPayActivity activity,
			String payAmount) {
		activity.payAmount = payAmount;
		return payAmount;
	}

	static TextView getQidianbiCountView(ShenZhouPayActivity activity) {
		return activity.qidianbiCountView;
	}

	static EditText getSerialNumInput(ShenZhouPayActivity activity) {
		return activity.serialNumInput;
	}
}
