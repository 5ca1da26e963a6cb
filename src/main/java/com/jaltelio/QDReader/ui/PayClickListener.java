package com.jaltelio.QDReader.ui;

import android.widget.Toast;
import android.view.View;

import com.quararex.cloudary.R;

/**
 * Pay. On the game top-up: an amount must be picked; with too few coins the user is offered a
 * top-up, else the top-up is sent. On the PayPal screen: back closes it, pay sends the charge.
 */
class PayClickListener implements View.OnClickListener {
	private final BaseActivity host;

	PayClickListener(BaseActivity host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		if (host instanceof GameRechargeActivity) {
			GameRechargeActivity activity = (GameRechargeActivity) host;
			String amount = GameRechargeActivity.getSelectAmount(activity);
			if (amount == null || amount.length() == 0) {
				Toast.makeText(activity, GameRechargeActivity.loadString(activity, R.string.qing_xuanze_chongzhi_jine),
						Toast.LENGTH_SHORT).show();
				return;
			}
			String price = GameRechargeActivity.getGoldBiText(activity).getText().toString();
			price = price.length() > 3 ? price.substring(0, price.length() - 3) : "0";
			int balance = parse(GameRechargeActivity.getQiDianBiNum(activity).getText().toString());
			if (balance < parse(price)) {
				GameRechargeActivity.showRechargeConfirm(activity);
			} else {
				GameRechargeActivity.getPayBtn(activity).setEnabled(false);
				GameRechargeActivity.submitRecharge(activity);
			}
		} else if (host instanceof PayPalChargeActivity) {
			PayPalChargeActivity activity = (PayPalChargeActivity) host;
			if (v == activity.backButton) {
				activity.finish();
			} else if (v == activity.payButton) {
				activity.pay();
			}
		}
	}

	private static int parse(String text) {
		try {
			return (int) Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
