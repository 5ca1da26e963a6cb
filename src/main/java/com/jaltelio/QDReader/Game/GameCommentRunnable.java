package com.jaltelio.QDReader.Game;

/**
 * Posts the user's comment on the game; the comments are then loaded again.
 */
class GameCommentRunnable extends GameRequestRunnable {
	GameCommentRunnable(GameDetailViewManage manage, String content) {
		super(GameDetailViewManage.getActivityContext(manage), GameDetailViewManage.getHandler(manage),
				ViewHandler.MSG_COMMENT_SENT, GameDetailViewManage.buildCommentPostUrl(GameDetailViewManage.getGameId(manage), content));
	}
}
