package com.jaltelio.QDReader.ui.v3;

import android.widget.Toast;

import com.jaltelio.QDReader.network.ResponseListener;
import com.jaltelio.QDReader.ui.dialog.LoadingDialog;
import com.quararex.cloudary.R;

import org.json.JSONObject;

/** The answer to following (1) or unfollowing (0) the user: the button shows the new state. */
class FollowCallback implements ResponseListener {
	private final FansHomeActivity activity;
	private final int action;

	FollowCallback(FansHomeActivity activity, int action) {
		this.activity = activity;
		this.action = action;
	}

	@Override
	public void execute(Object response) {
		dismiss();
		JSONObject json = (JSONObject) response;
		if (json.optInt("Result", -1) != 0) {
			String text = json.optString("Message");
			Toast.makeText(activity, text.length() > 0 ? text : activity.getString(R.string.jiazai_shibai_jianchawangluo),
					Toast.LENGTH_SHORT).show();
			return;
		}
		activity.isFollow = action == 1 ? 1 : 0;
		activity.addActionView.setText(activity.getString(action == 1 ? R.string.yi_guanzhu : R.string.guanzhu));
		activity.addActionView.setCompoundDrawablesWithIntrinsicBounds(action == 1 ? 0 : R.drawable.add_action_icon, 0,
				0, 0);
	}

	@Override
	public void onError(String message) {
		dismiss();
		Toast.makeText(activity, R.string.jiazai_shibai_jianchawangluo, Toast.LENGTH_SHORT).show();
	}

	private void dismiss() {
		LoadingDialog dialog = FansHomeActivity.getLoadingDialog(activity);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
