/*
 * Shows a "fast book" store page: a header gallery of featured books with a page indicator and
 * arrows, and a pull-to-refresh list of books with a footer that jumps back to the top. onCreate
 * wires the views and listeners and calls loadData, which requests the book list for the app's
 * site type through a DataCallback, but only while recommendArray is still null. The static
 * helpers take the activity as owner: buildGallery turns galleryArray into inflated gallery pages,
 * and bindBookList turns recommendArray into BookItem lists and group start indices. showBookMenu
 * and dismissBookMenu share the moreMenuPopup field for the per-book popup menu.
 */
package com.jaltelio.QDReader.ui.v3;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.adapter.BookListAdapter;
import com.jaltelio.QDReader.callback.ViewLoadCallback;
import com.jaltelio.QDReader.AppConfig2.Logger;
import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.AppConfig.BookStore;
import com.jaltelio.QDReader.components.RequestSender;
import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.core.network.HttpClientHolder;
import com.jaltelio.QDReader.json.ActiveCodeTask;
import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.model.ShelfBookItem;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.controller.ReadController;
import com.jaltelio.QDReader.ui.widget.CheckAwardsPopup;
import com.jaltelio.QDReader.ui.widget.QDImageView;
import com.jaltelio.QDReader.ui.widget.QDPopupWindow;
import com.jaltelio.QDReader.ui.widget.QDViewPager;
import com.jaltelio.QDReader.ui.widget.RefreshListView.PullToRefreshListView;
import com.quararex.cloudary.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 快本
 */
public class FastBookActivity extends BaseActivity implements
		ViewLoadCallback {

	private TextView titleView;
	private ImageView pointIndicator;
	private ImageView rightArrow;
	private ImageView leftArrow;
	private ViewPager galleryPager;
	/**
	 * Once this is non-null, loadData sends no new request.
	 */
	public JSONArray recommendArray;
	JSONArray galleryArray;

	public ReadController presenter;
	private CheckAwardsPopup dataLoader;
	PullToRefreshListView listView;
	LinearLayout loadingView;
	public RecommendAdapter fastAdapter;
	ActiveCodeTask apiHelper;
	String requestUrl;
	/**
	 * noImageMode is true when the setting SettingBookStoreNoImage is "1".
	 */
	boolean noImageMode, isRefreshing;
	LinearLayout footerView;
	LayoutInflater inflater;
	JSONObject headerInfo;
	GalleryAdapter adapter;
	private QDViewPager myGallery;
	View headerView;

	TextView toTopView;
	/**
	 * The current gallery page, used when the page indicator is drawn.
	 */
	int selectedIndex = 0;
	/**
	 * bookList receives every parsed item and topBookList only those with OrderIdEx 1; the list
	 * adapter is given topBookList.
	 */
	ArrayList topBookList = new ArrayList(), bookList = new ArrayList();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.bookstore_fast_book);
		titleView = (TextView) findViewById(R.id.title_fast_book);
		presenter = new ReadController(this);
		ReadController controller = presenter;
		inflater = LayoutInflater.from(this);
		loadingView = (LinearLayout) findViewById(R.id.bookstore_loading);
		headerView = (LinearLayout) inflater.inflate(
				R.layout.bookstore_sitetype_gallery, null);

		myGallery = (QDViewPager) headerView.findViewById(R.id.myGallery);
		myGallery.setParentPager(galleryPager);
		pointIndicator = (ImageView) headerView.findViewById(R.id.point);
		leftArrow = (ImageView) headerView.findViewById(R.id.left_arrow);
		rightArrow = (ImageView) headerView.findViewById(R.id.right_arrow);

		listView = (PullToRefreshListView) findViewById(R.id.lstRecommendlist);
		listView.addHeaderView(headerView);
		isRefreshing = false;
		footerView = (LinearLayout) inflater.inflate(
				R.layout.bookstore_recomend_footer, null);
		listView.addFooterView(footerView);
		toTopView = (TextView) footerView.findViewById(R.id.to_top);
		// The footer stays invisible until bindBookList has at least one item.
		footerView.setVisibility(View.INVISIBLE);
		titleView.setText("快本");
		loadData();

		// The title and the footer share ToTopClickListener.
		titleView.setOnClickListener(new ToTopClickListener(this));
		leftArrow.setOnClickListener(new LeftArrowListener(this));
		rightArrow.setOnClickListener(new RightArrowListener(this));
        myGallery.setPageListener(new PageChangeListener(this));
		footerView.setOnClickListener(new ToTopClickListener(this));
		listView.setRefreshListener(new FastBookRefreshListener(this));
	}

	/**
	 * Uses the QDBookId extra key, the same key FansListActivity reads.
	 */
	public final void openBook(int bookId) {

		Intent intent = new Intent();
		intent.putExtra("QDBookId", bookId);
		intent.setClass(this, ShowBookActivity.class);
		startActivity(intent);
	}

	/**
	 * Holds the inflated gallery page views; buildGallery fills it and getGalleryItems hands out
	 * this same list, not a copy.
	 */
	private List galleryItems = new ArrayList();
	Handler handler = new GalleryHandler(this);

	@Override
	public final void loadData() {
		// apiHelper is created lazily and then reused.
		if (apiHelper == null)
			apiHelper = new ActiveCodeTask(this);

		if (recommendArray == null) {
			noImageMode = SettingsStore.getString(
					"SettingBookStoreNoImage", "0").equalsIgnoreCase("1");
			// app.siteTypeId is substituted into the format placeholder of bookListUrl.
			requestUrl = String.format(UrlConstants.bookListUrl,
					app.siteTypeId);
			DataCallback callback = new DataCallback(this);
			dataLoader = new CheckAwardsPopup(requestUrl, callback, loadingView);
			RequestSender.send(requestUrl, callback, loadingView);
		}
	}

	/**
	 * One listener serves both the read and add-to-shelf buttons of the popup; it tells them apart
	 * from the position tag.
	 */
	View.OnClickListener menuClickListener = new MoreMenuClickListener(this);
	BookListAdapter bookListAdapter;

	/**
	 * position is used as an index into topBookList, so it must be a position in that list.
	 */
	public final void showBookMenu(View view, int position) {
		View menuView = inflater.inflate(
				R.layout.bookstore_complete_view_item_menu, null);
		View readBookView = menuView
				.findViewById(R.id.book_list_item_menu_read);
		TextView addShelfBookView = (TextView) menuView
				.findViewById(R.id.book_list_item_add_shelf);
		readBookView.setOnClickListener(menuClickListener);
		addShelfBookView.setOnClickListener(menuClickListener);

		// Looks up the shelf record for this book and the current user; both a missing record and
		// shelfStatus -100 leave the add button enabled.
		ShelfBookItem tag = BookStore.getRecordByBookId(
				((BookItem) topBookList.get(position)).bookId,
				StatConfig.getUserId());

		if ((tag != null) && (tag.shelfStatus != -100)) {
			addShelfBookView.setEnabled(false);
			addShelfBookView.setText(R.string.yijiaru_shujia);
		}

		// The position is stored as a tag so the shared listener can find the book.
		readBookView.setTag(Integer.valueOf(position));
		addShelfBookView.setTag(Integer.valueOf(position));
		// The transparent background is
		// what lets an outside touch dismiss the popup on older Android.
		moreMenuPopup = new QDPopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		moreMenuPopup.setOutsideTouchable(true);
		moreMenuPopup.setAnimationStyle(R.style.book_more_menu_popop_ani);
		ColorDrawable background = new ColorDrawable(0);
		moreMenuPopup.setBackgroundDrawable(background);
		moreMenuPopup.update();
		// The vertical offset is the negative length_53 dimension in pixels, truncated to int, so
		// the popup is pulled up by that amount over the anchor.
		moreMenuPopup.showAsDropDown(view, 0, (int) -getResources()
				.getDimension(R.dimen.length_53));
	}

	/**
	 * Each showBookMenu call replaces this with a new popup, so dismissBookMenu closes only the
	 * latest one.
	 */
	QDPopupWindow moreMenuPopup;

	public final void dismissBookMenu() {
		if (moreMenuPopup != null)
			moreMenuPopup.dismiss();
	}

	View.OnClickListener moreClickListener = new AddShelfClickListener(this);
	private View.OnClickListener itemClickListener = new FastBookItemClickListener(this);
	JSONObject currentItem = null;
	BookItem book;
	/**
	 * groupCount counts GroupId changes while parsing; secondGroupIndex and thirdGroupIndex hold
	 * the indices where the second and third groups start, with 0 meaning not yet set.
	 */
	int secondGroupIndex = 0, thirdGroupIndex = 0, groupCount = 0;
	ArrayList itemList = new ArrayList();
	ArrayList pageList = new ArrayList();

	/**
	 * Static accessors give classes that hold only the activity access to its private fields.
	 */
	static ImageView getPointView(FastBookActivity activity) {
		return activity.pointIndicator;
	}

	static QDViewPager getGalleryView(FastBookActivity activity) {
		return activity.myGallery;
	}

	static CheckAwardsPopup getDataLoader(FastBookActivity activity) {
		return activity.dataLoader;
	}

	/**
	 * Pages are inflated only on the first call, while adapter is null; later calls only notify
	 * the adapter, so changes to galleryArray after that are not inflated again.
	 */
	static void buildGallery(FastBookActivity owner) {
		owner.headerView.setVisibility(View.VISIBLE);
		if (owner.adapter == null) {
			owner.adapter = new GalleryAdapter(owner);

			// removeAll with the list itself empties it before the pages are rebuilt.
			owner.galleryItems.removeAll(owner.galleryItems);
			for (int i = 0; i < owner.galleryArray.length(); i++) {
				JSONObject curItem;
				try {
					curItem = owner.galleryArray.getJSONObject(i);
				} catch (Exception e) {
					e.printStackTrace();
					curItem = null;
				}
				// An item that cannot be read ends the loop, and no later items get pages.
				if (curItem == null)
					break;
				RelativeLayout itemView = (RelativeLayout) owner.inflater
						.inflate(R.layout.recommend_gallery_item, null);
				QDImageView cover = (QDImageView) itemView
						.findViewById(R.id.recommend_header_cover);
				TextView info = (TextView) itemView
						.findViewById(R.id.book_infor);
				TextView name = (TextView) itemView.findViewById(R.id.book_name);
				TextView author = (TextView) itemView
						.findViewById(R.id.book_author);

				// "<br>" tags are removed from the description.
				info.setText(curItem.optString("Description").replaceAll("<br>",
						""));
				name.setText(curItem.optString("BookName"));
				// Since optString does not return null, the length test decides: an empty
				// AuthorName hides the author line.
				if ((curItem.optString("AuthorName") == null)
						|| (curItem.optString("AuthorName").length() <= 0)) {
					author.setVisibility(View.GONE);
				} else {
					author.setVisibility(View.VISIBLE);
					author.setText(curItem.optString("AuthorName") + "/著");
				}
				boolean canLoadImage = SettingsStore.getString(
						"SettingBookStoreNoImage", "0").equalsIgnoreCase("0");

				// A positive BookId loads the cover by book id; otherwise a non-empty BookStatus
				// is used as an image URL; with neither, the cover is left as inflated. It is
				// hidden only when the no-image setting is on and HttpClientHolder.canLoadImage is
				// also false; for example, setting "1" with canLoadImage true still shows it.
				if (curItem.optInt("BookId") > 0) {
					if (!canLoadImage
							&& !HttpClientHolder.canLoadImage(owner)) {
						cover.setVisibility(View.GONE);
					} else {
						cover.setVisibility(View.VISIBLE);
						cover.loadImageWithRequest(curItem.optInt("BookId"),
								new CoverLoadCallback(owner, itemView), null);
					}
				} else if ((curItem.optString("BookStatus") != null)
						&& (curItem.optString("BookStatus").length() > 0)) {
					if (!canLoadImage
							&& !HttpClientHolder.canLoadImage(owner)) {
						cover.setVisibility(View.GONE);
					} else {
						cover.setVisibility(View.VISIBLE);
						cover.loadUrl(curItem.optString("BookStatus"), null);
					}
				}

				owner.galleryItems.add(itemView);
			}
			owner.myGallery.setAdapter(owner.adapter);
			// The indicator bitmap is drawn from a corner radius built from 20, the page count and
			// the selected index.
			owner.pointIndicator.setImageBitmap(owner.createIndicatorBitmap(
					owner.getCornerRadius(20.0f),
					owner.galleryArray.length(), owner.selectedIndex));
		}

		owner.adapter.notifyDataSetChanged();
	}

	static void bindBookList(FastBookActivity owner) {
		if (owner.fastAdapter != null) {
			JSONObject fastJson = owner.headerInfo;
			RecommendAdapter fast = owner.fastAdapter;
		}
		owner.listView.setVisibility(View.VISIBLE);

		if (owner.recommendArray != null) {
			// Lists and counters are reset so a repeat call rebuilds from scratch.
			owner.bookList.clear();
			owner.topBookList.clear();
			owner.groupCount = 0;
			owner.secondGroupIndex = 0;
			owner.thirdGroupIndex = 0;
			for (int i = 0; i < owner.recommendArray.length(); i++) {
				owner.currentItem = owner.recommendArray.optJSONObject(i);
				owner.book = new BookItem();
				owner.book.bookId = owner.currentItem.optInt("BookId");
				owner.book.bookName = owner.currentItem.optString("BookName");
				owner.book.description = owner.currentItem
						.optString("Description");
				owner.book.groupId = owner.currentItem.optInt("GroupId");
				owner.book.groupName = owner.currentItem
						.optString("GroupName");
				owner.book.orderIdEx = owner.currentItem.optInt("OrderIdEx");
				owner.book.isShowCover = owner.currentItem
						.optInt("IsShowCover");
				owner.book.categoryName = owner.currentItem
						.optString("CategoryName");
				owner.book.authorName = owner.currentItem
						.optString("AuthorName");
				owner.book.wholeSale = owner.currentItem.optInt("WholeSale");
				owner.book.bssReadTotal = owner.currentItem
						.optLong("BssReadTotal");
				owner.book.bssRecomTotal = owner.currentItem
						.optLong("BssRecomTotal");

				owner.bookList.add(owner.book);
				if (owner.currentItem.optInt("OrderIdEx") == 1) {
					owner.topBookList.add(owner.book);
				}
				// For GroupIds [5,5,7,7,9], groupCount becomes 1 at i=2, so secondGroupIndex=2,
				// and becomes 2 at i=4, so thirdGroupIndex=4. Index 0 never needs recording
				// because groupCount is still 0 there.
				if ((i > 0)
						&& (owner.recommendArray.optJSONObject(i - 1)
								.optInt("GroupId") != owner.book.groupId)) {
					owner.groupCount += 1;
				}
				if ((owner.groupCount == 1) && (owner.secondGroupIndex == 0)) {
					owner.secondGroupIndex = i;
					Logger.log("set sencond:"
							+ owner.secondGroupIndex);
				}
				if ((owner.groupCount == 2) && (owner.thirdGroupIndex == 0)) {
					owner.thirdGroupIndex = i;
					Logger.log("set third:"
							+ owner.thirdGroupIndex);
				}
				BookItemCallback callback = new BookItemCallback(owner);
				callback.listView = owner.listView;
				callback.clickListener = owner.itemClickListener;
				callback.moreClickListener = owner.moreClickListener;
				// The adapter is created once, so only the first item's callback reaches it.
				if (owner.bookListAdapter == null) {
					owner.bookListAdapter = new BookListAdapter(
							owner, owner.topBookList, callback);
				}
				owner.listView.setAdapter(owner.bookListAdapter);
				owner.bookListAdapter.setData(owner.topBookList);
				// These run inside the loop, so the footer and the back-to-top label appear only
				// when recommendArray has at least one item.
				owner.footerView.setVisibility(View.VISIBLE);
				owner.toTopView.setVisibility(View.VISIBLE);
				owner.toTopView.setText(owner.getString(R.string.huidaodingbu));
			}
		}
	}

	static List getGalleryItems(
			FastBookActivity activity) {
		return activity.galleryItems;
	}
	
}
