package com.jaltelio.QDReader.Game;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jaltelio.QDReader.ui.widget.CheckAwardsPopup;
import com.quararex.cloudary.R;

import org.json.JSONObject;

/**
 * Main-thread end of the game hall's loading: parses the answer into the screen's lists, or shows
 * that loading failed.
 */
class GameHandler extends Handler {
	static final int MSG_LOADED = 1;
	static final int MSG_FAILED = 2;
	private final QDGameActivity activity;

	GameHandler(QDGameActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		LinearLayout loadingBar = (LinearLayout) activity.findViewById(R.id.loadingBar);
		if (loadingBar != null) {
			loadingBar.setVisibility(View.GONE);
		}
		if (msg.what == MSG_LOADED && msg.obj instanceof JSONObject) {
			JSONObject json = (JSONObject) msg.obj;
			CheckAwardsPopup popup = QDGameActivity.getLoadingDialog(activity);
			if (popup != null && !json.isNull("BuyTicketRewards")) {
				popup.getAwardsPopupWindow(json.optJSONObject("BuyTicketRewards"));
			}
			QDGameActivity.parseGameJson(activity, json);
		} else if (msg.what == MSG_FAILED) {
			Toast.makeText(activity, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
		}
	}
}
