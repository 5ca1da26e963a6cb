/*
 * Holds the result of a chapter order request: parseOrderInfo reads the stat block and the content
 * item list into a new instance, then buildSummary sorts each Chapter by paymentStatus into a
 * SelectionState. As a side effect, the status 0 and 1 chapters are marked as ordered in the user
 * chapter table and the auth code is written to the user book row. parseOrderInfo then rewrites
 * code from that summary, so callers see the server code, 0 or 300001.
 */
package com.quararex.cloudary.order;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.basetype.BaseResponse;
import com.quararex.cloudary.basetype.Chapter;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.database.ContentWriter;
import com.quararex.cloudary.database.DatabaseUtil;
import com.quararex.cloudary.database.UserBookTable;
import com.quararex.cloudary.database.UserChapterTable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChapterOrderInfo extends BaseResponse {
	private String orderId = "";
	private int paidAmount = 0;
	private int balance = 0;
	private String authCode = "";
	private int authCount = 0;
	private ArrayList chapters = new ArrayList();
	/**
	 * Stays -1 when the response has no usable stat entry; a stat entry without a code yields 0
	 * through optInt.
	 */
	private int code = -1;
	private String message = "";
	private SelectionState summary = null;
	/**
	 * Key for database rows, built as bookId + "_" + chapterId, e.g. "12_34".
	 */
	private String cacheKey = "";
	
	public final int getBalance()
	{
		return balance;
	}
	
	public final ArrayList getChapters() {
		return chapters;
	}
	
	public final int getCode()
	{
	    return code;
	}
	
	public final String getMessage()
	{
	    return message;
	}
	
	/**
	 * 解析章节订购返回的JSON数据，汇总各章节的订购状态，并把订购信息保存到数据库。
	 * @param result  返回结果
	 */
	public static ChapterOrderInfo parseOrderInfo(JSONObject result, String bookId, String chapterId)
	{
		ChapterOrderInfo info = null;
		
		if (result == null)
		{
			info = null;
		}
		else 
		{
			JSONObject chapterInfo;
			
			// 构建返回对象
			info = new ChapterOrderInfo();
			// Set before the items are parsed because buildSummary passes it to
			// saveOrderedChapters.
			info.cacheKey = bookId + "_" + chapterId;
			
			// 解析stat中的状态码与消息
			chapterInfo = result.optJSONObject("stat");
			if (chapterInfo != null) {
				JSONArray response = chapterInfo.optJSONArray("response");
				if (response != null && response.length() > 0) {
					try {
						// Only the first response entry is read; a JSONException here is printed
						// and leaves code at -1 and message empty.
						JSONObject statusInfo = (JSONObject)response.get(0);
						info.code = statusInfo.optInt("code");
						info.message = statusInfo.optString("message");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			// 获取章节内容信息项
			chapterInfo = getContent(result);
			// Without a content object the whole result is null, even when stat was parsed.
			if (chapterInfo == null) {
				info = null;
			} else {
				info.orderId = chapterInfo.optString("orderid");
				info.paidAmount = chapterInfo.optInt("paidAmount");
				info.balance = chapterInfo.optInt("balance");
				info.authCode = chapterInfo.optString("authCode");
				info.authCount = chapterInfo.optInt("authCount");
				
				JSONArray array = chapterInfo.optJSONArray("item");
				if (array != null) {
					int arrayLength = array.length();
		        	// An item that fails to parse is skipped, so chapters can be shorter than the
		        	// item array.
		        	for (int j=0; j<arrayLength; j++) {
		        		try {
		        			JSONObject item = array.getJSONObject(j);
		            		Chapter pp = Chapter.parseChapterPayment(item);
		            		info.chapters.add(pp);
		        		} catch (JSONException e) {
		        			e.printStackTrace();
		        		}
		        	}
		        }
				
				// Runs after the item loop because it reads chapters; for an empty list it returns
				// null, leaving summary null and code as parsed.
				SelectionState state = info.buildSummary();
				if (state != null) {
					info.summary = state;
					// Any status 3 chapter forces code 300001; with none, selectEnd is 0 and code
					// becomes 0 unless a status 2 chapter exists, in which case the stat code is
					// kept. Example: statuses [0, 1] give 0, [0, 2] keep the server code, [0, 3]
					// give 300001.
					if (info.summary.changed) {
						info.code = alreadyOrderedCode;
					} else if (info.summary.selectEnd == 0) {
						if (info.summary.mark == 0) {
							info.code = 0;
						}
					}
				}
			}
		}
		
		return info;
	}
	
	private static int alreadyOrderedCode = 300001;
	
	/**
	 * Walks chapters once and tallies by paymentStatus, ignoring statuses outside 0 to 3. Status 0
	 * chapters go to both selected and items and add their price, status 1 go only to items,
	 * status 2 and 3 are only counted. Example: status 0 at price 5, status 0 at price 3, one
	 * status 1 and one status 3 give index 8, selectStart 2, anchor 1, selectEnd 1, changed true
	 * and three items.
	 */
	private SelectionState buildSummary() {
		SelectionState summary = new SelectionState();
		ArrayList items;
        ArrayList selected;
		int size;
		Chapter item;
		int selectedCount;
		int price;
		StringBuilder chaptersStr;
		int available;
		int ordered;
		int unexpected;
		int canBuy;
		boolean changed;

		if (chapters == null || chapters.size() == 0) {
			summary = null;
		} else {
			items = new ArrayList();
			selected = new ArrayList();
			
			size = chapters.size();
			
			selectedCount = 0;
			price = 0;
			chaptersStr = new StringBuilder();
			available = 0;
			ordered = 0;
			unexpected = 0;
			canBuy = 0;
			changed = false;
			
			for (int i = 0; i < size; i++) {
				item = (Chapter)chapters.get(i);
				
				switch (item.paymentStatus) {
				case 0:
					chaptersStr.append(chaptersStr.length() > 0 ? "," + item.chapterId : "" + item.chapterId);
					
					price += item.price;
					selected.add(item);
				
					items.add(item);
					selectedCount++;
					break;
				case 1:
					items.add(item);
					available++;
					break;
				case 2:
					unexpected++;
					break;
				case 3:
					changed = true;
					canBuy++;
					break;
				}
			}
			
			// The mapping is not by name: anchor holds the status 1 count, mark the status 2
			// count, selectEnd the status 3 count, index the summed price and selectStart the
			// status 0 count.
			summary.anchor = available;
			summary.mark = unexpected;
			summary.changed = changed;
			summary.selectEnd = canBuy;
			
			summary.index = price;
			summary.selectStart = selectedCount;
			summary.selected = selected;
			summary.items = items;
			
			// 把订购成功的书籍信息保存到数据库
			CloudaryApplication.getAppContext();
			
			// Writes the status 0 and 1 chapters as ordered before returning, on every parse with
			// a non-empty chapter list.
			saveOrderedChapters(cacheKey, summary.items);
		}
		
		return summary;
	}
	
	/**
	 * 记录成功订购的章节
	 * @param chapters
	 */
	private void saveOrderedChapters(String cacheKey, ArrayList chapters) {
		// 记录到数据库
		if (chapters != null && chapters.size() > 0) {
			Cursor cursor;
			String where;
			ContentValues values;

			// Each chapter is looked up by book key, chapter id and sdid; an existing row gets
			// is_ordered 1 and the chapter's authKey as cryptkey, a missing row is inserted with
			// those plus the key columns, and a null cursor skips the chapter.
			for (int i = 0, size = chapters.size(); i < size; i++) {
				where = ( "rpid_bookid = " + DatabaseUtils.sqlEscapeString(cacheKey) + " AND "
			        + "chapter_id = " + ((Chapter)chapters.get(i)).chapterId + " AND "
			        + "sdid = " + DatabaseUtils.sqlEscapeString(String.valueOf(UserAccount.getSdid())) );
				
				cursor = DatabaseUtil.queryContentAlt(UserChapterTable.uri,new String[]{"_id"},where);
				
				values = new ContentValues();
				
				if (cursor == null) {
					// 查询失败时不写入
				} else if (cursor.moveToFirst()) {
					values.put("is_ordered", 1);
					values.put("cryptkey", ((Chapter)chapters.get(i)).authKey);
					
					ContentWriter.update(UserChapterTable.uri, values, where);
				} else {
					values.put("is_ordered", 1);
					values.put("cryptkey", ((Chapter)chapters.get(i)).authKey);
					values.put("sdid", UserAccount.getSdid());
					values.put("rpid_bookid", cacheKey);
					values.put("chapter_id", ((Chapter)chapters.get(i)).chapterId);
					
					ContentWriter.insert(UserChapterTable.uri, values);
				}
				if (cursor != null) {
					cursor.close();
				}
			}
			
			// Called once after the loop, before the book row is updated.
			ContentWriter.flush();
			
			values = new ContentValues();
			
			values.put("auth_code", authCode);
			values.put("new_auth_count", authCount);
			
			// 将更新数据保存到数据库
			DatabaseUtil.updateContent(UserBookTable.uri, values, "rpid_bookid = " 
                    + DatabaseUtils.sqlEscapeString(cacheKey) + " AND sdid = " + DatabaseUtils.sqlEscapeString(String.valueOf(UserAccount.getSdid())) );
		}
	}
	
	public final Chapter getFirstChapter() {
		Chapter first = null;
		// Returns null for an empty list.
		return chapters != null && chapters.size() > 0 ? (Chapter)chapters.get(0) : first;
	}
	
	public final SelectionState getSummary() {
		return summary;
	}

	/**
	 * The price of the chapters the balance could not pay for (status 3).
	 */
	public final int getUnpaidPrice() {
		int price = 0;
		for (int i = 0; i < chapters.size(); i++) {
			Chapter chapter = (Chapter)chapters.get(i);
			price += chapter.paymentStatus == 3 ? chapter.price : 0;
		}
		return price;
	}
}
