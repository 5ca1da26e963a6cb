package com.jaltelio.QDReader.ui.view;

import com.jaltelio.QDReader.network.ResponseListener;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;

/** Keeps the daily reading the server sent as DailyReading.json, then shows it. */
class DailyReadingCallback implements ResponseListener {
	private final GuideReadingView view;

	DailyReadingCallback(GuideReadingView view) {
		this.view = view;
	}

	@Override
	public void execute(Object response) {
		JSONObject json = (JSONObject) response;
		try {
			File file = new File(view.activity.fileManager.getStorage().getPath() + "DailyReading.json");
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(json.toString().getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		GuideReadingView.bindDataOf(view);
	}
}
