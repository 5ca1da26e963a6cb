package com.jaltelio.QDReader.Game;

/**
 * Loads a further page of the game's comments.
 */
class CommentListRunnable extends GameRequestRunnable {
	CommentListRunnable(GameDetailViewManage manage, String url) {
		super(GameDetailViewManage.getActivityContext(manage), GameDetailViewManage.getHandler(manage),
				ViewHandler.MSG_COMMENTS, url);
	}
}
