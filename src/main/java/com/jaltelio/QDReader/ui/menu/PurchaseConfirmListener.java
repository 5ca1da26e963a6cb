package com.jaltelio.QDReader.ui.menu;

import android.content.DialogInterface;
import android.content.Intent;

import com.jaltelio.QDReader.ui.BuyActivity;
import com.jaltelio.QDReader.ui.ChargeMainActivity;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;

/** The purchase dialog's confirm: type 0 opens the order of the book's chapters, any other the top-up. */
class PurchaseConfirmListener implements DialogInterface.OnClickListener {
	private final QDReaderMenu menu;
	private final int type;
	private final String orderId;

	PurchaseConfirmListener(QDReaderMenu menu, int type, String orderId) {
		this.menu = menu;
		this.type = type;
		this.orderId = orderId;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		TextReadActivity activity = (TextReadActivity) menu.getContext();
		dialog.dismiss();
		if (type == 0) {
			Intent intent = new Intent(activity, BuyActivity.class);
			intent.putExtra("QDBookId", activity.bookItem.qdBookId);
			intent.putExtra("isRead", true);
			intent.putExtra("Source", "QDReaderMenu");
			intent.putExtra("OrderId", orderId);
			intent.putExtra("type", 0);
			activity.startActivityForResult(intent, 2);
		} else {
			activity.startActivity(new Intent(activity, ChargeMainActivity.class));
		}
	}
}
