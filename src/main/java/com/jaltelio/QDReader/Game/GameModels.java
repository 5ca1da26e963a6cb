package com.jaltelio.QDReader.Game;

/**
 * Data of the game hall's notice and of a game's gift bags.
 */
public class GameModels {

	/** The newest game message, shown as the hall's notice and linked to a news item. */
	public static class HallData {
		private String msgId;
		private String msgTitle;
		private String relNewsId;
		private String msgType;

		public String getMsgId() { return msgId; }
		public void setMsgId(String msgId) { this.msgId = msgId; }
		public String getMsgTitle() { return msgTitle; }
		public void setMsgTitle(String msgTitle) { this.msgTitle = msgTitle; }
		public String getRelNewsId() { return relNewsId; }
		public void setRelNewsId(String relNewsId) { this.relNewsId = relNewsId; }
		public String getMsgType() { return msgType; }
		public void setMsgType(String msgType) { this.msgType = msgType; }

		/** The notice line is the message's title. */
		public String getNoticeText() { return msgTitle; }

		/** The news item the notice opens. */
		public String getNewsId() { return relNewsId; }
	}

	/** One gift bag of a game: its batch, server, whether it is taken and its code. */
	public static class GiftBagItem {
		private String batchId = "";
		private String gameServerName = "";
		private String actived = "";
		private String activeCode = "";
		private String gameUrl = "";

		public String getBatchId() { return batchId; }
		public void setBatchId(String batchId) { this.batchId = batchId; }
		public String getGameServerName() { return gameServerName; }
		public void setGameServerName(String gameServerName) { this.gameServerName = gameServerName; }
		public String getActived() { return actived; }
		public void setActived(String actived) { this.actived = actived; }
		public String getActiveCode() { return activeCode; }
		public void setActiveCode(String activeCode) { this.activeCode = activeCode; }
		public String getGameUrl() { return gameUrl; }
		public void setGameUrl(String gameUrl) { this.gameUrl = gameUrl; }

		/** Whether the user already has this bag's code ("1"). */
		public boolean isActived() { return "1".equals(actived); }

		/** No codes are left: the bag counts as taken. */
		public void markClaimed() { actived = "2"; }

		public boolean isClaimed() { return "2".equals(actived); }
	}

	/** The answer of a gift-bag claim: result code, message and the code handed out. */
	public static class GameGiftState {
		private String result = "";
		private String message = "";
		private String data = "";

		public String getResult() { return result; }
		public void setResult(String result) { this.result = result; }
		public String getMessage() { return message; }
		public void setMessage(String message) { this.message = message; }
		public String getData() { return data; }
		public void setData(String data) { this.data = data; }
	}
}
