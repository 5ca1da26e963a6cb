/*
 * Turns an order-info JSON response into a price mode, an unpaid amount, a billing type and a list
 * of the chapters not yet ordered, and passes the result between components as a Parcelable. While
 * parsing, it also brings the billing type stored for the book on the shelf in line with the value
 * in the response. writeToParcel and the parcel constructor have to keep the same field order.
 */
package com.quararex.cloudary.order;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.quararex.cloudary.basetype.BaseResponse;
import com.quararex.cloudary.basetype.Chapter;
import com.quararex.cloudary.shelf.ShelfBookDao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Order_GetChapterOrderInfo extends BaseResponse implements Parcelable {

	private int priceMode = 0;

	private int unpaidAmount = 0;
	
	private String billingType = "";

	private List chapters = new ArrayList();
	
	private int chapterTotal = 0;
	
	public Order_GetChapterOrderInfo() {

	}

	public final ArrayList getChapters() {
		return (ArrayList) this.chapters;
	}

	public static Order_GetChapterOrderInfo parseFromJson(JSONObject json,
			 String bookId) {
		if (null == json) {
			return null;
		}
		
		Order_GetChapterOrderInfo res = new Order_GetChapterOrderInfo();
		// Returns null when the JSON or the content object from getContent is null; missing keys
		// fall back to 0 or an empty string through optInt and optString.
		JSONObject j = getContent(json);
		if (j == null)
			return null;

		res.priceMode = j.optInt("priceMode");
		res.unpaidAmount = j.optInt("unpaidAmount");
		res.billingType = j.optString("billingType");
		// 书架中记录的计费类型为空或与返回值不同时更新
		String tempBillingType = ShelfBookDao.getBillingType(bookId);
		// The shelf value is written when it is empty, even if the response value is empty as
		// well. It is also written when both are set and differ ignoring case, so shelf "A" with
		// response "a" causes no write. An empty response value never replaces a non-empty shelf
		// value.
		if (!TextUtils.isEmpty(tempBillingType)
				&& !TextUtils.isEmpty(res.billingType)) {
			if (!tempBillingType.equalsIgnoreCase(res.billingType)) {
				ShelfBookDao.setBillingType(bookId, res.billingType);
			}
		} else if (TextUtils.isEmpty(tempBillingType)) {
			ShelfBookDao.setBillingType(bookId, res.billingType);
		}
		
		JSONArray array = j.optJSONArray("item");
		
		if (array != null) {
			int size = array.length();
			for (int i = 0; i < size; i++) {
				// An item that throws JSONException is logged and skipped, and the remaining items
				// are still parsed.
				try {
					Chapter chp = Chapter.parseChapter(array.getJSONObject(i));
					// 已订购的章节不加入列表
					if (!chp.isOrdered()) {
						res.chapters.add(chp);
					}
				} catch (JSONException e) {
					// 暂不解析
					e.printStackTrace();
				}
			}
		}
		
		return res;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		// 手动序列化过程
		dest.writeInt(priceMode);
		dest.writeInt(unpaidAmount);
		dest.writeString(billingType);
		dest.writeTypedList(chapters);
		dest.writeInt(chapterTotal);
	}

	public final static Creator CREATOR = new ChapterOrderInfoCreator();

	/**
	 * Reads priceMode, unpaidAmount, billingType, the chapter list and chapterTotal in the order
	 * writeToParcel writes them.
	 */
	public Order_GetChapterOrderInfo(Parcel parcel) {
		// 手动序列化过程
		this.priceMode = parcel.readInt();
		this.unpaidAmount = parcel.readInt();
		this.billingType = parcel.readString();
		this.chapters = new ArrayList();
		parcel.readTypedList(this.chapters, Chapter.CREATOR);
		this.chapterTotal = parcel.readInt();
	}
}
