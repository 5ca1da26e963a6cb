package com.jaltelio.QDReader.ui.state;

import com.jaltelio.QDReader.common.ConfigStore;
import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.ui.BaseApplication;

/**
 * What the account and top-up screens remember between visits, kept in the settings: the account
 * last signed in with, the last PayPal amount, the last prepaid card top-up, and the top-up
 * defaults (the carrier, the server config's default amount, the user's phone number).
 * isLoggedIn follows the signed-in user (BaseApplication.loadUser).
 */
public class AppState {
	public static boolean isLoggedIn;
	private static AppState instance;

	public static synchronized AppState getInstance() {
		if (instance == null) {
			instance = new AppState();
		}
		return instance;
	}

	public UserAccount getCurrentUser() {
		UserAccount user = new UserAccount();
		user.accountName = SettingsStore.getString("SettingLoginAccount", "");
		return user;
	}

	/** The amount of the last PayPal top-up; 0 when none was made. */
	public Double getChargeAmount() {
		String amount = SettingsStore.getString("SettingPayPalAmount", "");
		try {
			return amount.length() == 0 ? Double.valueOf(0) : Double.valueOf(amount);
		} catch (NumberFormatException e) {
			return Double.valueOf(0);
		}
	}

	public void setChargeAmount(Double amount) {
		SettingsStore.putString("SettingPayPalAmount", amount == null ? "" : String.valueOf(amount));
	}

	public ChargeConfig getConfig() {
		ChargeConfig config = new ChargeConfig();
		BaseApplication app = BaseApplication.getInstance();
		config.operatorName = app == null ? "" : app.getCarrierName();
		config.phoneNumber = SettingsStore.getString("SettingMobileNumber", "");
		try {
			String amount = app == null ? null : new ConfigStore(app).getValue("DefaultChargeAmount");
			config.defaultAmount = amount == null ? 0 : Integer.parseInt(amount);
		} catch (NumberFormatException e) {
			config.defaultAmount = 0;
		}
		return config;
	}

	public ChargeConfig getPayConfig() {
		return getConfig();
	}

	public CardCharge getLastCardCharge() {
		CardCharge charge = new CardCharge();
		charge.operator = SettingsStore.getString("SettingCardChargeOperator", "");
		try {
			charge.amount = Integer.parseInt(SettingsStore.getString("SettingCardChargeAmount", "0"));
		} catch (NumberFormatException e) {
			charge.amount = 0;
		}
		return charge;
	}

	public void saveLastCardCharge(String operator, int amount) {
		SettingsStore.putString("SettingCardChargeOperator", operator);
		SettingsStore.putString("SettingCardChargeAmount", String.valueOf(amount));
	}
}
