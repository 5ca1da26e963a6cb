/*
 * Parses a page of comments from a server reply into CommentInfo objects and reads the page's
 * total count. parseComments takes the first content object through getContent, walks its item
 * array, fills each comment and copies the values into the alias fields id, userName, authorName
 * and time that the views read. Text fields pass through CharMapper when
 * CloudaryApplication.readingMode is 2, and nicknames pass through DensityUtil.filterNickname and
 * CharMapper.mapIfEnabled.
 */
package com.quararex.cloudary.basetype;

import android.text.TextUtils;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CharMapper;

public final class CommentInfo extends BaseResponse implements Serializable {

	/**
	 * ID of comment
	 */
	public int commentId = 0;

	/**
	 * rcid
	 */
	public int rcId = 0;

	/**
	 * rpid
	 */
	public int replyId = 0;

	/**
	 * ID of book
	 */
	public int bookId = 0;

	/** rpid of the book */
	public int bookRid = 0;

	/**
	 * object id of comment
	 */
	public int objId = 0;

	/**
	 * object type of comment
	 */
	public int objType = 0;

	/**
	 * SDID
	 */
	public String sdid = null;

	/**
	 * nick name
	 */
	public String nickname = null;

	/**
	 * title
	 */
	public String title = null;

	/**
	 * content
	 */
	public String content = null;

	/**
	 * number of replies
	 */
	public int replyCount = 0;

	/**
	 * comment creation time
	 */
	public String createTime = null;

	/**
	 * rate. 
	 */
	public String rate = null;

	/**
	 * Copied from the content's totalCount into every comment of the page, so each item carries
	 * the count for the whole result rather than for the page.
	 */
	public int totalCount = 0;

	/**
	 * useful count
	 */
	public int usefulCount = 0;

	/**
	 * evaluate count
	 */
	public int evaluateCount = 0;

	/**
	 * rc name
	 */
	public String rcName = null;

	/**
	 * name of book
	 */
	public String bookName = null;

	/** The same values under the names the comment views read: id is commentId, userName and
	 * authorName the nickname, time the createTime. source is the client the comment came from. */
	public int id = 0;
	public String userName = null;
	public String authorName = null;
	public String time = null;
	public String source = null;

	public static ArrayList<CommentInfo> parseComments(JSONObject json) throws JSONException {
		// Stays null when the reply has no content or no item array; an empty item array gives an
		// empty list.
		ArrayList<CommentInfo> commentList = null;
		JSONObject content = getContent(json);
		if (content != null) {
			JSONArray items = content.optJSONArray("item");
			int totalCount = content.optInt("totalCount");
			if (items != null) {
				final int count = items.length();
				commentList = new ArrayList<CommentInfo>();
				for (int i = 0; i < count; i++) {
					// getJSONObject throws JSONException for an entry that is not an object, which
					// ends the whole parse.
					JSONObject jsonObject = items.getJSONObject(i);

					CommentInfo info = null;
					if (jsonObject == null) {
						Logger.getInstance();
						Logger.error("Json", "getCategoryFromJson jsonObj is null");
					} else {
						info = new CommentInfo();
						info.commentId = jsonObject.optInt("commentid");
						info.rcId = jsonObject.optInt("rcid");
						info.replyId = jsonObject.optInt("rpid");
						info.bookId = jsonObject.optInt("bookid");
						info.objType = jsonObject.optInt("objtype");
						info.objId = jsonObject.optInt("objid");
						info.sdid = jsonObject.optString("sdid");
						info.title = jsonObject.optString("title");
						info.replyCount = jsonObject.optInt("replyCount");
						info.createTime = jsonObject.optString("createTime");

						info.rate = jsonObject.optString("rate");
						info.usefulCount = jsonObject.optInt("usefulCount");
						info.evaluateCount = jsonObject.optInt("evaluateCount");

						// With readingMode 2, rcName and bookName are read from lowercase keys and
						// passed through CharMapper.mapChars(true, ...); otherwise they are stored
						// as the server sent them.
						if (CloudaryApplication.readingMode == 2) {
							info.rcName = CharMapper.mapChars(true, jsonObject.optString("rcname"));
						} else {
							info.rcName = jsonObject.optString("rcName");
						}

						if (CloudaryApplication.readingMode == 2) {
							info.bookName = CharMapper.mapChars(true, jsonObject.optString("bookname"));
						} else {
							info.bookName = jsonObject.optString("bookname");
						}

						info.nickname = jsonObject.optString("nickname");
						// Empty nicknames are left as they are; all others are filtered first and
						// mapped second.
						if (!TextUtils.isEmpty(info.nickname)) {
							info.nickname = DensityUtil.filterNickname(info.nickname);
							info.nickname = CharMapper.mapIfEnabled(info.nickname);
						}

						String strContent = jsonObject.optString("content");
						// An empty or missing body is replaced by a fixed default text before any
						// mapping, so content is never empty.
						if (TextUtils.isEmpty(strContent)) {
							strContent = "好书，力荐";
						}

						// Only in readingMode 2 is the body filtered through
						// DensityUtil.filterText and then mapped; otherwise it is stored
						// unchanged.
						if (CloudaryApplication.readingMode == 2) {
							info.content = CharMapper.mapChars(true,
									DensityUtil.filterText(strContent));
						} else {
							info.content = strContent;
						}
					}

					info.totalCount = totalCount;
					info.id = info.commentId;
					info.userName = info.nickname;
					info.authorName = info.nickname;
					info.time = info.createTime;
					// source is read straight from the raw item, not from a field filled above.
					info.source = jsonObject.optString("source");

					if (info != null) {
						commentList.add(info);
					}
				}
			}
		}

		return commentList;
	}

	/**
	 * 获取总数
	 * 
	 * @param json
	 * @return
	 */
	public static int getTotalCount(JSONObject json) {
		// Reads only totalCount and returns 0 when the reply has no content; getContent still
		// records the server time.
		int totalCount = 0;
		JSONObject content = getContent(json);
		if (content != null) {
			totalCount = content.optInt("totalCount");
		}

		return totalCount;
	}

}
