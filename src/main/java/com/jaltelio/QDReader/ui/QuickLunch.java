/*
 * Runs a quick-launch screen that shows a gallery of recommended books, three reading slots, hot
 * search words, a search box and four navigation buttons. onCreate binds the views, shows a
 * loading dialog with the data area hidden, and starts async requests for the recommend list and
 * hot words, each handed a handler built around this activity. Local state comes from ConfigStore
 * (stored recommend JSON) and BookStore (reading records); onResume reloads both and rebinds the
 * three slots. The static helpers let those handler classes reach private members, and
 * buildGallery ends loading by dismissing the dialog and showing the data area.
 */
package com.jaltelio.QDReader.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.common.ConfigStore;
import com.jaltelio.QDReader.common.TimeFormatter;
import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.AppConfig.BookStore;
import com.jaltelio.QDReader.core.network.HttpClientHolder;
import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.model.ShelfBookItem;
import com.jaltelio.QDReader.ui.dialog.LoadingDialog;
import com.jaltelio.QDReader.ui.v3.ShowBookActivity;
import com.jaltelio.QDReader.ui.widget.QDImageView;
import com.jaltelio.QDReader.ui.widget.QDViewPager;
import com.jaltelio.QDReader.ui.widget.VariablePredicateLayout;
import com.jaltelio.QDReader.ui.widget.VariablePredicateLayoutParams;
import com.quararex.cloudary.R;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuickLunch extends BaseActivity {
	/**
	 * Created in the constructor so it exists before onCreate; other classes reach it through
	 * getHandler.
	 */
	private Handler handler;
	/**
	 * Self reference assigned in onCreate; static helpers that go through it (openBook,
	 * openSearch, buildGallery) need onCreate to have run first.
	 */
	QuickLunch activity;
	long userId;
	LayoutInflater inflater;
	LinearLayout mainLayout;

	QDImageView cover;
	TextView bookName;
	TextView bookAuthor;
	TextView bookInfor;
	LinearLayout hotWordsLayout;
	LinearLayout quicklunchData;
	VariablePredicateLayout hotLayout;
	EditText searchEdit;
	ImageView searchButton;

	// 导航按钮
	RelativeLayout myShelfLayout;
	RelativeLayout signLayout;
	RelativeLayout payLayout;
	RelativeLayout userCenterLayout;

	//记录布局
	LinearLayout yueduRecord;
	TextView tip;
	RelativeLayout recordOne;
	TextView name1;
	TextView lastReadTime1;
	TextView updateCount1;

	RelativeLayout recordTwo;
	TextView name2;
	TextView lastReadTime2;
	TextView updateCount2;

	RelativeLayout recordThree;
	TextView bookName3;
	TextView lastReadTime3;
	TextView updateCount3;

	//推荐
	public QDViewPager gallery;
	private ImageView point;
	ArrayList<View> galleryViews;

	ConfigStore configStore;
	/**
	 * Stays null until loadRecommend finds a stored recommend object; buildGallery, onResume and
	 * bindRecords all index into it.
	 */
	JSONArray recommendArray;
	ArrayList<ShelfBookItem> readingRecords;
	/**
	 * Recommend entries whose BookId has no local record for userId; rebuilt on every onResume and
	 * read by bindRecords.
	 */
	ArrayList<JSONObject> unreadRecommend;

	LoadingDialog loadingDialog;

	/**
	 * Decided once in onCreate from the network state; covers show when this is true or the
	 * no-image setting is off.
	 */
	boolean loadImages;
	int bitmapMode = 0;
	String[] hotWords;
	/**
	 * Index of the first hot word for the next refreshHotWords batch; wraps back to 0 after the
	 * end.
	 */
	int hotWordStart = 0;

	/**
	 * Id of the book bound to slot two; the two-record branch of bindRecords skips it when
	 * choosing slot three.
	 */
	int excludeBookId;

	//阅读书籍
	ShelfBookItem firstBook;
	int firstBookId;
	ShelfBookItem secondBook;
	ShelfBookItem thirdBook;
	int thirdBookId;

	JSONArray extraArray;
	JSONArray recentArray;
	String readUrl;
	/**
	 * Its pageIndex is the first format argument of the recent-reading URL built in loadData.
	 */
	ReadState readState = new ReadState();

	/**
	 * The lists are created here, before onCreate, so onResume and bindRecords never see null
	 * lists, and the handler exists before any request is sent.
	 */
	public QuickLunch() {
		readingRecords = new ArrayList<ShelfBookItem>();
		galleryViews = new ArrayList<View>();
		unreadRecommend = new ArrayList<JSONObject>();
		handler = new RefreshHandler(this);
	}

	/**
	 * Bridges like this one only forward to the instance, so classes outside this one can call
	 * private methods and read private fields.
	 */
	static void bindRecords(QuickLunch lunch) {
		lunch.bindRecords();
	}

	static void loadData(QuickLunch lunch) {
		lunch.loadData();
	}

	static Handler getHandler(QuickLunch lunch) {
		return lunch.handler;
	}

	// 根据推荐列表生成顶部画廊
	static void buildGallery(QuickLunch lunch) {
		GalleryAdapter adapter = new GalleryAdapter(lunch);
		// The dots bitmap is 20dp and gets the recommend array length as its dot count, plus the
		// current bitmapMode.
		lunch.point.setImageBitmap(lunch.activity.createDotsBitmap(lunch.activity.dp(20.0F),
				lunch.recommendArray.length(), lunch.bitmapMode));
		// Clears earlier pages so rebuilding the gallery does not append a second copy of every
		// item.
		lunch.galleryViews.removeAll(lunch.galleryViews);
		for (int i = 0; i < lunch.recommendArray.length(); i++) {
			JSONObject json;
			try {
				json = lunch.recommendArray.getJSONObject(i);
			} catch (Exception e) {
				e.printStackTrace();
				json = null;
			}
			// An unreadable entry ends the loop, so it and every later entry get no page.
			if (json == null) {
				break;
			}
			RelativeLayout item = (RelativeLayout) lunch.inflater.inflate(R.layout.recommend_gallery_item, null);
			View divider = item.findViewById(R.id.divider_line);
			RelativeLayout coverItem = (RelativeLayout) item.findViewById(R.id.cover_gallery_item);
			QDImageView coverView = (QDImageView) item.findViewById(R.id.recommend_header_cover);
			TextView infoView = (TextView) item.findViewById(R.id.book_infor);
			TextView nameView = (TextView) item.findViewById(R.id.book_name);
			TextView authorView = (TextView) item.findViewById(R.id.book_author);
			divider.setVisibility(View.GONE);
			item.setBackgroundColor(lunch.getResources().getColor(R.color.quicklunch_bottom_icon));
			coverItem.setBackgroundColor(lunch.getResources().getColor(R.color.quicklunch_bottom_icon));
			infoView.setTextColor(lunch.getResources().getColor(R.color.white));
			nameView.setTextColor(lunch.getResources().getColor(R.color.white));
			authorView.setTextColor(lunch.getResources().getColor(R.color.white));
			// HTML line breaks are stripped because the description is shown as plain text.
			infoView.setText(json.optString("Description").replaceAll("<br>", ""));
			nameView.setText(json.optString("BookName"));
			if (json.optString("AuthorName") != null && json.optString("AuthorName").length() > 0) {
				authorView.setVisibility(View.VISIBLE);
				// A fixed suffix is appended only when the author name is non-empty; otherwise the
				// author view is hidden.
				authorView.setText(json.optString("AuthorName") + "/\u8457");
			} else {
				authorView.setVisibility(View.GONE);
			}
			// 无图模式关闭，或者可以加载图片时才显示封面
			boolean showImages = SettingsStore.getSetting("SettingBookStoreNoImage", "0").equalsIgnoreCase("0");
			int bookId = json.optInt("BookId");
			// A positive BookId loads the cover by id; otherwise a non-empty BookStatus value is
			// loaded as an image URL. With BookId 0 and an empty BookStatus, the cover view keeps
			// its layout visibility.
			if (bookId > 0) {
				// The cover is hidden only when the no-image setting is on and the network state
				// also says not to load images.
				if (!showImages && !lunch.loadImages) {
					coverView.setVisibility(View.GONE);
				} else {
					coverView.setVisibility(View.VISIBLE);
					coverView.loadCover(bookId, null);
				}
			} else if (json.optString("BookStatus") != null && json.optString("BookStatus").length() > 0) {
				if (!showImages && !lunch.loadImages) {
					coverView.setVisibility(View.GONE);
				} else {
					coverView.setVisibility(View.VISIBLE);
					coverView.loadUrl(json.optString("BookStatus"), null);
				}
			}
			lunch.galleryViews.add(item);
		}
		// The adapter is attached after galleryViews is filled, and the page listener is set
		// alongside it.
		lunch.gallery.setAdapter(adapter);
		lunch.gallery.setOnPageChangeListener(new GalleryPageListener(lunch));
		adapter.notifyDataSetChanged();
		// Ends the loading state that onCreate began: the dialog closes and the hidden data area
		// appears.
		lunch.loadingDialog.dismiss();
		lunch.quicklunchData.setVisibility(View.VISIBLE);
	}

	static String getLoadFailedText(QuickLunch lunch) {
		return lunch.getStringById(R.string.jiazai_shibai_jianchawangluo);
	}

	static void openBook(QuickLunch lunch, int bookId) {
		Intent intent = new Intent();
		intent.setClass(lunch.activity, ShowBookActivity.class);
		// The target screen gets the book id under the extra key "QDBookId".
		intent.putExtra("QDBookId", bookId);
		lunch.activity.startActivity(intent);
	}

	static void openSearch(QuickLunch lunch, String keyWord) {
		Intent intent = new Intent();
		intent.setClass(lunch.activity, BookStoreSearchActivity.class);
		// The search screen gets the typed or tapped text under the extra key "KeyWord".
		intent.putExtra("KeyWord", keyWord);
		lunch.activity.startActivity(intent);
	}

	static ImageView getPoint(QuickLunch lunch) {
		return lunch.point;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quick_lunch);
		activity = this;

		configStore = new ConfigStore(activity);

		loadImages = HttpClientHolder.NetworkState.shouldLoadImages(activity);
		userId = BaseApplication.getInstance().getQDUserId();
		inflater = LayoutInflater.from(activity);
		mainLayout = (LinearLayout) findViewById(R.id.main);
		cover = (QDImageView) findViewById(R.id.recommend_cover);
		bookName = (TextView) findViewById(R.id.book_name);
		bookAuthor = (TextView) findViewById(R.id.book_author);
		bookInfor = (TextView) findViewById(R.id.book_infor);
		hotWordsLayout = (LinearLayout) findViewById(R.id.hot_words);
		quicklunchData = (LinearLayout) findViewById(R.id.quicklunch_data);
		hotLayout = (VariablePredicateLayout) hotWordsLayout.findViewById(R.id.main_hot);

		//导航
		myShelfLayout = (RelativeLayout) findViewById(R.id.myshelf);
		signLayout = (RelativeLayout) findViewById(R.id.sign);
		payLayout = (RelativeLayout) findViewById(R.id.pay);
		userCenterLayout = (RelativeLayout) findViewById(R.id.usercenter);
		//记录
		recordOne = (RelativeLayout) findViewById(R.id.record_one);
		recordTwo = (RelativeLayout) findViewById(R.id.record_two);
		recordThree = (RelativeLayout) findViewById(R.id.record_three);
		yueduRecord = (LinearLayout) findViewById(R.id.yuedu_jilu);
		tip = (TextView) findViewById(R.id.tip);
		name1 = (TextView) findViewById(R.id.quicklunch_name1);
		name2 = (TextView) findViewById(R.id.quicklunch_name2);
		bookName3 = (TextView) findViewById(R.id.quicklunch_name3);
		lastReadTime1 = (TextView) findViewById(R.id.quicklunch_lastreadtime1);
		lastReadTime2 = (TextView) findViewById(R.id.quicklunch_lastreadtime2);
		lastReadTime3 = (TextView) findViewById(R.id.quicklunch_lastreadtime3);
		//搜索
		searchEdit = (EditText) findViewById(R.id.booksview_activity_search_edittext);
		searchButton = (ImageView) findViewById(R.id.booksview_search_btn);
		//记录的更新数
		updateCount1 = (TextView) findViewById(R.id.quicklunch_updatecount1);
		updateCount2 = (TextView) findViewById(R.id.quicklunch_updatecount2);
		updateCount3 = (TextView) findViewById(R.id.quicklunch_updatecount3);
		//推荐
		point=(ImageView) findViewById(R.id.point);
		gallery = (QDViewPager) findViewById(R.id.myGallery);

		// Hidden until buildGallery runs, so the user sees only the loading dialog until the
		// recommend list is built.
		quicklunchData.setVisibility(View.GONE);
		loadingDialog = new LoadingDialog(activity);
		loadingDialog.setMessage(getString(R.string.zhengzai_jiazai_shaohou));
		loadingDialog.show();

		searchButton.setOnClickListener(new SearchClickListener(this));

		String url = String.format(UrlConstants.RECOMMEND_URL);
		// Async request; its result is handled outside this class by a callback holding this
		// activity.
		NetworkRequest.requestAsync(url, new RecommendCallback(this), false);

		// Runs right after the request is sent, so it works from the recommend data already held
		// in ConfigStore, not from this response.
		loadData();
		hotLayout.setVisibility(View.GONE);
		// Without a word list the words are fetched; with one, the current batch is drawn straight
		// away.
		if (this.hotWords == null) {
			url = String.format(UrlConstants.HOT_WORDS_URL);
			NetworkRequest.requestAsync(url, new HotWordsCallback(this), false);
		} else {
			refreshHotWords();
		}
		
		// One listener is shared by all four navigation layouts.
		clickListener = new NavClickListener(this);
		myShelfLayout.setOnClickListener(clickListener);
		signLayout.setOnClickListener(clickListener);
		payLayout.setOnClickListener(clickListener);
		userCenterLayout.setOnClickListener(clickListener);
	}

	/**
	 * Filters the reading records, loads the stored recommend list, then requests the
	 * recent-reading page with the second format argument fixed at 1. Any exception is printed,
	 * and the steps after it are skipped.
	 */
	private void loadData() {
		try {
			filterReadingRecords();
			loadRecommend();
			readUrl = String.format(UrlConstants.RECENT_URL, activity.readState.pageIndex, 1);
			RecentCallback recentCallback = new RecentCallback(this);
			NetworkRequest.requestAsync(readUrl, recentCallback, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Reloaded on every resume, since the stored recommend data may have changed while the
			// screen was away.
			loadRecommend();
			unreadRecommend = new ArrayList<JSONObject>();
			JSONObject json = null;
			try {
				// Runs i from 1 to length and reads i-1, so every entry is checked; a
				// JSONException stops the scan and keeps only the entries found before it.
				for (int i = 1; i <= recommendArray.length(); i++) {
					json = recommendArray.getJSONObject(i-1);

					ShelfBookItem bk = BookStore.getRecordByBookId(json.getInt("BookId"), userId);
					if (bk == null) {
						unreadRecommend.add(json);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Records are refreshed before bindRecords so the slots match the current local store.
			filterReadingRecords();
			
			bindRecords();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Leaves recommendArray unchanged when nothing is stored or the key is missing; the
	 * JSONException for a missing key is caught and printed.
	 */
	private void loadRecommend() {
		try {
			JSONObject object = configStore.getRecommend();
			if (null != object) {
				String message = object.optString("Message");
				recommendArray = object.getJSONArray("GroupRecommend_Cover");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Keeps a record only if updateCount is at least 0 and it either has unread chapters or a
	 * bookKey not starting with "qd". Example: updateCount 3, readChapter 10 of 10, key "qd12" is
	 * removed; the same record with key "local" is kept.
	 */
	private void filterReadingRecords() {
		try {
			// Replaces the list first, so if this call throws, the previous list is kept.
			readingRecords = BookStore.getReadingRecords();
			Iterator<ShelfBookItem> it = readingRecords.iterator();
			while (it.hasNext()) { //对最近阅读书籍类型进行过滤
				ShelfBookItem o = it.next();
				if ((o.updateCount >= 0 && o.updateCount != -999)
						&& (o.readChapter < o.totalChapters || !o.bookKey.startsWith("qd"))) {
					continue;
				} else {
					it.remove();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fills three slots from readingRecords and the recommend data. With 0 records it uses
	 * recommend entries 1 to 3; with 1, slots two and three get recommendations; with 2, slot
	 * three does; with 3 or more, the first three records fill all slots.
	 */
	private void bindRecords() {
		JSONObject object = null;
		JSONObject object2 = null;

		String jixuReading = getStringById(R.string.yuedu_jixu);
		String kaishiReading = getStringById(R.string.kaishi_yuedu);
		String tuijian = getStringById(R.string.yuedu_tuijian);

		try {
			if (readingRecords.size() > 0) { // 有正在阅读的书籍
				tip.setText(jixuReading);

				firstBook = readingRecords.get(0);
				firstBookId = firstBook.bookId;
				name1.setText(firstBook.bookName);
				long time = firstBook.lastReadTime;
				updateCount1.setVisibility(View.VISIBLE);
				updateCount1.setText("" + firstBook.updateCount);
				String timeStr = TimeFormatter.formatTime(time);
				lastReadTime1.setText(timeStr);
				recordOne.setOnClickListener(new RecordOneClickListener(this));

				// With one record, if fewer than two unread recommendations exist, the array is
				// scanned for the first entry with no local record and not the first book, falling
				// back to index 1. A second scan also skips that choice, falling back to index 2.
				// Example: ids [5,7,9,11] with only 5 stored and 5 as the first book give 7 and 9.
				if (readingRecords.size() < 2) {
					try {
						if (unreadRecommend.size() < 2) {
							JSONObject o = null;
							for (int i = 0; i < recommendArray.length(); i++) {
								o = recommendArray.getJSONObject(i);
								int id = o.getInt("BookId");
								ShelfBookItem bi = BookStore.getRecordByBookId(id, userId);
								if (bi == null && id != firstBookId) {
									object = recommendArray.getJSONObject(i);
									break;
								}
							}

							if (object == null) {
								object = recommendArray.getJSONObject(1);
							}
							for (int i = 0; i < recommendArray.length(); i++) {
								int id = recommendArray.getJSONObject(i).getInt("BookId");
								ShelfBookItem bi = BookStore.getRecordByBookId(id, userId);
								if (bi == null && id != firstBookId && id != object.getInt("BookId")) {
									object2 = recommendArray.getJSONObject(i);
									break;
								}
							}
							if (object2 == null) {
								object2 = recommendArray.getJSONObject(2);
							}
						} else {
							// With at least two unread recommendations, the first two are used
							// directly.
							object = unreadRecommend.get(0);
							object2 = unreadRecommend.get(1);
						}

						// Slots two and three read BookId and BookName as required keys, so a
						// missing key throws and is caught below.
						excludeBookId = object.getInt("BookId");
						String name = object.getString("BookName");
						name2.setText(name);
						lastReadTime2.setText(kaishiReading);
						updateCount2.setVisibility(View.GONE);
						recordTwo.setOnClickListener(new RecordTwoClickListener(this));

						thirdBookId = object2.getInt("BookId");
						String thirdName = object2.getString("BookName");
						bookName3.setText(thirdName);
						updateCount3.setVisibility(View.GONE);
						lastReadTime3.setText(kaishiReading);
						recordThree.setOnClickListener(new RecordThreeClickListener(this));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (readingRecords.size() == 2) {
					secondBook = readingRecords.get(1);
					excludeBookId = secondBook.bookId;
					name2.setText(secondBook.bookName);
					time = secondBook.lastReadTime;
					updateCount2.setVisibility(View.VISIBLE);
					updateCount2.setText("" + secondBook.updateCount);
					timeStr = TimeFormatter.formatTime(time);
					lastReadTime2.setText(timeStr);
					recordTwo.setOnClickListener(new RecordTwoBranchListener(this));

					try {
						// The first unread recommendation is taken as is; otherwise the scan also
						// excludes both reading books and falls back to index 1.
						if (unreadRecommend.size() > 0) {
							object = unreadRecommend.get(0);
						} else {
							for (int i = 0; i < recommendArray.length(); i++) {
								int id = recommendArray.getJSONObject(i).getInt("BookId");
								ShelfBookItem bi = BookStore.getRecordByBookId(id, userId);
								if (bi == null && id != firstBookId && id != excludeBookId) {
									object = recommendArray.getJSONObject(i);
									break;
								}
							}
							if (object == null) {
								object = recommendArray.getJSONObject(1);
							}
						}
						thirdBookId = object.getInt("BookId");
						String thirdName = object.getString("BookName");
						bookName3.setText(thirdName);
						updateCount3.setVisibility(View.GONE);
						lastReadTime3.setText(kaishiReading);
						recordThree.setOnClickListener(new RecordThreeClickListener(this));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					secondBook = readingRecords.get(1);
					excludeBookId = secondBook.bookId;
					name2.setText(secondBook.bookName);
					time = secondBook.lastReadTime;
					updateCount2.setVisibility(View.VISIBLE);
					updateCount2.setText("" + secondBook.updateCount);
					timeStr = TimeFormatter.formatTime(time);
					lastReadTime2.setText(timeStr);
					recordTwo.setOnClickListener(new RecordTwoBranchListener(this));

					thirdBook = readingRecords.get(2);
					thirdBookId = thirdBook.bookId;
					bookName3.setText(thirdBook.bookName);
					time = thirdBook.lastReadTime;
					updateCount3.setVisibility(View.VISIBLE);
					updateCount3.setText("" + thirdBook.updateCount);
					timeStr = TimeFormatter.formatTime(time);
					lastReadTime3.setText(timeStr);
					recordThree.setOnClickListener(new RecordThreeThirdListener(this));
				}
			} else {
				// Index 0 is skipped, so this branch needs at least four recommend entries; with
				// fewer, getJSONObject throws before any slot is set and the exception is caught.
				tip.setText(tuijian);
				try {
					object = recommendArray.getJSONObject(1);
					object2 = recommendArray.getJSONObject(2);
					JSONObject object3 = recommendArray.getJSONObject(3);

					int bookId = object.getInt("BookId");
					String name = object.getString("BookName");
					name1.setText(name);
					lastReadTime1.setText(kaishiReading);
					updateCount1.setVisibility(View.GONE);
					recordOne.setOnClickListener(new RecordOneBookListener(this, bookId));

					int bookId2 = object2.getInt("BookId");
					String secondName = object2.getString("BookName");
					name2.setText(secondName);
					updateCount2.setVisibility(View.GONE);
					lastReadTime2.setText(kaishiReading);
					recordTwo.setOnClickListener(new RecordOneBookListener(this, bookId2));

					int bookId3 = object3.getInt("BookId");
					String name3 = object3.getString("BookName");
					bookName3.setText(name3);
					updateCount3.setVisibility(View.GONE);
					lastReadTime3.setText(kaishiReading);
					recordThree.setOnClickListener(new RecordOneBookListener(this, bookId3));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		
			// Shown after any branch, including one whose inner JSONException left some slots
			// unfilled.
			yueduRecord.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the hot-word layout from hotWordStart to the end of the array, each word opening a
	 * search on tap; it does nothing while hotWords is null.
	 */
	public final void refreshHotWords() {
		if (this.hotWords != null) {
			hotLayout.setVisibility(View.VISIBLE);
			hotLayout.removeAllViews();
			for (int i = hotWordStart; i < hotWords.length; i++) {
				final String w = hotWords[i];
				TextView hotword = new TextView(activity);
				hotword.setText(w);
				hotword.setGravity(Gravity.CENTER);
				hotword.setBackgroundResource(R.drawable.quicklunch_hotwords_bg);
				hotword.setPadding(activity.dp(8.0F), activity.dp(5.0F), activity.dp(8.0F), activity.dp(5.0F));
				hotword.setTextColor(getResources().getColor(R.color.white));
				hotword.setOnClickListener(new HotWordClickListener(this, w));
				hotLayout.addView(hotword, new VariablePredicateLayoutParams(15, 10));
			}
			// Advances by the number of children now in the layout. Example: 10 words, start 0, 10
			// children gives 10, which wraps to 0.
			hotWordStart = hotWordStart + hotLayout.getChildCount();
			if (hotWordStart >= hotWords.length) {
				hotWordStart = 0;
			}
		}
	}

	/**
	 * Set in onCreate and shared by the four navigation layouts.
	 */
	View.OnClickListener clickListener;
	
	/**
	 * Resolves a string resource through the activity's resources; bindRecords and the failure
	 * text use it.
	 */
	private String getStringById(int id) {
		return getResources().getString(id);
	}
}
