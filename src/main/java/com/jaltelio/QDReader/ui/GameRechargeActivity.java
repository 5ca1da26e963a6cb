/*
 * Shows a game recharge screen. onCreate takes appId, areaId and extra from the launching intent,
 * then initView binds the views and requests charge info asynchronously. applyRechargeInfo fills
 * the labels and the recharge option list from the reply. The pay button, amount dialog and
 * confirm dialog are driven by listener classes built with the activity, which reach its private
 * state through the static accessors. submitRecharge posts the chosen amount, and handlePayResult
 * either broadcasts success and closes the screen or shows a failure toast.
 */
package com.jaltelio.QDReader.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.Game.GameBaseActivity;
import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.ui.dialog.RechargeAmountDialog;
import com.jaltelio.QDReader.ui.widget.AlertDialogBuilder;
import com.quararex.cloudary.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameRechargeActivity extends GameBaseActivity {
	/**
	 * These "1" defaults stay in place only when the launching intent carries no "data" bundle.
	 */
	private String appId = "1";
	private String areaId = "1";
	private String extra;
	private Context context;
	private TextView checkChargeProduct;
	private TextView checkChargeGameArea;
	private TextView accountsNum;
	private TextView qiDianBiNum;
	private TextView goldBiText;
	private TextView rechargeName;
	private TextView rechargeArea;
	private LinearLayout loadingBar;
	private TextView exChangeInfo;
	private String PriceRateDesc;
	/**
	 * 金额选择弹框
	 */
	private RechargeAmountDialog amountDialog;
	private LinearLayout checkChargeNum;
	/**
	 * applyRechargeInfo appends RechargeOption entries to this list and never clears it, so each
	 * successful reply adds its options after any existing ones.
	 */
	private List rechargeOptionList = new ArrayList();
	private String selectAmount = "";
	private Button payBtn;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to run before setContentView, which is why the window setup comes
		// first.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.game_recharge_layout);
		context = this;
		Intent intent = getIntent();

		Bundle data = intent.getBundleExtra("data");
		// If the bundle exists but lacks a key, Bundle.getString returns null and overwrites the
		// default.
		if(data != null) {
			this.appId = data.getString("appId");
			areaId = data.getString("areaId");
			extra = data.getString("extra");
		}
		
		// initView assigns payBtn and checkChargeNum, so the listeners can only be attached after
		// it returns.
		initView(null);
		payBtn.setOnClickListener(new PayClickListener(this));
		checkChargeNum.setOnClickListener(new ChargeNumClickListener(this));
	}
	public void initView(View view) {
		payBtn = ((Button)this.findViewById(R.id.payBtn));
		this.loadingBar = (LinearLayout)this.findViewById(R.id.loadingBar);
		this.checkChargeProduct = (TextView)this.findViewById(R.id.checkChargeProduct);
		checkChargeGameArea = (TextView)this.findViewById(R.id.checkChargeGameArea);
		accountsNum = (TextView)this.findViewById(R.id.accountsNum);
		qiDianBiNum = (TextView)findViewById(R.id.qiDianBiNum);
		checkChargeNum = (LinearLayout)findViewById(R.id.checkChargeNum);
		goldBiText = (TextView)findViewById(R.id.goldBiText);
		rechargeName = (TextView)findViewById(R.id.rechargeName);
		rechargeArea = (TextView)findViewById(R.id.rechargeArea);
		exChangeInfo = (TextView)findViewById(R.id.exChangeInfo);
		
		// The charge info URL is built from appId and areaId, so both must be settled before this
		// call; InitInfoCallback receives the reply, and loadingBar is handed to the request.
		String url = String.format(UrlConstants.chargeInfoUrl,appId,areaId);
		NetworkRequest.requestAsync(url, new InitInfoCallback(this), this.loadingBar);
		// The dialog is given the same list object that applyRechargeInfo fills later.
		amountDialog = new RechargeAmountDialog(context,rechargeOptionList);
		amountDialog.setCanceledOnTouchOutside(true);
		amountDialog.setAmountSelectListener(new AmountSelectListener(this));
	}

	@Override
	public void finish() {
		// Both this override and the back key close the screen through finishActivity from
		// GameBaseActivity instead of Activity.finish.
		this.finishActivity();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return false;
	}
	private String getResourceString(int id) {
		return getResources().getString(id);
	}

	/**
	 * These static accessors take the activity so that code outside the instance can read or
	 * change its private fields.
	 */
	static TextView getQiDianBiNum(GameRechargeActivity activity) {
		return activity.qiDianBiNum;
	}

	static RechargeAmountDialog getAmountDialog(GameRechargeActivity activity) {
		return activity.amountDialog;
	}

	static Context getActivityContext(GameRechargeActivity activity) {
		return activity.context;
	}

	static TextView getGoldBiText(GameRechargeActivity activity) {
		return activity.goldBiText;
	}

	/**
	 * 起点币不足时提示是否充值
	 */
	static void showRechargeConfirm(GameRechargeActivity activity) {
		// The positive button is handled by RechargeConfirmListener and the negative one by
		// CancelClickListener; both are given the activity.
		AlertDialogBuilder dialog = new AlertDialogBuilder(activity.context);
		dialog.setMessage(activity.getResourceString(R.string.qidianbi_buzu_shifou_chongzhi));
		dialog.setTitle(activity.getResourceString(R.string.wenxin_tishi));
		dialog.setPositiveButton(activity.getResourceString(R.string.chongzhi), new RechargeConfirmListener(activity));
		dialog.setNegativeButton(activity.getResourceString(R.string.quxiao), new CancelClickListener(activity));
		dialog.show();
	}

	static List getRechargeOptionList(GameRechargeActivity activity) {
		return activity.rechargeOptionList;
	}

	static String getSelectAmount(GameRechargeActivity activity) {
		return activity.selectAmount;
	}

	static void handlePayResult(GameRechargeActivity activity, JSONObject result) {
		try {
			// Only a "Result" string equal to "0" counts as success. Any other value, or a reply
			// missing the key, shows the failure toast.
			if (result.getString("Result").equals("0")) {
				Intent intent = new Intent();
				// The broadcast carries the appId extra along with this action.
				intent.setAction("game.recharge.action.success.broadcast");
				intent.putExtra("appId", activity.appId);
				activity.sendBroadcast(intent);
				Toast.makeText(activity.context, activity.getResourceString(R.string.chongzhi_success_shaohou), Toast.LENGTH_LONG).show();
				// This call goes through the overridden finish, so a successful payment closes the
				// screen via finishActivity.
				activity.finish();
			} else {
				Toast.makeText(activity.context, activity.getResourceString(R.string.chongzhi_shibai_shaohou), Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			Toast.makeText(activity.context, activity.getResourceString(R.string.chongzhi_shibai_shaohou), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	static Button getPayBtn(GameRechargeActivity activity) {
		return activity.payBtn;
	}

	static String loadString(GameRechargeActivity activity, int id) {
		return activity.getResourceString(id);
	}

	static String setSelectedAmount(GameRechargeActivity activity, String amount) {
		activity.selectAmount = amount;
		return amount;
	}

	static void applyRechargeInfo(GameRechargeActivity activity, JSONObject json) {
		try {
			// The getString, getJSONObject and getJSONArray calls throw when a key is missing, and
			// the catch then skips the remaining steps. Labels already set and options already
			// appended stay as they are. Keys such as "userBlance" and "ReChageValue" must match
			// the reply exactly.
			JSONObject data = json.getJSONObject("Data");
			String gameName = data.getString("gameName");
			activity.checkChargeProduct.setText(gameName);
			activity.rechargeName.setText(activity.getResourceString(R.string.chongzhi_chanping_kongge) + gameName);
			String gameAreaName = data.getString("gameAreaName");
			activity.checkChargeGameArea.setText(gameAreaName);
			activity.rechargeArea.setText(activity.getResourceString(R.string.chongzhi_youxiqu_kongge) + gameAreaName);
			String userName = data.getString("userName");
			activity.accountsNum.setText(userName);
			String userBalance = data.getString("userBlance");
			activity.qiDianBiNum.setText(userBalance);
			activity.PriceRateDesc = data.getString("PriceRateDesc");
			JSONArray moneyList = data.getJSONArray("Money");
			activity.exChangeInfo.setText(activity.PriceRateDesc);
			// Each element of "Money" becomes one RechargeOption holding its Price and
			// ReChageValue strings, kept in reply order.
			for (int i = 0; i < moneyList.length(); i++) {
				JSONObject item = moneyList.getJSONObject(i);
				RechargeOption option = new RechargeOption(activity);
				option.setPrice(item.getString("Price"));
				option.setRechargeValue(item.getString("ReChageValue"));
				activity.rechargeOptionList.add(option);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends appId, areaId, the trimmed amount and extra to the submit URL, and PayResultCallback
	 * receives the reply. For example, a goldBiText of "500abc" (six characters) submits "500".
	 */
	static void submitRecharge(GameRechargeActivity activity) {
		// 金额文本去掉末尾三个字符后作为提交数值
		NetworkRequest.requestAsync(String.format(UrlConstants.rechargeSubmitUrl,
				activity.appId, activity.areaId,
				activity.goldBiText.getText().toString()
				.substring(0, activity.goldBiText.getText().toString().length() - 3),
				activity.extra), new PayResultCallback(activity), activity.loadingBar);
	}
	
}
