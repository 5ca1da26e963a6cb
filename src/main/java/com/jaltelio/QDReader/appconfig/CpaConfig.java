package com.jaltelio.QDReader.appconfig;

import com.jaltelio.QDReader.common.ConfigStore;
import com.jaltelio.QDReader.ui.BaseActivity;

/** The server config's app-download offer settings (EnableCPA2, EnableCPABalanceValue ...) and the user's balance. */
public class CpaConfig extends ConfigStore {
	private final BaseActivity activity;

	public CpaConfig(BaseActivity activity) {
		super(activity);
		this.activity = activity;
	}

	public int getBalance() {
		return activity.app.balance;
	}
}
