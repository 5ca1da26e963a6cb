package com.jaltelio.QDReader.ui;

import android.content.Intent;
import android.view.View;

import com.jaltelio.QDReader.alipaysmart.SmartAlipayActivity;
import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.ui.v3.ShenZhouPayActivity;
import com.jaltelio.QDReader.ui.widget.ActionSheetDialog;

/**
 * A payment mode is picked. On the charge screen the mode is remembered as the last one used and
 * opened: the Alipay app's quick pay in SmartAlipayActivity, an operator's phone card (its key names the operator) in
 * ShenZhouPayActivity, any other mode as its payment page.
 * On the interaction screen the charge sheet's only item opens the charge screen.
 */
class ChargeItemClickListener implements View.OnClickListener, ActionSheetDialog.OnItemClickListener {
	private final BaseActivity activity;
	private final String key;
	private final String url;
	private final String name;

	ChargeItemClickListener(ChargeMainActivity activity, String key, String url, String name) {
		this.activity = activity;
		this.key = key;
		this.url = url;
		this.name = name;
	}

	ChargeItemClickListener(InteractionActivity activity) {
		this.activity = activity;
		this.key = null;
		this.url = null;
		this.name = null;
	}

	@Override
	public void onClick(View v) {
		ChargeMainActivity charge = (ChargeMainActivity) activity;
		if (key == null || key.length() == 0) {
			return;
		}
		SettingsStore.putString("SettingLastCharge1", name);
		SettingsStore.putString("SettingLastChargeUrl1", url);
		SettingsStore.putString("SettingLastChargeKey1", key);
		if ("g_4_alipay_shortcut".equalsIgnoreCase(key)) {
			Intent intent = new Intent(charge, SmartAlipayActivity.class);
			intent.putExtra("key", key);
			intent.putExtra("url", url);
			intent.putExtra("source", charge.source);
			charge.startActivityForResult(intent, 120);
		} else if (key.startsWith("g_8_shenzhou")) {
			Intent intent = new Intent(charge, ShenZhouPayActivity.class);
			intent.putExtra("key", key);
			charge.startActivity(intent);
		} else {
			charge.openBrowser(url);
		}
	}

	@Override
	public void onItemClick(int index) {
		Intent intent = new Intent(activity, ChargeMainActivity.class);
		intent.putExtra("Source", "InteractionActivity");
		activity.startActivity(intent);
	}
}
