package com.jaltelio.QDReader.ui;

import android.content.DialogInterface;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.network.ResponseListener;
import com.jaltelio.QDReader.ui.dialog.LoadingDialog;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The user confirms cancelling the selected update notices: they are sent to the server, and on
 * success they leave the list. On the tipping screen the confirmed tip is sent; on the buy screen
 * the notice is acknowledged and the book opens.
 */
class ConfirmListener implements DialogInterface.OnClickListener {
	private final BaseActivity host;

	ConfirmListener(BaseActivity host) {
		this.host = host;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (host instanceof InteractionDaShangActivity) {
			InteractionDaShangActivity.startDaShang((InteractionDaShangActivity) host);
			return;
		}
		if (host instanceof BuyActivity) {
			((BuyActivity) host).openReadActivity();
			return;
		}
		if (!(host instanceof UpdateNotifyActivity)) {
			return;
		}
		final UpdateNotifyActivity a = (UpdateNotifyActivity) host;
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < a.selectedBooks.size(); i++) {
			if (i > 0) {
				ids.append(',');
			}
			ids.append(((JSONObject) a.selectedBooks.get(i)).optString("BookId"));
		}
		a.pendingBooks.clear();
		a.pendingBooks.addAll(a.selectedBooks);
		LoadingDialog progress = UpdateNotifyActivity.setProgressDialog(a, new LoadingDialog(a));
		progress.show();
		ArrayList params = new ArrayList();
		params.add(new BasicNameValuePair("action", "cancel"));
		params.add(new BasicNameValuePair("bookids", ids.toString()));
		NetworkRequest.requestAsync(UrlConstants.UPDATE_NOTIFY_LIST_URL, new ResponseListener() {
			@Override
			public void execute(Object response) {
				UpdateNotifyActivity.getProgressDialog(a).dismiss();
				if (((JSONObject) response).optInt("Result") == 0) {
					a.bookItems.removeAll(a.pendingBooks);
					a.selectedBooks.removeAll(a.pendingBooks);
				}
				a.pendingBooks.clear();
				UpdateNotifyActivity.refreshViews(a);
			}

			@Override
			public void onError(String message) {
				UpdateNotifyActivity.getProgressDialog(a).dismiss();
				a.showToast(message);
			}
		}, params);
	}
}
