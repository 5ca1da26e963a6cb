/*
 * Carries the settings an order screen starts with between Android components, either as a
 * Parcelable or through Java serialization. These settings include the book and order key, a type
 * code, the member level, the channel, the pricing mode and the pay and recharge pages. The parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, so the two must
 * change together. The type and level checks compare the stored codes with fixed numbers, two
 * boolean flags are stored inverted as ints, and toBook builds a Book from a few of the fields.
 */
package com.quararex.cloudary.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.quararex.cloudary.basetype.Book;

import java.io.Serializable;

public class OrderStartInfoParcelable implements Parcelable, Serializable {

	private String bookId;

	private String bookName;

	private String orderKey;

	private String author;

	private String coverUrl;

	private int orderType;

	private String chapterName;

	private String sourceUrl;

	private int chapterCount;
	
	private int unpaidCount;

	private int memberLevel;

	private String channel;

	/**
	 * 0 means auto-buy is on and 1 means it is off; the default constructor sets 1.
	 */
	private int autoBuy;

	private int discountMode = 1;

	private int bookSource;

	private String payUrl;

	private String payPage;

	private String rechargeUrl;
	/**
	 * 0 means enabled and 1 means disabled, so a freshly built object reports enabled.
	 */
	private int enabledFlag;

	/**
	 * Lets package code reach the private parcel constructor; the byte argument is ignored and
	 * only gives this constructor a different signature.
	 */
	OrderStartInfoParcelable(Parcel parcel, byte dummy) {
		this(parcel);
	}

	/**
	 * Starts every string as empty rather than null and sets memberLevel to -1, so that no isLevel
	 * check matches. chapterCount, unpaidCount, payUrl, payPage and rechargeUrl keep the Java
	 * defaults of 0 and null.
	 */
	public OrderStartInfoParcelable() {
		bookId = "";
		bookName = "";
		orderKey = "";
		author = "";
		coverUrl = "";
		orderType = 0;
		chapterName = "";
		sourceUrl = "";
		memberLevel = -1;
		channel = "";
		autoBuy = 1;
		discountMode = 1;
		bookSource = 0;
		enabledFlag = 0;
	}

	public final boolean isEnabled() {
		return enabledFlag == 0;
	}

	public final void setEnabled(boolean enabled) {
		if (enabled) {
			enabledFlag = 0;
		} else {
			enabledFlag = 1;
		}
	}

	public final String getPayPage() {
		return payPage;
	}

	public final void setPayPage(String payPage) {
		this.payPage = payPage;
	}

	public final String getRechargeUrl() {
		return rechargeUrl;
	}

	public final void setRechargeUrl(String rechargeUrl) {
		this.rechargeUrl = rechargeUrl;
	}

	public final String getPayUrl() {
		return payUrl;
	}

	public final void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}

	public final int getChapterCount() {
		return chapterCount;
	}

	public final void setChapterCount(int chapterCount) {
		this.chapterCount = chapterCount;
	}

	/**
	 * Each field must be read with the same type and in the same position as writeToParcel writes
	 * it, because one mismatch shifts every later value.
	 */
	private OrderStartInfoParcelable(Parcel parcel) {
		// 手动序列化过程
		bookId = parcel.readString();
		bookName = parcel.readString();
		orderKey = parcel.readString();
		author = parcel.readString();
		coverUrl = parcel.readString();
		orderType = parcel.readInt();
		chapterName = parcel.readString();
		sourceUrl = parcel.readString();
		chapterCount = parcel.readInt();
		unpaidCount =parcel.readInt();
		memberLevel = parcel.readInt();
		channel = parcel.readString();
		autoBuy = parcel.readInt();
		discountMode = parcel.readInt();
		payUrl = parcel.readString();
		payPage = parcel.readString();
		rechargeUrl = parcel.readString();
		bookSource = parcel.readInt();
		enabledFlag = parcel.readInt();
	}

	/**
	 * bookSource and enabledFlag go last, after the three page strings; a new field has to take
	 * the same slot here and in the parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// 手动序列化过程
		dest.writeString(bookId);
		dest.writeString(bookName);
		dest.writeString(orderKey);
		dest.writeString(author);
		dest.writeString(coverUrl);
		dest.writeInt(orderType);
		dest.writeString(chapterName);
		dest.writeString(sourceUrl);
		dest.writeInt(chapterCount);
		dest.writeInt(unpaidCount);
		dest.writeInt(memberLevel);
		dest.writeString(channel);
		dest.writeInt(autoBuy);
		dest.writeInt(discountMode);
		dest.writeString(payUrl);
		dest.writeString(payPage);
		dest.writeString(rechargeUrl);
		dest.writeInt(bookSource);
		dest.writeInt(enabledFlag);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public final String getBookId() {
		return bookId;
	}

	public final void setBookId(String bookId) {
		this.bookId = bookId;
	}

	/**
	 * Returns the piece between the first and second underscore, so "a_b_c" gives "b". A key with
	 * no underscore, or one ending in its only underscore such as "a_", leaves no second piece,
	 * and indexing it throws ArrayIndexOutOfBoundsException.
	 */
	public final String getKeySuffix() {
		return orderKey.split("_")[1];
	}

	/**
	 * Returns the text before the first underscore: "a_b_c" gives "a", and a key without an
	 * underscore comes back whole.
	 */
	public final String getKeyPrefix() {
		return orderKey.split("_")[0];
	}

	public final String getOrderKey() {
		return orderKey;
	}

	public final void setOrderKey(String bookKey) {
		this.orderKey = bookKey;
	}

	public final String getAuthor() {
		return author;
	}

	public final void setAuthor(String author) {
		this.author = author;
	}

	/**
	 * Parcelable needs a public static CREATOR field for rebuilding instances from a parcel.
	 */
	public

	static final Parcelable.Creator CREATOR = new OrderStartInfoCreator();

	public final void setCoverUrl(String value) {
		this.coverUrl = value;
	}

	public final int getOrderType() {
		return orderType;
	}

	public final void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public final String getSourceUrl() {
		return sourceUrl;
	}

	public final void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

	/**
	 * These checks only compare orderType with fixed codes, and some of them share a code: 103
	 * makes isBulkOrder, isMonthlyOrder, isBuyOrder and isFromReaderTurnToNextPage all true.
	 */
	public final boolean isFreeOrder() {
		return (100 == orderType);
	}

	public final boolean isRentOrder() {
		return (101 == orderType);
	}

	public final boolean isTrialOrder() {
		return (106 == orderType);
	}

	public final boolean isSingleOrder() {
		return (102 == orderType);
	}

	public final boolean isBulkOrder() {
		return (103 == orderType);
	}

	public final boolean isMonthlyOrder() {
		return (103 == orderType);
	}

	public final boolean isBuyOrder() {
		return (102 == orderType)
				|| (103 == orderType);
	}

	/**
	 * The default memberLevel of -1 matches none of the level checks.
	 */
	public final boolean isLevel5() {
		return 5 == memberLevel;
	}

	public final boolean isLevel7() {
		return 7 == memberLevel;
	}

	public final boolean isLevel6() {
		return 6 == memberLevel;
	}

	public final int getMemberLevel() {
		return memberLevel;
	}

	public final void setMemberLevel(int memberLevel) {
		this.memberLevel = memberLevel;
	}

	public final void setChannel(String value) {
		this.channel = value;
	}

	public final boolean isAutoBuy() {
		return this.autoBuy == 0;
	}

	/**
	 * Stores the inverse of the flag: true becomes 0 and false becomes 1.
	 */
	public final void setAutoBuy(boolean value) {
		if (value) {
			this.autoBuy = 0;
		} else {
			this.autoBuy = 1;
		}
	}

	/**
	 * Compares channel with a fixed code, ignoring case; a null channel gives false.
	 */
	public final boolean isSpecialChannel() {
		return "0011".equalsIgnoreCase(this.channel);
	}

	/**
	 * Reads and writes discountMode, which starts at 1.
	 */
	public final int getPriceType() {
		return this.discountMode;
	}

	public final void setPriceType(int discount) {
		this.discountMode = discount;
	}

	/**
	 * 设置书籍来源类型
	 * 
	 * @param source
	 */
	public final void setBookSource(int source) {
		this.bookSource = source;
	}

	/**
	 * 获取书籍来源类型
	 */
	public final int getBookSource() {
		return bookSource;
	}
	
	// Where the order was started, by its request code (the same codes getOrderSource names).

	public final boolean isFromPageShelf() {
		return 100 == orderType;
	}

	public final boolean isFromCatalogList() {
		return 101 == orderType;
	}

	public final boolean isFromReaderOrderButton() {
		return 102 == orderType;
	}

	public final boolean isFromReaderTurnToNextPage() {
		return 103 == orderType;
	}

	public final boolean isFromRangeOrder() {
		return 104 == orderType;
	}

	public final boolean isFromVipChapterDownload() {
		return 105 == orderType;
	}

	public final boolean isFromVipRangeDownload() {
		return 106 == orderType;
	}

	/**
	 * True for codes 105 and 106.
	 */
	public final boolean isFromDownload() {
		return isFromVipChapterDownload() || isFromVipRangeDownload();
	}

	/**
	 * The chapter the order starts from is kept in author.
	 */
	public final boolean hasSourceId() {
		// Both a null author and an empty author count as having no source id.
		return author != null && author.length() > 0;
	}

	/**
	 * 
	 * toBook:根据订购信息构建一个Book对象
	 * 
	 */
	public final Book toBook() {
		// Copies only source type, name, key and source URL. bookKey is set before parseBookKey is
		// given the same key. Callers keep the book name in bookId (the page shows it in brackets).
		Book book = new Book();
		book.sourceType = bookSource;
		book.bookName = bookId;
		book.bookKey = orderKey;
		book.parseBookKey(orderKey);
		book.sourceUrl = sourceUrl;
		return book;
	}
}
