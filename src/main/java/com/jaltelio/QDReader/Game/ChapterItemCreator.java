package com.jaltelio.QDReader.Game;

/**
 * Sends the user's endorsement of the game; the answer holds the new count.
 */
class ChapterItemCreator extends GameRequestRunnable {
	ChapterItemCreator(GameDetailViewManage manage, String url) {
		super(GameDetailViewManage.getActivityContext(manage), GameDetailViewManage.getHandler(manage),
				ViewHandler.MSG_ENDORSE, url);
	}
}
