package com.jaltelio.QDReader.ui;

import com.jaltelio.QDReader.network.ResponseListener;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The server's list of payment modes: kept as Charge.json in the storage root, which the charge
 * screen reads in place of its bundled list from then on.
 */
class ChargeListCallback implements ResponseListener {
	private final ChargeMainActivity activity;

	ChargeListCallback(ChargeMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute(Object response) {
		JSONObject json = (JSONObject) response;
		if (json == null || json.optInt("Result") != 0 || json.optJSONArray("Data") == null) {
			return;
		}
		FileOutputStream out = null;
		try {
			File file = new File(activity.appContext.getStorage().getRootPath() + "Charge.json");
			out = new FileOutputStream(file);
			out.write(json.toString().getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception ignored) {
				}
			}
		}
	}

	@Override
	public void onError(String message) {
	}
}
