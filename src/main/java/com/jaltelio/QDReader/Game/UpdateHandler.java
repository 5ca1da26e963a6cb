package com.jaltelio.QDReader.Game;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.quararex.cloudary.R;

import org.json.JSONObject;

/**
 * Main-thread end of the gift-bag page's requests: a page of bags is added, a reload replaces the
 * rows, a taken bag's result is shown on its row; a failure is shown as a message.
 */
class UpdateHandler extends Handler {
	static final int MSG_PAGE = 1;
	static final int MSG_ACTIVATED = 2;
	static final int MSG_RELOADED = 3;
	static final int MSG_FAILED = 4;
	private final GameGiftBagViewManage manage;

	UpdateHandler(GameGiftBagViewManage manage) {
		super(Looper.getMainLooper());
		this.manage = manage;
	}

	@Override
	public void handleMessage(Message msg) {
		GameGiftBagViewManage.getFooterNameText(manage).setText(R.string.game_load_more);
		if (GameGiftBagViewManage.getProgressDialog(manage).isShowing()) {
			GameGiftBagViewManage.getProgressDialog(manage).dismiss();
		}
		switch (msg.what) {
			case MSG_PAGE:
				GameGiftBagViewManage.populateGiftBags(manage, (JSONObject) msg.obj);
				break;
			case MSG_RELOADED:
				GameGiftBagViewManage.getGiftBags(manage).clear();
				GameGiftBagViewManage.populateGiftBags(manage, (JSONObject) msg.obj);
				break;
			case MSG_ACTIVATED:
				GameGiftBagViewManage.onActivateResult(manage, (GiftViewHolder) msg.obj, msg.arg1);
				break;
			default:
				if (msg.obj != null) {
					Toast.makeText(GameGiftBagViewManage.getHostContext(manage), String.valueOf(msg.obj),
							Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}
}
