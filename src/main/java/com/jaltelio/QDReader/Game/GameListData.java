package com.jaltelio.QDReader.Game;

/**
 * Rows of the game centre's message and news lists.
 */
public class GameListData {

	/** One message or news item as the server lists it. */
	public static class Entry {
		private String title;
		private String id;
		private String type;
		private String createTime;
		private String relNewsId;
		private String publishTime;
		private String content;
		private String expireTime;
		private String dtimer;

		public String getTitle() { return title; }
		public void setTitle(String title) { this.title = title; }
		public String getId() { return id; }
		public void setId(String id) { this.id = id; }
		public String getType() { return type; }
		public void setType(String type) { this.type = type; }
		public String getCreateTime() { return createTime; }
		public void setCreateTime(String createTime) { this.createTime = createTime; }
		public String getRelNewsId() { return relNewsId; }
		public void setRelNewsId(String relNewsId) { this.relNewsId = relNewsId; }
		public String getPublishTime() { return publishTime; }
		public void setPublishTime(String publishTime) { this.publishTime = publishTime; }
		public String getContent() { return content; }
		public void setContent(String content) { this.content = content; }
		public String getExpireTime() { return expireTime; }
		public void setExpireTime(String expireTime) { this.expireTime = expireTime; }
		public String getDtimer() { return dtimer; }
		public void setDtimer(String dtimer) { this.dtimer = dtimer; }
	}
}
