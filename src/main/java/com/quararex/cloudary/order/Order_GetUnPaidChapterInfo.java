/*
 * Parses an unpaid-chapter response into a price mode, an unpaid amount, a billing type and a
 * chapter list, and passes it between components as a Parcelable. Parsing also syncs the billing
 * type stored for the book on the shelf with the one in the response. getPriceModeText maps the
 * price mode to a label from app resources. writeToParcel and the parcel constructor share the
 * field order.
 */
package com.quararex.cloudary.order;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.BaseResponse;
import com.quararex.cloudary.basetype.Chapter;
import com.quararex.cloudary.shelf.ShelfBookDao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Order_GetUnPaidChapterInfo extends BaseResponse implements
		Parcelable {

	private int priceMode = 0;

	private int unpaidAmount = 0;
	
	private String billingType = "";

	private List chapters = new ArrayList();

	public Order_GetUnPaidChapterInfo() {

	}

	public final int getUnpaidAmount() {
		return this.unpaidAmount;
	}
	
	public final String getBillingType(){
		return this.billingType;
	}

	/**
	 * Counts whatever list is held now, which setChapters may have replaced; a null list counts as
	 * 0.
	 */
	public final int getChapterCount() {
		return chapters == null ? 0 : chapters.size();
	}

	public final ArrayList getChapters() {
		return (ArrayList) this.chapters;
	}

	/**
	 * Keeps a reference to the caller's list rather than a copy, so later changes to that list
	 * show up in this object.
	 */
	public final void setChapters(ArrayList chapters) {
		this.chapters = chapters;
	}

	public static Order_GetUnPaidChapterInfo parseFromJson(JSONObject json, String bookId) {
		if (null == json) {
			return null;
		}

		Order_GetUnPaidChapterInfo res = new Order_GetUnPaidChapterInfo();
		// Returns null when the JSON or its content object is null; missing keys fall back to 0 or
		// an empty string.
		JSONObject j = getContent(json);
		if (j == null)
			return null;

		res.priceMode = j.optInt("priceMode");
		res.unpaidAmount = j.optInt("unpaidAmount");
		res.billingType = j.optString("billingType");
		// 书架中记录的计费类型为空或与返回值不同时更新
		String tempBillingType = ShelfBookDao.getBillingType(bookId);
		// This follows the same rule as the chapter-order parser: an empty response value never
		// overwrites a non-empty shelf value.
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
				try {
					// Unlike the chapter-order parser, every parsed chapter is kept, whether it is
					// ordered or not. A JSONException on one item skips only that item.
					Chapter chp = Chapter.parseChapter(array.getJSONObject(i));
					res.chapters.add(chp);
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
	
	/**
	 * Mode 1 gives the VIP price text, mode 2 the cheap price text, and mode 0 or any other value
	 * the custom price text. Each resource string is formatted with a single empty-string
	 * argument, and the text depends on the application context being available.
	 */
	public final String getPriceModeText(){
		String txt = "";
		switch(this.priceMode){
		case 0:
		{
			txt = String.format(CloudaryApplication.getAppContext().getString(R.string.bookdetail_bookcustomprice), "");
		}
		break;
		case 1:
		{
			txt = String.format(CloudaryApplication.getAppContext().getString(R.string.bookdetail_bookvipprice), "");
		}
		break;
		case 2:
		{	
			txt = String.format(CloudaryApplication.getAppContext().getString(R.string.bookdetail_bookcheapprice), "");
		}
		break;
		default:
		{
			txt = String.format(CloudaryApplication.getAppContext().getString(R.string.bookdetail_bookcustomprice), "");
		}
		}
		
		return txt;
	}

	public void writeToParcel(Parcel dest, int flags) {
		// 手动序列化过程
		dest.writeInt(priceMode);
		dest.writeInt(unpaidAmount);
		dest.writeString(billingType);
		dest.writeTypedList(chapters);
	}

	public final static Creator CREATOR = new UnPaidChapterInfoCreator();

	/**
	 * Reads the four fields in writeToParcel's order; unlike the chapter-order info, there is no
	 * trailing total.
	 */
	public Order_GetUnPaidChapterInfo(Parcel parcel) {
		// 手动序列化过程
		this.priceMode = parcel.readInt();
		this.unpaidAmount = parcel.readInt();
		this.billingType = parcel.readString();
		this.chapters = new ArrayList();
		parcel.readTypedList(this.chapters, Chapter.CREATOR);
	}
}
