package com.jaltelio.QDReader.ui;

/** The recommendation-ticket data again after a vote: the screen shows the new counts, and thanks. */
class VoteResponseListener extends DataResponseListener {
	private final InteractionBaseActivity activity;

	VoteResponseListener(InteractionBaseActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public void execute(Object response) {
		super.execute(response);
		showToast(activity, "投票成功", android.widget.Toast.LENGTH_SHORT);
	}
}
