package com.jaltelio.QDReader.Game;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.quararex.cloudary.R;

/**
 * Tells the result of taking a gift bag: the server's message and, when the bag was taken, its
 * code.
 */
class GiftResultDialog extends Dialog {
	private final TextView messageText;
	private final TextView codeText;

	GiftResultDialog(Context context) {
		super(context);
		setContentView(R.layout.game_gift_result_dialog);
		messageText = (TextView) findViewById(R.id.giftResultMessage);
		codeText = (TextView) findViewById(R.id.giftResultCode);
	}

	final void setGiftState(GameModels.GameGiftState state) {
		messageText.setText(state.getMessage());
		if ("0".equals(state.getResult())) {
			codeText.setText(state.getData());
		} else {
			codeText.setText(getContext().getString(R.string.jihuoma_yilingwan));
		}
	}
}
