package com.jaltelio.QDReader.Game.entity;

/**
 * One comment on a game, as the detail answer and the comment list give it.
 */
public class CommentItem {
	private String id = "";
	private String gameId = "";
	private String userId = "";
	private String nickName = "";
	private String comments = "";
	private String createTime = "";

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getGameId() { return gameId; }
	public void setGameId(String gameId) { this.gameId = gameId; }
	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
	public String getNickName() { return nickName; }
	public void setNickName(String nickName) { this.nickName = nickName; }
	public String getComments() { return comments; }
	public void setComments(String comments) { this.comments = comments; }
	public String getCreateTime() { return createTime; }
	public void setCreateTime(String createTime) { this.createTime = createTime; }
}
