/*
 * Assembles what the widget shows and adds static helpers that the widget code calls directly.
 * Reading status and the local shelf come from the latest-read books for the current user's sdid,
 * with per-book adjustments. Subjects and recommendations each make one synchronous network
 * request and convert at most three results. loadAssetBitmap feeds bundled images into ImageCache,
 * and openBook sends a tapped book either to PlayerCommands or to BookReaderActivity.
 */
package com.quararex.cloudary.appwidget;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;
import com.quararex.cloudary.aidl.BookParcelable;
import com.quararex.cloudary.aidl.ReadingStatusParcelable;
import com.quararex.cloudary.aidl.SubjectParcelable;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.basetype.BaseResponse;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.bookreader.BookReaderActivity;
import com.quararex.cloudary.database.ReaderSettings;
import com.quararex.cloudary.tingshu.player.PlayerCommands;
import com.quararex.cloudary.util.BitmapUtils;
import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.RequestFactory;
import unnamed.ImageCache;
import unnamed.ResourceManager;
import unnamed.PageResult;
import unnamed.ItemResult;

/**
 * Local shelf and reading data come from ReaderSettings; subject and recommend lists come from
 * ApiClient.
 */
public class DefaultWidgetDataSource implements WidgetDataSource {
	private static final String TAG = DefaultWidgetDataSource.class.getSimpleName();

	public DefaultWidgetDataSource() {
	}

	@Override
	public final ReadingStatusParcelable getReadingStatus() {
		ReadingStatusParcelable readingStatus = null;

		ReaderSettings.getInstance();

		String sdid = UserAccount.getSdid();
		ArrayList bookList = ReaderSettings.queryLastestReadedBooks(sdid, 1);

		// With no recent book the result is an empty ReadingStatusParcelable rather than null, so
		// callers always get an object.
		if (bookList == null || bookList.size() == 0) {
			readingStatus = new ReadingStatusParcelable();
		} else {
			BookParcelable book = null;
			BaseResponse bookVo = (BaseResponse) bookList.get(0);

			readingStatus = new ReadingStatusParcelable();
			// Local-book entries are built with 1000, while getRecommendList2 uses 1001 for server
			// results.
			book = new BookParcelable(bookVo, 1000);
			readingStatus.setBook(book);

			// The default font size depends on the screen width
			int objFontSize = 0;
			int screenWidth = CloudaryApplication.screenWidth;
			// The screen width picks the third getPrefInt argument for "font_size": 26 below 480,
			// 30 at exactly 480 and 32 above. For example, a 720-pixel-wide screen passes 32. The
			// three tests cover every width, so objFontSize is always reassigned.
			if (screenWidth < 480) {
				objFontSize = BookReaderActivity.getPrefInt(CloudaryApplication.getAppContext(), "font_size",
						26);
			}
			if (screenWidth == 480) {
				objFontSize = BookReaderActivity.getPrefInt(CloudaryApplication.getAppContext(), "font_size",
						30);
			}
			if (screenWidth > 480) {
				objFontSize = BookReaderActivity.getPrefInt(CloudaryApplication.getAppContext(), "font_size",
						32);
			}
			readingStatus.setFontSize(objFontSize);

			CloudaryApplication.getInstance();
			String contentText = CloudaryApplication.getLastReadingText();
			readingStatus.setContentText(contentText);

			float percent = getSavedProgressValue();
			readingStatus.setReadingProgress(percent);
			Logger.getInstance();
			Logger.info(TAG, "getReadingStatus=" + readingStatus.toString());
		}

		return readingStatus;
	}

	/**
	 * Parses CloudaryApplication.getLastReadingPercent() as a float, and any exception, including
	 * one from a null or non-numeric string, yields 0.0f. For example, "42.5" gives 42.5f and
	 * "abc" gives 0.0f.
	 */
	private static float getSavedProgressValue() {
		float percent = 0.0f;

		CloudaryApplication.getInstance();
		String percentTxt = CloudaryApplication.getLastReadingPercent();
		try {
			percent = Float.parseFloat(percentTxt);
		} catch (Exception e) {
		}

		return percent;
	}

	@Override
	public final ArrayList getSubjectsList() {
		Logger.getInstance();
		Logger.info(TAG, "getSubjectsList");

		// The method returns null when offline or when the request throws, but returns an empty
		// list when the response has no item list, so callers must handle both.
		if (!DensityUtil.isNetworkAvailable()) {
			return null;
		}

		int pageIndex = 0;
		int pageSize = 3;
		int type = 9003;

		ArrayList<SubjectParcelable> subjectList = new ArrayList<SubjectParcelable>();

		PageResult mResponse = null;
		try {
			ArrayList postBody = RequestFactory.getTipsList(type);
			ApiClient client = ApiClient.getInstance();
			mResponse = client.requestTips(postBody);
			Logger.getInstance();
			Logger.info(TAG, "mResponse=" + mResponse);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		if (mResponse == null || !mResponse.hasItemList()) {
			return subjectList;
		}
		ArrayList items = mResponse.getItems();

		Logger.getInstance();
		Logger.info(TAG, "subjectList.size()=" + items.size());

		// An empty item list also returns null rather than the empty subjectList.
		if (items == null || items.size() <= 0) {
			return null;
		}

		// At most pageSize items are converted, and with pageIndex 0 the loop bound reduces to
		// resultCount. For example, five items give three subjects and two items give two.
		int resultCount = items.size() > pageSize ? pageSize : items.size();
		for (int i = 0; i < (pageIndex * pageSize) + resultCount; i++) {
			BaseResponse vo = (BaseResponse) items.get(i);
			SubjectParcelable subject = new SubjectParcelable(vo);
			subjectList.add(subject);
			Logger.getInstance();
			Logger.info(TAG, subject.toString());
		}

		return subjectList;
	}

	@Override
	public final ArrayList getLocalShelfList() {

		ArrayList<BookParcelable> localShelfList = new ArrayList<BookParcelable>();

		ReaderSettings.getInstance();

		String sdid = UserAccount.getSdid();
		ArrayList bookList = ReaderSettings.queryLastestReadedBooks(sdid, 3);

		// No recent books returns null rather than an empty list.
		if (bookList == null || bookList.size() == 0) {
			Logger.getInstance();
			Logger.info(TAG, "Local shelf list is null");
			return null;
		}

		BookParcelable book = null;
		BaseResponse bookVo = null;
		int resultCount = bookList.size() > 3 ? 3 : bookList.size();
		for (int i = 0; i < resultCount; i++) {
			bookVo = (BaseResponse) bookList.get(i);
			book = new BookParcelable(bookVo, 1000);
			int type = DensityUtil.getFileType(book.getBookRpid());
			// File type 1 replaces the cover URL with the marker "local_book_txt_default_url",
			// which the next block uses as a cache key.
			if (1 == type) {
				book.setCoverImageUrl("local_book_txt_default_url");
			}
			final Context ctx = CloudaryApplication.getAppContext();
			final String url = book.getCoverImageUrl();
			// Local txt books use the bundled default cover
			if (ctx != null && !TextUtils.isEmpty(url) && url.equalsIgnoreCase("local_book_txt_default_url")) {
				ResourceManager.getInstance();
				Bitmap bitmap = unnamed.BitmapLoader.getCachedBitmap(url);
				// On a cache miss, bg_book_default is rendered to a bitmap and stored under the
				// marker key with the asset flag false, so later lookups of that URL find it in
				// the cache.
				if (bitmap == null) {
					Resources res = ctx.getResources();
					Drawable defaultDrawable = res.getDrawable(R.drawable.bg_book_default);
					if (defaultDrawable != null) {
						bitmap = BitmapUtils.drawableToBitmap(defaultDrawable);
						if (bitmap != null) {
							ImageCache cache = ImageCache.getInstance();
							boolean asset = false;
							cache.put(url, bitmap, asset);
						}
					}
				}
			}
			// This runs for each book, so with the network up every shelf entry costs one
			// book-detail request before it is added.
			syncBookToServer(book);
			book.clearNewChapterUpdate();

			localShelfList.add(book);
			Logger.getInstance();
			Logger.info(TAG, book.toString());
		}

		return localShelfList;
	}

	/**
	 * Sends a book-detail request only when the network is available and the rpid splits on "_"
	 * into exactly two parts, such as "a_b"; otherwise it returns false without a request. Any
	 * exception from the request is swallowed.
	 */
	private static boolean syncBookToServer(final BookParcelable bookPar) {
		if (!DensityUtil.isNetworkAvailable()) {
			return false;
		}

		String[] args = bookPar.getBookRpid().split("_");
		if (args.length != 2) {
			return false;
		}
		ArrayList postBody = RequestFactory.getBookDetail(args[0], args[1]);
		try {
			ItemResult itemResult = ApiClient.getInstance().requestBookWithOrder(postBody);
			if (itemResult.isSuccessful()) {
				itemResult.getItem();
			}
		} catch (Exception e) {
		}
		return false;
	}

	@Override
	public final ArrayList getRecommendList2() {
		Logger.getInstance();
		Logger.info(TAG, "getRecommendList()");

		ResourceManager.getInstance();

		PageResult mResponse = null;
		int type = 16202215;
		int pageIndex = 1;
		int pageSize = 3;

		try {
			ArrayList postBody = RequestFactory.getBookList(type, pageIndex, pageSize);
			ApiClient client = ApiClient.getInstance();
			mResponse = client.requestBookResult(postBody);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (mResponse == null || !mResponse.hasItemList()) {
			return new ArrayList<BookParcelable>();
		}
		ArrayList items = mResponse.getItems();

		ArrayList<BookParcelable> bookList = new ArrayList<BookParcelable>();
		BookParcelable book = null;
		BaseResponse vo = null;
		// An empty item list returns null, whereas a missing item list returned an empty list
		// above.
		if (items == null || items.size() == 0) {
			return null;
		}
		// Same cap as for subjects: at most three books, each built with 1001.
		int resultCount = items.size() > pageSize ? pageSize : items.size();
		for (int i = 0; i < resultCount; i++) {
			vo = (BaseResponse) items.get(i);
			book = new BookParcelable(vo, 1001);
			bookList.add(book);
			Logger.getInstance();
			Logger.info(TAG, book.toString());
		}
		return bookList;
	}

	/**
	 * Opens url as a path inside the APK assets, decodes it and, on success, caches it under that
	 * same path with the asset flag true. Returns null when the asset cannot be opened or decoded,
	 * and the stream is closed in every case.
	 */
	public static Bitmap loadAssetBitmap(Context ctx, String url) {
		Bitmap bitmap = null;
		InputStream istr = null;
		try {
			AssetManager assetManager = ctx.getAssets();
			istr = assetManager.open(url);
			bitmap = BitmapFactory.decodeStream(istr);
			if (bitmap != null) {
				ImageCache cache = ImageCache.getInstance();
				boolean asset = true;
				cache.put(url, bitmap, asset);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (istr != null) {
				try {
					istr.close();
				} catch (IOException e) {
				}
			}
		}
		return bitmap;
	}

	public static void openBook(Context context, BookParcelable book) {
		Book bookVo = PlayerCommands.getBookById(book.getBookRpid());
		// A book that PlayerCommands knows and that reports isFormat8 goes to
		// openIntegratedBookPage with pageIndex 1011 and needOrder true; anything else opens
		// BookReaderActivity.
		if (bookVo != null && bookVo.isFormat8()) {
			int pageIndex = 1011;
			final String rpid = book.getBookRpid();
			boolean needOrder = true;
			PlayerCommands.openIntegratedBookPage(context, rpid, needOrder, pageIndex);
		} else {
			Intent intent = new Intent();
			intent.putExtra("rpid_bookid", book.getBookRpid());
			try {
				// A chapter id that does not parse as an integer leaves the chapter_id extra
				// unset, but the reader still starts.
				intent.putExtra("chapter_id", Integer.valueOf(book.getChapterId()).intValue());
			} catch (Exception e) {
				e.printStackTrace();
			}
			intent.putExtra("bookname", book.getBookName());
			intent.putExtra("authorname", book.getAuthor());
			// Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity
			// context such as a service; CLEAR_TOP clears any activities above an existing reader
			// in that task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(context, BookReaderActivity.class);
			int filetype = DensityUtil.getFileType(book.getBookRpid());
			intent.putExtra("filetype", filetype);
			intent.putExtra("markpoint", (long) book.getMarkPoint());
			// Txt files always open from the beginning
			if (1 == filetype) {
				// Putting the same keys again replaces the earlier markpoint and chapter_id
				// values.
				intent.putExtra("markpoint", 0);
				intent.putExtra("chapter_id", 0);
			}
			context.startActivity(intent);
		}
	}
}
