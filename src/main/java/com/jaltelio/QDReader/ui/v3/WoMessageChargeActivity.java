/*
 * Runs a charge flow that is paid by SMS to an approved short code. onCreate sets up the views,
 * the five allowed short codes and the agreement notice, then submits a GoodsLoadTask. loadGoods
 * fills four parallel lists and the spinner from goodsJsonArray and preselects the first item.
 * Picking goods updates the shared payInfo. requestPayCode sends the goods id and channel to
 * PAY_CODE_URL. handlePayInfo copies a response's Data into payInfo and requests PAY_INFO_URL.
 * sendSms sends order text only to a number in the short-code list. A separate path submits a
 * typed verification code together with requestToken.
 */
package com.jaltelio.QDReader.ui.v3;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.text.Html;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.common.ConfigStore;
import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.model.ChargeGoods;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.dialog.LoadingDialog;
import com.jaltelio.QDReader.ui.widget.AlertDialogBuilder;
import com.quararex.cloudary.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class WoMessageChargeActivity extends BaseActivity {

	String sourceKey;
	private TextView chargeNoticeText;
	Spinner goodsSpinner;
	/**
	 * loadGoods appends to goodsAmounts, goodsInfos, goodsList and goodsIds in the same order, so
	 * index i in each list describes the same goods.
	 */
	ArrayList goodsAmounts = new ArrayList();
	ArrayList goodsInfos = new ArrayList();
	ArrayList goodsList = new ArrayList();
	ArrayList goodsIds = new ArrayList();
	String chargeUrl;
	int goodsIndex;
	String formattedUrl;
	TextView priceText;
	private LoadingDialog loadingDialog;
	String sourceFrom;
	LinearLayout chargeLoadingLayout;
	String phoneNumber;
	JSONArray goodsJsonArray;
	String inputCode;
	String submitUrl;
	private LoadingDialog submitDialog;
	private final String encryptAlgorithm = "DES";
	private String sourceTag;
	private String rechargeAlertUrl;
	public String chargeChannel;
	LayoutInflater layoutInflater;
	TextView tipText;
	TextView titleText;
	private TextView morePayTypeText;
	private TextView payImgText;
	Button payButton;
	Handler handler = new WoMessageChargeHandler(this);
	private SmsManager smsManager;
	EditText verifyCodeEdit = null;
	Button checkCodeButton;
	EditText mobileNumEdit;
	String requestToken;
	private CheckBox agreeCheckBox;
	/**
	 * Created lazily by updatePayInfo. requestPayCode and handlePayInfo both dereference it, so
	 * goods must be applied before either of them runs.
	 */
	private PayInfo payInfo;
	/**
	 * The allow-list of SMS targets that sendSms checks. onCreate fills it.
	 */
	private List shortCodes = new ArrayList();

	static String getRechargeAlertUrl(WoMessageChargeActivity woMessageChargeActivity) {
		return woMessageChargeActivity.rechargeAlertUrl;
	}

	static void requestPayCode(WoMessageChargeActivity woMessageChargeActivity) {
		// The third format argument is always empty. The second argument is payInfo.content, which
		// updatePayInfo sets to the selected goods id.
		NetworkRequest.requestAsync(String.format(UrlConstants.PAY_CODE_URL, woMessageChargeActivity.chargeChannel, woMessageChargeActivity.payInfo.content, ""), new ChargePayCallback(woMessageChargeActivity), false);
	}

	static void showCodeInputDialog(WoMessageChargeActivity woMessageChargeActivity) {
		AlertDialogBuilder dialog = new AlertDialogBuilder(woMessageChargeActivity);
		dialog.setTitle(woMessageChargeActivity.getStringById(R.string.qing_shuru_yanzhengma));
		// The field is kept so submitVerifyCode can read the typed code later. Each call replaces
		// it with a new EditText.
		woMessageChargeActivity.verifyCodeEdit = new EditText(woMessageChargeActivity);
		woMessageChargeActivity.verifyCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		dialog.setView(woMessageChargeActivity.verifyCodeEdit);
		dialog.setPositiveButton(woMessageChargeActivity.getStringById(R.string.queding_chongzhi), new ChargeCodeConfirmListener(woMessageChargeActivity));
		dialog.setNegativeButton(woMessageChargeActivity.getStringById(R.string.quxiao), null);
		dialog.create();
		dialog.show();
	}

	static LoadingDialog getLoadingDialog(WoMessageChargeActivity woMessageChargeActivity) {
		return woMessageChargeActivity.loadingDialog;
	}

	static LoadingDialog getSubmitDialog(WoMessageChargeActivity woMessageChargeActivity) {
		return woMessageChargeActivity.submitDialog;
	}

	static String stringOf(WoMessageChargeActivity woMessageChargeActivity, int id) {
		return woMessageChargeActivity.getStringById(id);
	}

	static void loadGoods(WoMessageChargeActivity woMessageChargeActivity) {
		// If a key is missing, optString gives "" and optInt gives 0 for that entry.
		for (int i = 0; i < woMessageChargeActivity.goodsJsonArray.length(); ++i) {
			JSONObject goodsJson = woMessageChargeActivity.goodsJsonArray.optJSONObject(i);
			ChargeGoods goods = new ChargeGoods();
			goods.goodsId = goodsJson.optString("GoodsId");
			goods.amount = goodsJson.optInt("QDAmount");
			goods.goodsInfo = goodsJson.optString("GoodsInfo");
			woMessageChargeActivity.goodsIds.add(goods.goodsId);
			woMessageChargeActivity.goodsAmounts.add(Integer.valueOf(goods.amount));
			woMessageChargeActivity.goodsInfos.add(goods.goodsInfo);
			woMessageChargeActivity.goodsList.add(goods);
		}
		// The spinner shows goodsInfos, so a spinner position matches the same index in goodsList
		// and goodsAmounts.
		ArrayAdapter spinnerAdapter = new ArrayAdapter(woMessageChargeActivity, android.R.layout.simple_spinner_item, woMessageChargeActivity.goodsInfos);
		woMessageChargeActivity.goodsSpinner.setAdapter(spinnerAdapter);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		woMessageChargeActivity.goodsSpinner.setSelection(0);
		// The array must have at least one entry, because get(0) throws on an empty list.
		woMessageChargeActivity.updatePayInfo((ChargeGoods) woMessageChargeActivity.goodsList.get(0));
		// The price is built as HTML: a string, then the amount in a colored font tag, then a
		// second string. For example, an amount of 500 appears as a colored "500".
		woMessageChargeActivity.priceText.setText(Html.fromHtml(woMessageChargeActivity.getStringById(R.string.chongzhi_qidianbi_red) + "<font color='#cb0b3e'>" + woMessageChargeActivity.goodsAmounts.get(0) + "</font>" + woMessageChargeActivity.getStringById(R.string.dian_one)));
	}

	static void applyGoods(WoMessageChargeActivity woMessageChargeActivity, ChargeGoods goods) {
		woMessageChargeActivity.updatePayInfo(goods);
	}

	// The message is "<text>=<target number>"; the text is sent with its trailing "=" restored
	static void sendSms(WoMessageChargeActivity woMessageChargeActivity, Object pObj) {
		String text = pObj.toString();
		// For example, "ABC=90901" splits into "ABC" and "90901", and "ABC=" is sent to 90901.
		// With "a=b=c", only the first two parts are used.
		String textVals[] = text.split("=");
		// If there is no number part, or the trimmed number is not an allowed short code, the
		// loading dialog is dismissed and a failure toast is shown without sending anything.
		if (textVals.length < 2 || !woMessageChargeActivity.shortCodes.contains(textVals[1].trim())) {
			if ((woMessageChargeActivity.loadingDialog != null) && (woMessageChargeActivity.loadingDialog.isShowing())) {
				woMessageChargeActivity.loadingDialog.dismiss();
			}
			Toast.makeText(woMessageChargeActivity, woMessageChargeActivity.getStringById(R.string.qingqiu_shibai), Toast.LENGTH_LONG).show();
			return;
		}
		String orderNumber = textVals[0];
		String targetNumber = textVals[1].trim();
		orderNumber += "=";

		woMessageChargeActivity.smsManager = SmsManager.getDefault();
		// The sent and delivery intents are null, so no result is reported. The success toast
		// below follows the call whatever the delivery outcome.
		woMessageChargeActivity.smsManager.sendTextMessage(targetNumber, null, orderNumber, null, null);

		if ((woMessageChargeActivity.loadingDialog != null) && (woMessageChargeActivity.loadingDialog.isShowing())) {
			woMessageChargeActivity.loadingDialog.dismiss();
		}
		Toast.makeText(woMessageChargeActivity, woMessageChargeActivity.getResources().getString(R.string.qingliuyikoufeichenggong), 5000).show();
	}

	/**
	 * getJSONObject throws when "Data" is missing. The catch only prints the error, so no
	 * PAY_INFO_URL request is made in that case. Missing fields inside Data become "" through
	 * optString.
	 */
	static void handlePayInfo(WoMessageChargeActivity woMessageChargeActivity, JSONObject payJson) {
		try {
			JSONObject data = payJson.getJSONObject("Data");
			woMessageChargeActivity.payInfo.content = data.optString("Content");
			woMessageChargeActivity.payInfo.cpName = data.optString("Cpname");
			woMessageChargeActivity.payInfo.cpId = data.optString("Cpid");
			woMessageChargeActivity.payInfo.business = data.optString("Business");
			woMessageChargeActivity.payInfo.fee = data.optString("Fee");
			woMessageChargeActivity.payInfo.payMessage = data.optString("Paymessage");
			woMessageChargeActivity.payInfo.appName = data.optString("Appname");

			// The seven payInfo fields fill the URL in this fixed order: content, cpName, cpId,
			// business, fee, payMessage, appName.
			NetworkRequest.request(String.format(UrlConstants.PAY_INFO_URL, woMessageChargeActivity.payInfo.content, woMessageChargeActivity.payInfo.cpName, woMessageChargeActivity.payInfo.cpId, woMessageChargeActivity.payInfo.business, woMessageChargeActivity.payInfo.fee, woMessageChargeActivity.payInfo.payMessage, woMessageChargeActivity.payInfo.appName), new PayInfoCallback(woMessageChargeActivity));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	static List getShortCodes(WoMessageChargeActivity woMessageChargeActivity) {
		return woMessageChargeActivity.shortCodes;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android requires requestFeature before any content is set, so this call must come before
		// setContentView.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		setContentView(R.layout.message_charge_layout);
		chargeChannel = statConfig.getChannel();

		sourceTag = statConfig.getSourceTag();

		shortCodes.add("90901");
		shortCodes.add("90902");
		shortCodes.add("90903");
		shortCodes.add("90904");
		shortCodes.add("90905");

		loadingDialog = new LoadingDialog(this, R.style.loadingDialog);

		ConfigStore configStore = new ConfigStore(this);
		// A null or empty value here hides the agreement checkbox and the notice below.
		this.rechargeAlertUrl = configStore.getValue("RechargeAlertUrl");

		agreeCheckBox = ((CheckBox) findViewById(R.id.checker));
		chargeNoticeText = ((TextView) findViewById(R.id.charge_notice));
		chargeNoticeText.setText(Html.fromHtml("<font color='#999999'>" + getStringById(R.string.woyiyuedu_tongyi) + "</font><u><font color='#cb0b3e'>" + getStringById(R.string.guanyuchong_yueding) + "</font></u>"));
		// Without an agreement URL, the checkbox and notice are hidden.
		if ((this.rechargeAlertUrl == null) || (this.rechargeAlertUrl.length() <= 0)){
			agreeCheckBox.setVisibility(View.GONE);
			chargeNoticeText.setVisibility(View.GONE);
		} else {
			agreeCheckBox.setVisibility(View.VISIBLE);
			chargeNoticeText.setVisibility(View.VISIBLE);
		}

		// Null when the intent has no "source" extra. The value is passed on to logEvent in
		// submitVerifyCode.
		sourceFrom = getIntent().getStringExtra("source");

		layoutInflater = LayoutInflater.from(this);
		titleText = ((TextView) findViewById(R.id.set_title));
		checkCodeButton = ((Button) findViewById(R.id.check_code));
		mobileNumEdit = ((EditText) findViewById(R.id.mobileNum));
		mobileNumEdit.setVisibility(View.VISIBLE);
		mobileNumEdit.setVisibility(View.GONE);
		goodsSpinner = ((Spinner) findViewById(R.id.goods_spinner));
		payButton = ((Button) findViewById(R.id.pay));

		tipText = ((TextView) findViewById(R.id.message_charge_tip));
		priceText = ((TextView) findViewById(R.id.price));
		chargeLoadingLayout = ((LinearLayout) findViewById(R.id.charge_loading));
		chargeLoadingLayout.setVisibility(View.VISIBLE);
		titleText.setText(getStringById(R.string.liantong_chongzhi));
		payImgText = ((TextView) findViewById(R.id.payImg));
		payImgText.setText(getStringById(R.string.liantong_chongzhi));
		morePayTypeText = (TextView) findViewById(R.id.morePayType);

		morePayTypeText.setOnClickListener(clickListener);
		titleText.setOnClickListener(clickListener);
		payButton.setOnClickListener(clickListener);
		formattedUrl = String.format(UrlConstants.CHARGE_PAGE_URL, "", "", "");
		// Goods are loaded by a submitted task. chargeLoadingLayout was made visible above while
		// the load runs.
		submitTask(new GoodsLoadTask(this));
		chargeNoticeText.setOnClickListener(new ChargeNoticeClickListener(this));
		goodsSpinner.setOnItemSelectedListener(new WoMessageGoodsSelectListener(this));
		checkCodeButton.setOnClickListener(new CheckCodeClickListener(this));
	}

	View.OnClickListener clickListener = new WoMessageChargeClickListener(this);


	/**
	 * content and business both take the goods id, and fee takes goodsInfo. The other payInfo
	 * fields stay as they were until handlePayInfo overwrites them.
	 */
	private void updatePayInfo(ChargeGoods goods) {
		if (this.payInfo == null){
			this.payInfo = new PayInfo(this, (byte) 0);
		}
		this.payInfo.content = goods.goodsId;
		this.payInfo.fee = goods.goodsInfo;
		this.payInfo.business = goods.goodsId;
	}

	/**
	 * verifyCodeEdit is null until showCodeInputDialog has run, so that dialog must come first. A
	 * null requestToken gives a failure toast, and an empty code gives the input prompt. Otherwise
	 * VERIFY_CODE_URL is formatted with "c", the token and the code, the event is logged, and
	 * VerifyCodeCallback is submitted.
	 */
	public final void submitVerifyCode() {
		this.inputCode = verifyCodeEdit.getText().toString();
		if (requestToken == null) {
			Toast.makeText(this, getStringById(R.string.qingqiu_shibai), Toast.LENGTH_LONG).show();
		} else {
			if (inputCode != null && inputCode.length() != 0) {
				// The submit dialog is created once and reused on later submissions.
				if (submitDialog == null) {
					submitDialog = new LoadingDialog(this,
							R.style.loadingDialog);
				}
				submitDialog.setMessage("");
				submitUrl = String.format(UrlConstants.VERIFY_CODE_URL, "c", requestToken, inputCode);
				logEvent("WoMessageCharge", this.chargeUrl,
						this.sourceKey, sourceFrom, "",
						statConfig.sourceName);
				submitTask(new VerifyCodeCallback(this));
			} else {
				Toast.makeText(this, getStringById(R.string.qing_shuru_yanzhengma), Toast.LENGTH_LONG).show();
			}
		}
	}

	private String getStringById(int id) {
		return getResources().getString(id);
	}
}
