/*
 * Parses a page of user messages from a server reply. parseMessages reads the item array of the
 * first content object through getContent and builds one MessageInfo per entry, each stamped with
 * the current account's sdid. getTotalCount reads the total message count from the same kind of
 * reply.
 */
package com.quararex.cloudary.basetype;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.util.DensityUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CharMapper;

public final class MessageInfo extends BaseResponse implements Serializable {

	// id of the current user
	public String userId;

	/**
	 * ID
	 */
	public String msgId;

	/**
	 * 消息类型
	 */
	public int msgType;

	/**
	 * 是否已读
	 */
	public int isRead;

	/**
	 * 消息发送者的SDID
	 */
	public String fromUserId;

	/**
	 * 消息发送者的昵称
	 */
	public String fromUserNickname;

	/**
	 * 消息接收者的SDID
	 */
	public String toUserId;

	/**
	 * 消息接收者的昵称
	 */
	public String toUserNickname;

	/**
	 * 消息标题
	 */
	public String title;

	/**
	 * 消息正文
	 */
	public String content;

	/**
	 * 标志位
	 */
	public int flag;

	/**
	 * 时间
	 */
	public String time;

	public static ArrayList<MessageInfo> parseMessages(JSONObject json) throws JSONException {
		// Stays null for a null reply, missing content or a missing item array; otherwise the list
		// is created with capacity for the item count.
		ArrayList<MessageInfo> messageList = null;
		if (json != null) {
			JSONObject content = getContent(json);
			if (content != null) {
				JSONArray items = content.optJSONArray("item");
				if (items != null) {
					final int count = items.length();
					messageList = new ArrayList<MessageInfo>(count);
					for (int i = 0; i < count; i++) {
						// getJSONObject throws JSONException for an entry that is not an object,
						// which ends the parse.
						JSONObject jsonObject = items.getJSONObject(i);

						MessageInfo mi = new MessageInfo();
						// userId comes from UserAccount.getSdid at parse time, not from the reply,
						// so each message is tagged with the account that fetched it.
						mi.userId = UserAccount.getSdid();
						mi.msgId = jsonObject.optString("msgId");
						// In readingMode 2 the body and title are filtered by
						// DensityUtil.filterText and then mapped by CharMapper.mapChars(true,
						// ...); otherwise they are kept as sent. Nicknames are not mapped in
						// either case.
						if (CloudaryApplication.readingMode == 2) {
						    mi.content = CharMapper.mapChars(true,
									DensityUtil.filterText(jsonObject.optString("msgContent")));
						    
						    mi.title = CharMapper.mapChars(true,
									DensityUtil.filterText(jsonObject.optString("msgTitle")));
						} else {
						    mi.content = jsonObject.optString("msgContent");					    
						    
						    mi.title = jsonObject.optString("msgTitle");
						}
						mi.msgType = jsonObject.optInt("msgType");
						mi.isRead = jsonObject.optInt("isRead");
						mi.fromUserId = jsonObject.optString("fromUserId");
						mi.fromUserNickname = jsonObject
								.optString("fromUserNickname");
						mi.toUserId = jsonObject.optString("toUserId");
						mi.toUserNickname = jsonObject
								.optString("toUserNickname");
						// flag is not read from the reply; it always starts at 0.
						mi.flag = 0;
						mi.time = jsonObject.optString("msgTime");

						messageList.add(mi);
					}
				}
			}
		}

		return messageList;
	}

	/**
	 * 获取总的消息条数
	 * 
	 * @param json
	 * @return
	 */
	public static int getTotalCount(JSONObject json) {
		// Returns 0 when the reply has no content; getContent still records the server time.
		int totalCount = 0;
		JSONObject content = getContent(json);
		if (content != null) {
			totalCount = content.optInt("totalCount");
		}

		return totalCount;
	}

}
