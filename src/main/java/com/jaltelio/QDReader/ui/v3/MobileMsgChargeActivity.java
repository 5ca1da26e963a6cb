/*
 * Runs the phone-bill and SMS recharge screen, which has three operator tabs: mode 0, mode 1 and
 * mode 2. onCreate builds the views, wires the listener classes and sends an async request whose
 * reply goes to requestListener. parsePayModes fills the three goods lists and the pay-method
 * objects from a "Data.Modes" JSON object, then picks the tab that matches operatorName through
 * selectChargeTab. selectChargeTab sets chargeMode, selectedGoodsIndex and selectedGoodsId.
 * startCharge reads those, plus currentPayType and mobileNumber, to choose which charge URL to
 * build. The static accessors and on...Loaded methods expose private state to the helper listener
 * and callback classes, which carry each step forward.
 */
package com.jaltelio.QDReader.ui.v3;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.state.AppState;
import com.jaltelio.QDReader.ui.dialog.LoadingDialog;
import com.jaltelio.QDReader.ui.view.AdView;
import com.jaltelio.QDReader.ui.widget.AlertDialogBuilder;
import com.jaltelio.QDReader.ui.widget.CheckAwardsPopup;
import com.quararex.cloudary.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileMsgChargeActivity extends BaseActivity {
	public String baseUrl;
	private LinearLayout loadingBar;
	private TextView chargeHintText;
	private TextView gridViewText;
	private LinearLayout yiDongLayout;
	private LinearLayout lianTongLayout;
	private LinearLayout dianXinLayout;
	private CheckAwardsPopup pageLoader;
	private TextView yiDongText;
	private TextView lianTongText;
	private TextView dianXinText;
	private CheckBox agreeCheckBox;
	private GridView gridView;
	private EditText mobileEditText;
	private TextView mobileLabel;
	private Button startChargeButton;
	/**
	 * Set by selectChargeTab or setChargeMode; startCharge reads it to pick one of its three
	 * request branches, and any other value makes startCharge do nothing.
	 */
	private int chargeMode = 0;// 充值模式：0移动，1联通，2电信
	private TextView backButton;
	private LayoutInflater layoutInflater;
	private TextView noticeText;
	private LoadingDialog loadingDialog;
	/**
	 * These lists are filled only by parsePayModes, which appends to them and never clears them;
	 * the adapter starts on the mode-0 list and selectChargeTab repoints it.
	 */
	private List<ChargeGoods> dianXinGoods = new ArrayList<ChargeGoods>();
	private List<ChargeGoods> lianTongGoods = new ArrayList<ChargeGoods>();
	private List<ChargeGoods> yiDongGoods = new ArrayList<ChargeGoods>();
	private ChargeGoodsAdapter goodsAdapter = new ChargeGoodsAdapter(this, yiDongGoods);
	private int textColorNormal;
	private int orangeColor;
	private String yiDongDesc;
	private String lianTongDesc;
	private String dianXinDesc;
	private String operatorName;
	/**
	 * Compared with each goods amount divided by 100 when a tab is selected, so a stored 10
	 * matches an item whose amount is 1000.
	 */
	private int selectedAmount;
	private String mobileNumber;
	private final String channelId = "9165";
	private String rechargeAlertUrl;
	private ResponseListener requestListener;
	private String smsAddress;
	private String smsBody;
	private SmsManager smsManager;
	/**
	 * Holds five fixed literal codes added in onCreate; helper classes read them only through
	 * getSmsCodes.
	 */
	private List smsCodes = new ArrayList();
	/**
	 * Filled field by field in onOrderInfoLoaded before its values are formatted into the SMS
	 * order URL.
	 */
	private ChargeOrderInfo orderInfo = new ChargeOrderInfo(this, (byte) 0);
	private List extraItems = new ArrayList();
	private String selectedGoodsId;
	private int selectedGoodsIndex = 0;
	private String sessionToken;
	/**
	 * Compared against the three marker values below. It starts at 0, which equals umpayType, and
	 * keeps that value until parsePayModes finds a known YiDong Key.
	 */
	private int currentPayType;// 当前用户所用移动支付
	private int umpayType = 0;
	private int rdoType = 1;
	private int alipayType = -1;
	private TextView moreText;
	private LinearLayout titleLayout;
	private TextView titleName;
	private ImageView titleLogo;
	private TextView titleInfo;
	/**
	 * shortcutPay is built when the YiDong Key selects alipayType and is shown from startCharge;
	 * aliPayMethod comes from the AliPay mode and is shown each time tab 0 is selected.
	 */
	private PayMethod shortcutPay;
	private PayMethod aliPayMethod;
	boolean payTipShown;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Window features must be requested before setContentView adds the content, so this call
		// has to stay ahead of it.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.mobile_msg_charge_layout);
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		textColorNormal = getAttrColor(R.attr.qd_text_color_new_add_one);
		orangeColor = this.getResources().getColor(R.color.orange_yellow);
		// operatorName later decides which tab parsePayModes opens. An empty string hides the
		// goods grid instead of selecting a tab.
		operatorName = AppState.getInstance().getConfig().operatorName;// 获取通信运营商
		selectedAmount = AppState.getInstance().getConfig().defaultAmount;
		mobileNumber = AppState.getInstance().getConfig().phoneNumber;

		baseUrl = statConfig.getBaseUrl();

		smsCodes.add("90901");
		smsCodes.add("90902");
		smsCodes.add("90903");
		smsCodes.add("90904");
		smsCodes.add("90905");

		loadingBar = (LinearLayout) findViewById(R.id.loadingBar);
		chargeHintText = (TextView) findViewById(R.id.chargeTishiText);
		gridViewText = (TextView) findViewById(R.id.gridViewText);
		agreeCheckBox = (CheckBox) findViewById(R.id.checker);
		gridView = (GridView) findViewById(R.id.gridview);
		// The adapter is attached while its list is still empty; the goods appear only after
		// parsePayModes fills the lists and calls setData.
		gridView.setAdapter(goodsAdapter);
		backButton = (TextView) findViewById(R.id.charge_back);
		startChargeButton = (Button) findViewById(R.id.startChargeBtn);
		yiDongLayout = (LinearLayout) findViewById(R.id.chinaYiDongLayout);
		lianTongLayout = (LinearLayout) findViewById(R.id.chinaLianTongLayout);
		dianXinLayout = (LinearLayout) findViewById(R.id.chinaDianXinLayout);
		yiDongText = (TextView) findViewById(R.id.yidongText);
		lianTongText = (TextView) findViewById(R.id.lianTongText);
		dianXinText = (TextView) findViewById(R.id.dianXinText);
		mobileEditText = (EditText) findViewById(R.id.mobileEditText);
		mobileLabel = (TextView) findViewById(R.id.mobileText);
		loadingDialog = new LoadingDialog(MobileMsgChargeActivity.this,
				R.style.loadingDialog);
		rechargeAlertUrl = new ConfigStore(MobileMsgChargeActivity.this)
				.getString("RechargeAlertUrl");

		noticeText = (TextView) findViewById(R.id.charge_notice);
		// Builds one clickable line: the agreement prefix in gray, followed by the underlined
		// title of the terms in a red shade.
		noticeText.setText(Html.fromHtml("<font color='#999999'>"
				+ getResString(R.string.woyiyuedu_tongyi)
				+ "</font><u><font color='#cb0b3e'>"
				+ getResString(R.string.guanyuchong_yueding)
				+ "</font></u>"));

		titleLayout = (LinearLayout) findViewById(R.id.charge_title_layout);

		titleName = (TextView) findViewById(R.id.charge_title_name);
		titleName.setText(R.string.shouji_duanxin_chongzhi);

		titleLogo = (ImageView) findViewById(R.id.charge_title_logo);
		titleLogo.setVisibility(View.GONE);

		moreText = (TextView) findViewById(R.id.charge_title_more);

		titleInfo = (TextView) findViewById(R.id.charge_title_info);

		noticeText.setOnClickListener(new NoticeClickListener(this));
		startChargeButton.setOnClickListener(new StartChargeClickListener(this));
		backButton.setOnClickListener(new BackClickListener(this));
		yiDongLayout.setOnClickListener(new YiDongClickListener(this));
		lianTongLayout.setOnClickListener(new LianTongClickListener(this));
		dianXinLayout.setOnClickListener(new DianXinClickListener(this));
		mobileEditText.setOnTouchListener(new MobileTouchListener(this));
		mobileEditText.addTextChangedListener(new MobileTextWatcher(this));
		gridView.setOnItemClickListener(new GoodsItemClickListener(this));
		moreText.setOnClickListener(new MoreClickListener(this));

		// The listener is created once and shared by pageLoader and the first request, so both
		// report to the same callback object.
		if (requestListener == null) {
			requestListener = new ChargeRequestCallback(this);
		}

		// No arguments are passed, so the format string is used as the notice URL with only its
		// format escapes processed.
		String noticeUrl = String.format(UrlConstants.noticeUrl);

		if (pageLoader == null) {
			pageLoader = new CheckAwardsPopup(noticeUrl, requestListener, loadingBar);
		}

		// Fires the first request with the shared listener. Goods, pay types and tab selection
		// stay empty until a reply is handled.
		NetworkRequest.requestAsync(noticeUrl, requestListener, false);
	}

	// Accessors used by the listener and callback classes of this screen
	static int setSelectedGoodsIndex(MobileMsgChargeActivity activity, int index) {
		activity.selectedGoodsIndex = index;
		return index;
	}

	static List getLianTongGoods(MobileMsgChargeActivity activity) {
		return activity.lianTongGoods;
	}

	static String getOperatorName(MobileMsgChargeActivity activity) {
		return activity.operatorName;
	}

	static int getOrangeColor(MobileMsgChargeActivity activity) {
		return activity.orangeColor;
	}

	static List getExtraItems(MobileMsgChargeActivity activity) {
		return activity.extraItems;
	}

	/**
	 * Sets only the field; switchChargeTab should be used when the views and the selected goods
	 * also need refreshing.
	 */
	static int setChargeMode(MobileMsgChargeActivity activity, int mode) {
		activity.chargeMode = mode;
		return mode;
	}

	static LoadingDialog getLoadingDialog(MobileMsgChargeActivity activity) {
		return activity.loadingDialog;
	}

	static String setSessionToken(MobileMsgChargeActivity activity, String token) {
		activity.sessionToken = token;
		return token;
	}

	static List getDianXinGoods(MobileMsgChargeActivity activity) {
		return activity.dianXinGoods;
	}

	static LayoutInflater getInflater(MobileMsgChargeActivity activity) {
		return activity.layoutInflater;
	}

	static int getChargeMode(MobileMsgChargeActivity activity) {
		return activity.chargeMode;
	}

	static int setSelectedAmount(MobileMsgChargeActivity activity, int amount) {
		activity.selectedAmount = amount;
		return amount;
	}

	static List getSmsCodes(MobileMsgChargeActivity activity) {
		return activity.smsCodes;
	}

	static int getSelectedGoodsIndex(MobileMsgChargeActivity activity) {
		return activity.selectedGoodsIndex;
	}

	static ChargeGoodsAdapter getGoodsAdapter(MobileMsgChargeActivity activity) {
		return activity.goodsAdapter;
	}

	static EditText getMobileEditText(MobileMsgChargeActivity activity) {
		return activity.mobileEditText;
	}

	static String getRechargeAlertUrl(MobileMsgChargeActivity activity) {
		return activity.rechargeAlertUrl;
	}

	static int getSelectedAmount(MobileMsgChargeActivity activity) {
		return activity.selectedAmount;
	}

	static LinearLayout getTitleLayout(MobileMsgChargeActivity activity) {
		return activity.titleLayout;
	}

	static String setSelectedGoodsId(MobileMsgChargeActivity activity, String goodsId) {
		activity.selectedGoodsId = goodsId;
		return goodsId;
	}

	/**
	 * Runs the full tab switch, which updates colors, visibility, the adapter data and the
	 * selected goods id.
	 */
	static void switchChargeTab(MobileMsgChargeActivity activity, int mode) {
		activity.selectChargeTab(mode);
	}

	static List getYiDongGoods(MobileMsgChargeActivity activity) {
		return activity.yiDongGoods;
	}

	static CheckAwardsPopup getPageLoader(MobileMsgChargeActivity activity) {
		return activity.pageLoader;
	}

	static String getResStringOf(MobileMsgChargeActivity activity, int id) {
		return activity.getResString(id);
	}

	static String setMobileNumber(MobileMsgChargeActivity activity, String number) {
		activity.mobileNumber = number;
		return number;
	}

	static int getTextColorNormal(MobileMsgChargeActivity activity) {
		return activity.textColorNormal;
	}

	static String getMobileNumber(MobileMsgChargeActivity activity) {
		return activity.mobileNumber;
	}

	/**
	 * 点击充值按钮
	 */
	static void startCharge(MobileMsgChargeActivity activity) {
		// Nothing else runs until the agreement box is checked; the toast is the only feedback.
		if (!activity.agreeCheckBox.isChecked()) {
			Toast.makeText(activity,
					activity.getString(R.string.yuedu_bing_tongyitiaokuan), 5000).show();
			return;
		}

		if (activity.chargeMode == 0) {
			// The shortcut pay type is checked before the phone number, so that path opens its
			// dialog even when no number is known.
			if (activity.currentPayType == activity.alipayType) {
				activity.showAliPayAlert(activity.shortcutPay);
			} else if (activity.mobileNumber == null || activity.mobileNumber.equals("")) {
				Toast.makeText(activity,
						activity.getResString(R.string.forget_pwd_input_phone_edit_hint),
						Toast.LENGTH_LONG).show();
			} else if (activity.currentPayType == activity.umpayType) {
				// Only this one literal goods id takes the alternate URL, which opens directly
				// through openPayUrl; every other id sends an async request to
				// ChargeSubmitCallback.
				if (!"100200".equals(activity.selectedGoodsId)) {
					final String url = String.format(UrlConstants.mobileChargeUrl,
							"c", activity.selectedGoodsId, activity.mobileNumber);
					NetworkRequest
							.requestAsync(url, new ChargeSubmitCallback(activity), false);
				} else {
					final String url = String.format(
							UrlConstants.mobileChargeAltUrl, "c", activity.selectedGoodsId,
							activity.mobileNumber);
					activity.openPayUrl(url);
				}
				// The stat records the goods id and the numeric mode, and the rdo branch below
				// logs the literal "rdocharge" in that slot.
				activity.logStat("MobileMsgChargeActivity", activity.selectedGoodsId, "",
						String.valueOf(activity.chargeMode), "", activity.statConfig.pageName);
			} else if (activity.currentPayType == activity.rdoType) {
				// The query is appended after formatting. For example, goods id "A1" yields the
				// formatted URL followed by "?goodsId=A1&a=c".
				final String chargeOrderUrl = String
						.format(UrlConstants.rdoChargeUrl) + "?goodsId="
						+ activity.selectedGoodsId + "&a=c";
				NetworkRequest.requestAsync(chargeOrderUrl,
						new ChargeOrderCallback(activity), false);
				activity.logStat("MobileMsgChargeActivity", activity.selectedGoodsId, "",
						"rdocharge", "", activity.statConfig.pageName);
			}
		} else if (activity.chargeMode == 1) {
			// Mode 1 needs no phone number: the request carries baseUrl, the goods id and an empty
			// third argument.
			final String smsPayUrl = String.format(UrlConstants.smsChargeUrl,
					activity.baseUrl, activity.selectedGoodsId, "");
			NetworkRequest.requestAsync(smsPayUrl, new SmsChargeCallback(activity), false);
			activity.logStat("MobileMsgChargeActivity", activity.selectedGoodsId, "",
					String.valueOf(activity.chargeMode), "", activity.statConfig.pageName);
		} else if (activity.chargeMode == 2) {
			// Mode 2 signs with the session token stored through setSessionToken, not with the
			// goods id; the goods id only appears in the stat.
			final String signUrl = String.format(UrlConstants.sessionPayUrl,
					"c", "9165", activity.sessionToken);
			NetworkRequest.requestAsync(signUrl, new DianXinChargeCallback(activity),
					false);
			activity.logStat("MobileMsgChargeActivity", activity.selectedGoodsId, "",
					String.valueOf(activity.chargeMode), "", activity.statConfig.pageName);
		}
	}

	private String getResString(int id) {
		return getResources().getString(id);
	}

	private void showAliPayAlert(PayMethod paymentMethod) {
		// If any of the four fields is null, the method returns without showing anything; this
		// also covers a call made before parsePayModes has created the object.
		if (paymentMethod == null || paymentMethod.key == null
				|| paymentMethod.description == null || paymentMethod.name == null
				|| paymentMethod.label == null) {
			return;
		}

		try {
			AlertDialogBuilder dialog = new AlertDialogBuilder(
					MobileMsgChargeActivity.this);

			// An empty description leaves the dialog untitled, while the key and name must both be
			// non-empty for the positive button to appear.
			if (paymentMethod.description.length() > 0) {
				dialog.setTitle(paymentMethod.description);
			}
			if (paymentMethod.key.length() > 0 && paymentMethod.name.length() > 0) {
				dialog.setPositiveButton(paymentMethod.name, new AdItemClickCallback(this, paymentMethod));
			}
			AdView adView = new AdView(MobileMsgChargeActivity.this, "rechargealipayalert");
			// The height is 100 divided by the screen density, rounded: at density 2.0 it is
			// (int)(50 + 0.5) = 50 px.
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					(int) (100 / getResources().getDisplayMetrics().density + 0.5f));
			adView.setLayoutParams(lp);
			adView.loadAds();
			dialog.setView(adView);

			// The negative button is always added. Its label is the more-options string for
			// shortcutPay and the cancel string for aliPayMethod, both set in parsePayModes.
			dialog.setNegativeButton(paymentMethod.label, new AliPayAlertCallback(this, paymentMethod));
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 指定充值类型（0显示移动，1显示联通，2显示电信）
	 *
	 * @param mode
	 */
	private void selectChargeTab(int mode) {
		// Records whether a goods item matched selectedAmount; if none did, the first item is
		// selected below.
		boolean selected = false;
		chargeMode = mode;
		gridView.setVisibility(View.VISIBLE);
		gridViewText.setVisibility(View.VISIBLE);
		if (chargeMode == 0) { //移动
			// 充值说明
			if (currentPayType == rdoType) {
				chargeHintText
						.setText(getString(R.string.mobile_msg_chongzhi_tishi_two));
			} else {
				chargeHintText
						.setText(getString(R.string.mobile_msg_chongzhi_tishi));
			}
			// The active tab is disabled and colored orange so it cannot be clicked again; the
			// other two are re-enabled in normal color.
			yiDongLayout.setEnabled(false);
			lianTongLayout.setEnabled(true);
			dianXinLayout.setEnabled(true);
			yiDongText.setTextColor(orangeColor);
			lianTongText.setTextColor(textColorNormal);
			dianXinText.setTextColor(textColorNormal);
			mobileEditText.setVisibility(View.VISIBLE);
			if (!mobileNumber.equals("")) {// 如果手机号码不为空，在输入框显示
				mobileEditText.setText(mobileNumber);
			}
			mobileLabel.setVisibility(View.VISIBLE);
			operatorName = "中国移动";
			// Runs on every switch to tab 0, and is a no-op while aliPayMethod is null, that is,
			// when there was no AliPay mode.
			showAliPayAlert(aliPayMethod);
			if (null != yiDongDesc) {
				chargeHintText.setText(yiDongDesc);
			}

			// 初始化商品类
			if (currentPayType != alipayType) {
				goodsAdapter.setData(yiDongGoods);
				// Integer division means amounts 1000 and 1050 both match a selectedAmount of 10.
				// The first match wins and ends the loop.
				for (int i = 0; i < yiDongGoods.size(); i++) {
					int amount = yiDongGoods.get(i).amount / 100;
					if (amount == selectedAmount) {
						selected = true;
						selectedGoodsIndex = i;
						break;
					}
				}

				// With no match the index falls back to 0; on an empty list 0 < 0 fails, so the
				// goods id becomes "".
				if (!selected) {
					selectedGoodsIndex = 0;
				}

				if (selectedGoodsIndex < yiDongGoods.size()) {
					selectedGoodsId = yiDongGoods
							.get(selectedGoodsIndex).goodsId;
				} else {
					selectedGoodsId = "";
				}
			} else if (currentPayType == alipayType) {
				gridView.setVisibility(View.GONE);
				gridViewText.setVisibility(View.GONE);
			}
		} else if (chargeMode == 1) { // 联通
			// The hint is cleared first, so a missing lianTongDesc leaves it blank instead of
			// showing the previous tab's text.
			chargeHintText.setText("");
			yiDongLayout.setEnabled(true);
			lianTongLayout.setEnabled(false);
			dianXinLayout.setEnabled(true);
			yiDongText.setTextColor(textColorNormal);
			lianTongText.setTextColor(orangeColor);
			dianXinText.setTextColor(textColorNormal);
			goodsAdapter.setData(lianTongGoods);
			// Modes 1 and 2 do not use the phone number, so the input and its label are hidden.
			mobileEditText.setVisibility(View.GONE);
			mobileLabel.setVisibility(View.GONE);
			operatorName = "中国联通";
			if (null != lianTongDesc) {
				chargeHintText.setText(lianTongDesc);
			}

			// 初始化商品类
			for (int i = 0; i < lianTongGoods.size(); i++) {
				int amount = lianTongGoods.get(i).amount / 100;
				if (amount == selectedAmount) {
					selected = true;
					selectedGoodsIndex = i;
					break;
				}
			}

			if (!selected) {
				selectedGoodsIndex = 0;
			}

			if (selectedGoodsIndex < lianTongGoods.size()) {
				selectedGoodsId = lianTongGoods
						.get(selectedGoodsIndex).goodsId;
			} else {
				selectedGoodsId = "";
			}
		} else if (chargeMode == 2) { // 电信
			// 充值说明
			chargeHintText.setText(getString(R.string.mobile_msg_chongzhi_tishi));
			yiDongLayout.setEnabled(true);
			lianTongLayout.setEnabled(true);
			dianXinLayout.setEnabled(false);
			yiDongText.setTextColor(textColorNormal);
			lianTongText.setTextColor(textColorNormal);
			dianXinText.setTextColor(orangeColor);
			goodsAdapter.setData(dianXinGoods);
			mobileEditText.setVisibility(View.GONE);
			mobileLabel.setVisibility(View.GONE);
			operatorName = "中国电信";
			if (null != dianXinDesc) {
				chargeHintText.setText(dianXinDesc);
			}

			// 初始化商品类
			for (int i = 0; i < dianXinGoods.size(); i++) {
				// Mode 2 matches on rmbAmount because parsePayModes reads it with getInt for these
				// goods, while amount there is optional and defaults to 0.
				int amount = dianXinGoods.get(i).rmbAmount / 100;
				if (amount == selectedAmount) {
					selected = true;
					selectedGoodsIndex = i;
					break;
				}
			}

			if (!selected) {
				selectedGoodsIndex = 0;
			}

			if (selectedGoodsIndex < dianXinGoods.size()) {
				selectedGoodsId = dianXinGoods
						.get(selectedGoodsIndex).goodsId;
			} else {
				selectedGoodsId = "";
			}
		}
	}

	/**
	 * 数据解析
	 */
	static void parsePayModes(MobileMsgChargeActivity activity, JSONObject jsonObj) {
		try {
			// getJSONObject throws when a key is missing. The catch at the end then stops the
			// whole parse, and goods added before the failure stay in their lists.
			JSONObject data = jsonObj.getJSONObject("Data");
			JSONObject modes = data.getJSONObject("Modes");

			if (modes.has("DianXin")) {// 电信
				JSONObject dianXin = modes.getJSONObject("DianXin");

				activity.dianXinDesc = dianXin.optString("Description");

				// Each getString or getInt field is required, so one item missing a field aborts
				// the rest of the parse, including the tab selection below.
				JSONArray dataArr = dianXin.getJSONArray("Data");

				for (int i = 0; i < dataArr.length(); i++) {
					JSONObject o = dataArr.getJSONObject(i);

					ChargeGoods g = new ChargeGoods(activity, (byte) 0);
					g.amount = o.optInt("Amount");
					g.command = o.getString("Command");
					g.rmbAmount = o.getInt("RMBAmount");
					g.display = o.getString("Display");
					g.goodsInfo = o.getString("GoodsInfo");
					g.serviceId = o.getString("ServiceId");
					g.sendSmsTarget = o.getString("SendSmsTarget");

					activity.dianXinGoods.add(g);
				}
			}
			if (modes.has("YiDong")) {// 移动
				JSONObject yiDong = modes.getJSONObject("YiDong");

				activity.yiDongDesc = yiDong.optString("Description");

				// If the Key matches none of the three literals, currentPayType keeps its earlier
				// value, which is umpayType on first load.
				if (yiDong.optString("Key").equals("g_3_rdo_mobilesms")) {
					activity.currentPayType = activity.rdoType;
				} else if (yiDong.optString("Key").equals(
						"g_3_umpaypay_mobilesms")) {
					activity.currentPayType = activity.umpayType;
				} else if (yiDong.optString("Key").equals("g_4_alipay_shortcut")) {
					activity.currentPayType = activity.alipayType;
					// Created lazily and reused, so a second parse overwrites the same object's
					// fields.
					if (activity.shortcutPay == null) {
						activity.shortcutPay = new PayMethod(activity, (byte) 0);
					}
					activity.shortcutPay.key = yiDong.optString("Key");
				}
				// Goods are read only for the non-shortcut types; the shortcut type fills
				// shortcutPay's texts instead, and its goods list stays empty.
				if (activity.currentPayType != activity.alipayType) {
					JSONArray dataArr = yiDong.getJSONArray("Data");
					for (int i = 0; i < dataArr.length(); i++) {
						JSONObject o = dataArr.getJSONObject(i);

						ChargeGoods g = new ChargeGoods(activity, (byte) 0);
						g.amount = o.optInt("Amount");
						g.rmbAmount = o.getInt("RMBAmount");
						g.display = o.getString("Display");
						g.goodsInfo = o.getString("GoodsInfo");
						g.goodsId = o.getString("GoodsId");
						g.qdAmount = o.getInt("QDAmount");

						activity.yiDongGoods.add(g);
					}
				} else {// 支付宝快捷支付
					activity.shortcutPay.description = yiDong.optString("Description");
					activity.shortcutPay.name = yiDong.optString("Name");
					activity.shortcutPay.icon = yiDong.optString("Icon");
					// This resource string becomes the negative button text in showAliPayAlert.
					activity.shortcutPay.label = activity.getResString(R.string.gengduo_chongzhi_fangshi);
				}
			}

			if (modes.has("LianTong")) { // 联通
				JSONObject lianTong = modes.getJSONObject("LianTong");

				activity.lianTongDesc = lianTong.optString("Description");

				JSONArray dataArr = lianTong.getJSONArray("Data");

				for (int i = 0; i < dataArr.length(); i++) {
					JSONObject o = dataArr.getJSONObject(i);

					ChargeGoods g = new ChargeGoods(activity, (byte) 0);
					g.amount = o.optInt("Amount");
					g.display = o.getString("Display");
					g.goodsInfo = o.getString("GoodsInfo");
					g.goodsId = o.getString("GoodsId");
					g.qdAmount = o.getInt("QDAmount");

					activity.lianTongGoods.add(g);
				}
			}

			if (modes.has("AliPay")) {
				if (activity.aliPayMethod == null) {
					activity.aliPayMethod = new PayMethod(activity, (byte) 0);
				}
				JSONObject aliPay = modes.getJSONObject("AliPay");
				activity.aliPayMethod.key = aliPay.optString("Key");
				activity.aliPayMethod.description = aliPay.optString("Description");
				activity.aliPayMethod.name = aliPay.optString("Name");
				// aliPayMethod's negative button reads as cancel, unlike shortcutPay's.
				activity.aliPayMethod.label = activity.getResString(R.string.quxiao);
				activity.aliPayMethod.icon = aliPay.optString("Icon");
			}

			// 设置默认选中列表
			if (activity.operatorName.equals("中国移动")) {
				activity.selectChargeTab(0);
				if (activity.goodsAdapter != null) {
					activity.goodsAdapter.setData(activity.yiDongGoods);
				}
			} else if (activity.operatorName.equals("中国联通")) {
				activity.selectChargeTab(1);
				if (activity.goodsAdapter != null) {
					activity.goodsAdapter.setData(activity.lianTongGoods);
				}
			} else if (activity.operatorName.equals("中国电信")) {
				activity.selectChargeTab(2);
				if (activity.goodsAdapter != null) {
					activity.goodsAdapter.setData(activity.dianXinGoods);
				}
			} else if (activity.operatorName.equals("")) {
				activity.gridView.setVisibility(View.GONE);
				activity.gridViewText.setVisibility(View.GONE);
			}

			// Tabs without goods are hidden; the mode-0 tab is kept in shortcut mode because that
			// mode never has goods.
			if (activity.currentPayType != activity.alipayType && activity.yiDongGoods.size() == 0) {
				activity.yiDongLayout.setVisibility(View.GONE);
			}
			if (activity.lianTongGoods.size() == 0) {
				activity.lianTongLayout.setVisibility(View.GONE);
			}
			if (activity.dianXinGoods.size() == 0) {
				activity.dianXinLayout.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 天翼充值-解析订单数据
	 */
	static void onOrderInfoLoaded(MobileMsgChargeActivity activity, JSONObject jsonObject) {
		// The order object is recreated if it is missing, so the fields below always have a
		// target.
		if (activity.orderInfo == null) {
			activity.orderInfo = new ChargeOrderInfo(activity, (byte) 0);
		}

		try {
			JSONObject data = jsonObject.getJSONObject("Data");
			activity.orderInfo.content = data.optString("Content");
			activity.orderInfo.cpName = data.optString("Cpname");
			activity.orderInfo.cpId = data.optString("Cpid");
			activity.orderInfo.business = data.optString("Business");
			activity.orderInfo.fee = data.optString("Fee");
			activity.orderInfo.payMessage = data.optString("Paymessage");
			activity.orderInfo.appName = data.optString("Appname");

			// The seven values are passed by position into smsOrderUrl, so their order must match
			// the placeholders in that format string.
			String smsOrderUrl = String.format(UrlConstants.smsOrderUrl,
					activity.orderInfo.content, activity.orderInfo.cpName, activity.orderInfo.cpId,
					activity.orderInfo.business, activity.orderInfo.fee, activity.orderInfo.payMessage,
					activity.orderInfo.appName);

			// This uses request, unlike the requestAsync calls elsewhere, and its result goes to
			// SmsResultCallback.
			NetworkRequest
					.request(smsOrderUrl, new SmsResultCallback(activity));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析充值提示
	 */
	static void onNoticeLoaded(MobileMsgChargeActivity activity, JSONObject jsonObject) {
		// Returns early while the activity is closing, so no dialog or toast is attached to a
		// window that is going away.
		if (activity.isFinishing()) {
			return;
		}

		if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}

		try {
			// Result 0 means success. To and Content are stored so openSmsComposer can prefill the
			// messaging screen after the user confirms.
			if (jsonObject != null && jsonObject.getInt("Result") == 0) {
				String desc = jsonObject.optString("Description");
				activity.smsAddress = jsonObject.optString("To");
				activity.smsBody = jsonObject.optString("Content");

				String tishi = activity.getResString(R.string.tishi);
				AlertDialogBuilder builder = new AlertDialogBuilder(activity);
				builder.setTitle(tishi);
				builder.setMessage(desc);

				String queren = activity.getResString(R.string.queren);
				builder.setPositiveButton(queren, new ChargeConfirmCallback(activity));

				String quxiao = activity.getResString(R.string.quxiao);
				builder.setNegativeButton(quxiao, null);

				builder.show();
			} else {
				// A null jsonObject reaches this branch and throws on getString; the catch below
				// then shows the network-failure toast instead.
				Toast.makeText(activity,
						jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(
					activity,
					activity.getResString(R.string.jiazai_shibai_jianchawangluo), 1).show();
		}
	}

	/**
	 * 解析充值链接并打开
	 */
	static void onChargeUrlLoaded(MobileMsgChargeActivity activity, JSONObject result) {
		try {
			if (result != null && result.getInt("Result") == 0) {
				String url = result.optString("Data");
				// The URL comes from the Data field; a missing field gives an empty string to
				// ChargePageOpener, not null.
				new ChargePageOpener(activity, activity.loadingDialog, activity.mobileNumber).open(url, 3);
			} else {
				Toast.makeText(activity,
						activity.getResString(R.string.jiexishujushibai), 1).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity,
					activity.getResString(R.string.jiexishujushibai), 1).show();
		}
	}

	/**
	 * 第三方支付充值
	 */
	static void onPayTypeLoaded(MobileMsgChargeActivity activity, JSONObject result) {
		try {
			if (result != null && result.getInt("Result") == 0) {
				// This follows the same success test as onChargeUrlLoaded, but hands the Data URL
				// to openPayUrl instead of ChargePageOpener.
				activity.openPayUrl(result.optString("Data"));
			} else {
				Toast.makeText(activity,
						activity.getResString(R.string.jiexishujushibai), 1).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity,
					activity.getResString(R.string.jiexishujushibai), 1).show();
		}
	}

	/**
	 * 联通充值提示框
	 */
	static void showLianTongPayTip(MobileMsgChargeActivity activity) {
		// The flag is set before the dialog shows, so it records that the tip was offered whatever
		// button is pressed.
		activity.payTipShown = true;
		AlertDialogBuilder builder = new AlertDialogBuilder(activity);
		builder.setTitle(activity.getResString(R.string.china_liantong_pay_tip_title));
		builder.setMessage(activity.getResString(R.string.china_liantong_pay_tip_content));
		builder.setPositiveButton(R.string.queding, new PayConfirmCallback(activity));
		builder.setNegativeButton(R.string.quxiao, new PayCancelCallback(activity));
		builder.show();
	}

	/**
	 * 发送充值短信：结果格式为“内容=号码”
	 */
	static void sendChargeSms(MobileMsgChargeActivity activity, Object result) {
		// The result must have the form "body=number"; for example, "ABC=10655" sends "ABC=" to
		// 10655. Without an '=', parts has one element and parts[1] throws.
		String[] parts = result.toString().split("=");
		// The split drops the '=', so it is added back because the body must end with it.
		parts[0] = parts[0] + "=";
		activity.smsManager = SmsManager.getDefault();
		activity.smsManager.sendTextMessage(parts[1], null, parts[0], null, null);

		if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
		Toast.makeText(activity,
				activity.getResources().getString(R.string.qingliuyikoufeichenggong), 5000)
				.show();
		// The screen closes right after the message is handed to SmsManager; the toast is shown
		// before finish.
		activity.finish();
	}

	/**
	 * 打开系统短信界面
	 */
	static void openSmsComposer(MobileMsgChargeActivity activity) {
		// PHONE_TYPE_NONE means the device has no telephony radio, so a toast replaces the SMS
		// screen.
		if (((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE))
				.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
			Toast.makeText(activity,
					activity.getResString(R.string.gaishebei_buneng_faduanxin),
					Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.putExtra("address", activity.smsAddress);
			intent.putExtra("sms_body", activity.smsBody);
			// The MIME type targets the system messaging app, which reads the "address" and
			// "sms_body" extras saved by onNoticeLoaded.
			intent.setType("vnd.android-dir/mms-sms");
			activity.startActivity(intent);
		}
	}
}
