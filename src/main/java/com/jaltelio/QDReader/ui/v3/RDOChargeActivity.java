/*
 * Runs a phone-bill recharge screen. On creation it reads a recharge alert URL from config to
 * decide whether the agreement checkbox and notice are shown, wires views and listeners, derives
 * the query URL from the charge base URL and posts a LoadCallback. Goods JSON is turned into
 * parallel lists and a spinner adapter by fillGoodsSpinner. A pay click goes through submitCharge,
 * which checks the agreement and phone number, builds goodsRequestUrl and posts a SubmitTask.
 * Server XML replies are parsed by parseChargeXml into package-visible fields, and the static
 * accessors expose private state to the helper classes built here.
 */
package com.jaltelio.QDReader.ui.v3;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.common.ConfigStore;
import com.jaltelio.QDReader.AppConfig2.Logger;
import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.dialog.LoadingDialog;
import com.jaltelio.QDReader.ui.widget.AlertDialogBuilder;
import com.quararex.cloudary.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

// 移动话费充值页面
public class RDOChargeActivity extends BaseActivity {
	/**
	 * Created lazily on the first valid submit and then reused; showVerifyCodeDialog dismisses it
	 * before asking for a code.
	 */
	private LoadingDialog loadingDialog;
	LayoutInflater inflater;
	EditText mobileNumInput;
	Spinner goodsSpinner;
	LinearLayout woLayout, loadingLayout;
	TextView chargeTipText, titleText, spinnerText, priceText;
	private TextView payImgText, morePayType, chargeNotice;
	private CheckBox agreementCheckBox;
	Button payButton;
	/**
	 * resultCode, verifyCodeUrl, smsVerifyCodeUrl and submitUrl are filled by parseChargeXml;
	 * goodsRequestUrl is rebuilt on every submit.
	 */
	String chargeBaseUrl, queryUrl, goodsRequestUrl, resultCode, mobileNumber,
			verifyCodeUrl, smsVerifyCodeUrl, submitUrl, pendingText;

	/**
	 * Read from ConfigStore in onCreate; a non-empty value turns on the agreement checkbox and
	 * notice.
	 */
	private String rechargeAlertUrl;
	JSONArray goodsJsonArray;

	/**
	 * Kept in step: index i in each list describes the same goods entry, and goodsDisplays backs
	 * the spinner, so spinner position i maps to the other lists at i. They are only appended to,
	 * never cleared.
	 */
	ArrayList goodsNames = new ArrayList();
	ArrayList goodsAmounts = new ArrayList();
	ArrayList goodsDisplays = new ArrayList();
	ArrayList goodsList = new ArrayList();
	/**
	 * verifType comes from the VerifType tag via Integer.parseInt, whose NumberFormatException is
	 * not among the exceptions parseChargeXml catches.
	 */
	int verifType, retryCount;
	String goodsId;
	String pendingUrl;
	Handler chargeHandler = new ChargeHandler(this);

	/**
	 * One listener instance serves the title, pay button and more-pay-types view.
	 */
	View.OnClickListener clickListener = new ButtonClickListener(this);

	// 点击支付：检查条款勾选和手机号后提交充值请求
	static void submitCharge(RDOChargeActivity activity) {
		// Without the agreement ticked, only a toast is shown and nothing is sent.
		if (!activity.agreementCheckBox.isChecked()) {
			Toast.makeText(activity, activity.getStringRes(R.string.yuedu_bing_tongyitiaokuan), Toast.LENGTH_LONG).show();
		} else {
			activity.mobileNumber = activity.mobileNumInput.getText().toString();
			// If goodsId is null, the click does nothing and shows no message.
			if (activity.goodsId != null) {
				// A null or empty number shows the phone-input hint as a toast instead.
				if (activity.mobileNumber != null && !activity.mobileNumber.equals("")) {
					if (activity.loadingDialog == null) {
						activity.loadingDialog = new LoadingDialog(activity,
								R.style.loadingDialog);
					}
					activity.loadingDialog.showLoading("");
					// For goodsId "G1" the URL becomes the base URL plus "?goodsId=G1&a=c"; the
					// "a=c" action differs from the "a=g" query built in onCreate.
					activity.goodsRequestUrl = activity.chargeBaseUrl + "?goodsId="
							+ activity.goodsId + "&a=c";
					// runOnUiThread runs the task at once when called on the UI thread, otherwise
					// it posts it there.
					activity.runOnUiThread(new SubmitTask(activity));
				} else {
					Toast.makeText(activity, activity.getStringRes(R.string.forget_pwd_input_phone_edit_hint), Toast.LENGTH_LONG)
							.show();
				}
			}
		}
	}

	/**
	 * Static accessors let the helper classes reach private members they are given this activity
	 * for.
	 */
	static String getRechargeAlertUrl(RDOChargeActivity activity) {
		return activity.rechargeAlertUrl;
	}

	static LoadingDialog getLoadingDialog(RDOChargeActivity activity) {
		return activity.loadingDialog;
	}

	static String getStringFor(RDOChargeActivity activity, int id) {
		return activity.getStringRes(id);
	}

	// 解析充值商品列表并绑定数据到Spinner上
	static void fillGoodsSpinner(RDOChargeActivity activity) {
		// optString and optInt give "" and 0 for a missing key, so absent fields yield empty ids
		// or zero amounts rather than exceptions.
		for (int i = 0; i < activity.goodsJsonArray.length(); i++) {
			JSONObject obj = activity.goodsJsonArray.optJSONObject(i);
			com.jaltelio.QDReader.model.ChargeGoods goods = new com.jaltelio.QDReader.model.ChargeGoods();
			goods.goodsId = obj.optString("GoodsId");
			goods.amount = obj.optInt("Amount");
			goods.display = obj.optString("Display");

			activity.goodsNames.add(goods.goodsId);
			activity.goodsAmounts.add(Integer.valueOf(goods.amount));
			activity.goodsDisplays.add(goods.display);

			activity.goodsList.add(goods);
		}
		// The adapter shows the Display text, while the id and amount stay in the parallel lists.
		ArrayAdapter nameAA = new ArrayAdapter(activity,
				android.R.layout.simple_spinner_item, activity.goodsDisplays);

		activity.goodsSpinner.setAdapter(nameAA);
		nameAA.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		activity.goodsSpinner.setSelection(0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestFeature has to come before setContentView, or Android throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.message_charge_layout);
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();

		float density = dm.density;
		int densityDPI = dm.densityDpi;
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		ConfigStore cs = new ConfigStore(this);
		rechargeAlertUrl = cs.getString("RechargeAlertUrl");

		agreementCheckBox = (CheckBox) findViewById(R.id.checker);
		chargeNotice = (TextView) findViewById(R.id.charge_notice);
		chargeNotice.setText(Html.fromHtml("<font color='#999999'>" + getStringRes(R.string.woyiyuedu_tongyi) + "</font><u><font color='#cb0b3e'>" + getStringRes(R.string.guanyuchong_yueding) + "</font></u>"));

		// Null and empty values both hide the agreement UI.
		if (rechargeAlertUrl != null && rechargeAlertUrl.length() > 0) {
			agreementCheckBox.setVisibility(View.VISIBLE);
			chargeNotice.setVisibility(View.VISIBLE);
		} else {
			agreementCheckBox.setVisibility(View.GONE);
			chargeNotice.setVisibility(View.GONE);
		}

		inflater = LayoutInflater.from(this);
		titleText = (TextView) findViewById(R.id.set_title);
		woLayout = (LinearLayout) findViewById(R.id.wo_layout);
		mobileNumInput = (EditText) findViewById(R.id.mobileNum);
		mobileNumInput.setVisibility(View.VISIBLE);
		spinnerText = (TextView) findViewById(R.id.spinner_text);
		goodsSpinner = (Spinner) findViewById(R.id.goods_spinner);
		payButton = (Button) findViewById(R.id.pay);

		chargeTipText = (TextView) findViewById(R.id.message_charge_tip);
		priceText = (TextView) findViewById(R.id.price);

		loadingLayout = (LinearLayout) findViewById(R.id.charge_loading);
		loadingLayout.setVisibility(View.VISIBLE);
		payImgText = (TextView) findViewById(R.id.payImg);
		payImgText.setText(getResources().getString(R.string.yidong_huafei_chongzhi));
		morePayType = (TextView) findViewById(R.id.morePayType);

		titleText.setText(getResources().getString(R.string.yidong_huafei_chongzhi));
		spinnerText.setText(getResources().getString(R.string.xuanzhe_chongzhi_shuliang));

		titleText.setOnClickListener(clickListener);
		payButton.setOnClickListener(clickListener);
		morePayType.setOnClickListener(clickListener);

		chargeBaseUrl = String.format(UrlConstants.CHARGE_BASE_URL);
		// The query URL uses action "a=g"; the submit URL built in submitCharge uses "a=c".
		queryUrl = chargeBaseUrl + "?a=g";

		// Starts the initial load, with the loading layout already made visible above.
		runOnUiThread(new LoadCallback(this));
		chargeNotice.setOnClickListener(new RdoNoticeClickListener(this));
		goodsSpinner.setOnItemSelectedListener(new GoodsSelectedListener(this));
	}

	// 验证码对话框
	protected final void showVerifyCodeDialog() {
		// The loading dialog is hidden first so it does not sit over the code prompt.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}

		final AlertDialogBuilder builder = new AlertDialogBuilder(this);
		builder.setTitle(getStringRes(R.string.yan_zheng_ma));
		RelativeLayout verifyCodeDialog = new RelativeLayout(this);
		EditText dialogInput = new EditText(this);
		RelativeLayout.LayoutParams dialogInputParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		dialogInputParams.addRule(RelativeLayout.CENTER_VERTICAL);
		dialogInput.setLayoutParams(dialogInputParams);
		verifyCodeDialog.addView(dialogInput);

		dialogInput.setHint(getString(R.string.qingshuruyanzhengma));

		builder.setView(verifyCodeDialog);
		// The confirm listener keeps a reference to the input field so it can read the code the
		// user typed.
		VerifyConfirmListener dialogInputOCL = new VerifyConfirmListener(
				this, dialogInput);
		builder.setPositiveButton(getStringRes(R.string.queding),
				dialogInputOCL);
		builder.setNegativeButton(getStringRes(R.string.quxiao),
				new VerifyCancelListener(this));
		builder.create();
		builder.show();
	}

	// 非主线程展示Dialog
	protected final void showDialogOnUi(String title, String message) {
		// The task takes the message before the title, the reverse of this method's parameters.
		runOnUiThread(new UiDialogTask(this, message, title));
	}

	// 接收调用短信充值接口后的返回信息
	protected final void parseChargeXml(String bufferXml) {
		String result = bufferXml;
		ByteArrayInputStream in = new ByteArrayInputStream(result.getBytes());

		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(in, "UTF-8"); // 为Pull解释器设置要解析的XML数据
			int type = parser.getEventType();
			// Only START_TAG events are handled; each known tag is followed by next() so getText
			// reads its text content.
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_TAG:
					if (parser.getName().equals("ResultCode")) {
						parser.next();
						// 返回状态码
						resultCode = parser.getText();
					} else if (parser.getName().equals("BusinessDesc")) {
						// BusinessDesc and Price are read past, but their text is not stored.
						parser.next();
						// 返回的显示文字
						parser.getText();
					} else if (parser.getName().equals("Price")) {
						parser.next();
						// 额度
						parser.getText();
					} else if (parser.getName().equals("VerifType")) {
						parser.next();
						// 短信验证类型
						verifType = Integer.parseInt(parser.getText());
					} else if (parser.getName().equals("GetSMSVerifyCodeUrl")) {
						parser.next();
						// 短信验证码申请地址
						smsVerifyCodeUrl = URLDecoder.decode(parser.getText(),
								"UTF-8");
						Logger.log("GetSMSVerifyCodeUrl:"+smsVerifyCodeUrl);
					} else if (parser.getName().equals("SubmitUrl")) {
						// The submit and verify-code URLs arrive URL-encoded and are decoded
						// before being stored.
						parser.next();
						// 提交短信验证码地址
						submitUrl = parser.getText();
						submitUrl = URLDecoder.decode(submitUrl, "UTF-8");
						
						Logger.log("SubmitUrl:________"+submitUrl);
					} else if (parser.getName().equals("VerifyCodeUrl")) {
						parser.next();
						// 申请短信验证码地址
						verifyCodeUrl = parser.getText();
						verifyCodeUrl = URLDecoder.decode(verifyCodeUrl,
								"UTF-8");
						
						Logger.log("VerifyCodeUrl:________"+verifyCodeUrl);
					}
					break;
				default:
					break;
				}
				type = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 非主线程显示Toast
	protected final void showToastOnUi(String message, int code) {
		// The task takes the code before the message, the reverse of this method's parameters.
		runOnUiThread(new UiToastTask(this, code, message));
	}

	/**
	 * It is private, so helper classes reach it through getStringFor.
	 */
	private String getStringRes(int id) {
		return getResources().getString(id);
	}
}
