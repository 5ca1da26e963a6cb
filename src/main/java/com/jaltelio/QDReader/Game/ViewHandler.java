package com.jaltelio.QDReader.Game;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.quararex.cloudary.R;

import org.json.JSONObject;

/**
 * Main-thread end of the game detail's requests: the detail itself, a further page of comments,
 * the endorse count and a sent comment. A message with a String obj is an error to show.
 */
class ViewHandler extends Handler {
	static final int MSG_DETAIL = 1;
	static final int MSG_COMMENTS = 2;
	static final int MSG_ENDORSE = 3;
	static final int MSG_COMMENT_SENT = 4;
	private final GameDetailViewManage manage;

	ViewHandler(GameDetailViewManage manage) {
		super(Looper.getMainLooper());
		this.manage = manage;
	}

	@Override
	public void handleMessage(Message msg) {
		if (!(msg.obj instanceof JSONObject)) {
			GameDetailViewManage.setLoading(manage, false);
			GameDetailViewManage.getCommentProgressBar(manage).setVisibility(View.GONE);
			GameDetailViewManage.getFooterNameText(manage).setText(R.string.game_load_more);
			if (msg.obj != null) {
				Toast.makeText(GameDetailViewManage.getActivityContext(manage), String.valueOf(msg.obj),
						Toast.LENGTH_SHORT).show();
			}
			return;
		}
		JSONObject json = (JSONObject) msg.obj;
		switch (msg.what) {
			case MSG_DETAIL:
				GameDetailViewManage.parseGameJson(manage, json);
				manage.refreshCommentList();
				break;
			case MSG_COMMENTS:
				GameDetailViewManage.setLoading(manage, false);
				GameDetailViewManage.getFooterNameText(manage).setText(R.string.game_load_more);
				GameDetailViewManage.commentListEnd(manage, json);
				manage.refreshCommentList();
				break;
			case MSG_ENDORSE:
				GameDetailViewManage.getCommentProgressBar(manage).setVisibility(View.GONE);
				JSONObject data = json.optJSONObject("Data");
				if (data != null && data.has("EndOrseNum")) {
					GameDetailViewManage.getPointNumText(manage).setText(data.optString("EndOrseNum"));
				}
				break;
			case MSG_COMMENT_SENT:
				manage.dismissCommentPopup();
				GameDetailViewManage.getComments(manage).clear();
				GameDetailViewManage.loadGameList(manage,
						GameDetailViewManage.buildCommentUrl(manage, GameDetailViewManage.getGameId(manage)));
				break;
			default:
				break;
		}
	}
}
