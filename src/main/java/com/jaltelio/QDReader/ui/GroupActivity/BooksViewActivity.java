/*
 * Hosts the bookshelf screen: a sliding drawer lists shelves and history entries, and a shared
 * BooksAdapter shows the books of the selected entry. refreshBookList rebuilds the entry lists
 * from ShelfDataHelper and the login state, then hands one list to the adapter and all entries to
 * the drawer's ShelfListView. Drawer selection, intents, the back key and activity results all end
 * in selectItem or refreshBookList. Edit and share modes are switched through editMode and
 * mirrored into the adapter. Guide popups are posted on uiHandler after a refresh, and list type,
 * screen mode and sort field persist in SettingsStore.
 */
package com.jaltelio.QDReader.ui.GroupActivity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.AppConfig2.Logger;
import com.jaltelio.QDReader.core.BookStoreApi;
import com.jaltelio.QDReader.model.BookInfo;
import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.MainGroupActivity;
import com.jaltelio.QDReader.ui.loader.RecommendLoader;
import com.jaltelio.QDReader.ui.view.GuideReadingView;
import com.jaltelio.QDReader.ui.view.BooksAdapter;
import com.jaltelio.QDReader.ui.view.AdapterListener;
import com.jaltelio.QDReader.ui.view.ShelfListView;
import com.jaltelio.QDReader.ui.widget.MoreMenuDialog;
import com.jaltelio.QDReader.ui.widget.QDSlidingPaneLayout;
import com.jaltelio.QDReader.ui.widget.SortDialogBuilder;
import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.util.ShelfDataHelper;
import com.quararex.cloudary.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BooksViewActivity extends BaseActivity {
	PopupWindow guidePopup01;
	public RelativeLayout shareBookLayout;
	BookStoreApi localBookStore;
	QDSlidingPaneLayout slidingPaneLayout;
	ImageView topMoreView;
	ImageView searchButton;
	TextView titleText;
	public TextView selectedCountText;
	ImageView loadingIcon;
	RelativeLayout backDrawer;
	ShelfListView shelfListView;
	ImageView drawerAvatar;
	TextView vipLevelText;
	TextView nicknameText;
	RelativeLayout drawerContainer;
	LayoutInflater layoutInflater;

	View guideView;
	PopupWindow guidePopup03;
	PopupWindow guidePopup04;
	PopupWindow guidePopupExtra;
	GuideReadingView dayRecommendView;
	/**
	 * Starts at -1; refreshBookList posts the fourth guide only when this is 0.
	 */
	int newMissionFlag = -1;
	Button editOkButton;
	Button editCancelButton;
	Button cancelButton;
	/**
	 * Set by queueItemAction so that the drawer selection is stored here instead of being applied
	 * at once.
	 */
	PendingAction pendingAction;
	int pendingIndex;
	String sortOrderKey;
	String recommendState;
	public String sortField;
	String recommendKey;
	/**
	 * Toggled between 0 and 1 by switchListType and persisted under SettingListType.
	 */
	public int listType;
	/**
	 * 0 makes the adapter show historyItems; any other value shows localItems. It is forced to 0
	 * when logged in.
	 */
	public int screenMode;
	// 1 shows the share bar while editing
	public int editMode = 0;
	public BooksAdapter booksAdapter;
	public ArrayList<BookItem> shelfItems;
	public ArrayList<BookItem> historyItems;
	public RecommendLoader recommendLoader;
	/**
	 * Every guide popup and new-mission tip is posted through this handler.
	 */
	Handler uiHandler = new UiHandler(this);
	/**
	 * onPause sets this from the guide view's visibility, and showNewMissionTip posts the tip only
	 * while it is true.
	 */
	boolean shouldShowGuide = true;
	InputMethodManager inputMethodManager;
	public ArrayList<BookItem> localItems;
	AdapterListener adapterCallback = new AdapterListenerImpl(this);
	View.OnClickListener clickListener = new ClickListener(this);
	BroadcastReceiver refreshReceiver = new RefreshReceiver(this);
	
	public int unusedFlag = 0;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inputMethodManager = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		setContentView(R.layout.booksview_activity);
		layoutInflater = LayoutInflater.from(this);

		slidingPaneLayout = (QDSlidingPaneLayout) findViewById(R.id.sliding_pane_layout);
		slidingPaneLayout.initPane();
		slidingPaneLayout.initShadow();
		slidingPaneLayout.initEdge();

		topMoreView = (ImageView) findViewById(R.id.main_top_more);
        searchButton = (ImageView) findViewById(R.id.main_top_search);
		titleText = (TextView) findViewById(R.id.main_top_textview);
		loadingIcon = (ImageView) findViewById(R.id.main_top_loading);

		LinearLayout leftDrawer = (LinearLayout) findViewById(R.id.left_drawer);
		ViewGroup.LayoutParams lp = leftDrawer.getLayoutParams();
		// Any layout width below half the display, including the negative MATCH_PARENT and
		// WRAP_CONTENT constants, becomes 87.5% of the display. For example, on a 720 px display a
		// width of 300 becomes 630.
		if (lp.width < getWindowManager().getDefaultDisplay().getWidth() / 2) {
			lp.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * (0.875));
		}
		leftDrawer.setLayoutParams(lp);

		backDrawer = (RelativeLayout) findViewById(R.id.back_drawer);
		drawerAvatar = (ImageView) findViewById(R.id.left_drawer_img);
		vipLevelText = (TextView) findViewById(R.id.left_drawer_viplevel);
		nicknameText = (TextView) findViewById(R.id.left_drawer_nickname);
		drawerContainer = (RelativeLayout) findViewById(R.id.left_drawer_container);

		dayRecommendView = (GuideReadingView) findViewById(R.id.booksview_activity_dayrecommend);

		shareBookLayout = (RelativeLayout) findViewById(R.id.share_book_layout);
		selectedCountText = (TextView) findViewById(R.id.selected_book_count_txt);
		editOkButton = (Button) findViewById(R.id.main_edit_ok);
		editCancelButton = (Button) findViewById(R.id.main_edit_cancel_sharebookstore);
		cancelButton = (Button) findViewById(R.id.main_top_cancel);

		shelfListView = new ShelfListView(this);
		drawerContainer.addView(shelfListView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		topMoreView.setOnClickListener(clickListener);
        searchButton.setOnClickListener(clickListener);
		titleText.setOnClickListener(clickListener);
		drawerAvatar.setOnClickListener(clickListener);
		nicknameText.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
		editOkButton.setOnClickListener(clickListener);
		editCancelButton.setOnClickListener(clickListener);
	
		slidingPaneLayout.setPaneListener(new DrawerPaneListener(this));
		// The adapter is both the pane's bound adapter and the view added to backDrawer, and it
		// backs the drawer list as well, so all three show the same state.
		booksAdapter = new BooksAdapter(this, adapterCallback, dayRecommendView);
		slidingPaneLayout.bindAdapter(booksAdapter);
		backDrawer.addView(booksAdapter, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		shelfListView.setAdapter(booksAdapter);
		dayRecommendView.refresh();

		if (Integer.parseInt(SettingsStore.getValue(
				"SettingListTypeInited", "0")) == 0) {
			// list type defaults to 1 the first time
			SettingsStore.putValue("SettingListType", "1");
			SettingsStore
					.putValue("SettingListTypeInited", "1");
		}

		listType = Integer.parseInt(SettingsStore.getValue(
				"SettingListType", "1"));
		
		screenMode = Integer.parseInt(SettingsStore.getValue(
				"SettingBooksViewScreen", "0"));
		
		// A logged-in user always starts on screen mode 0, whatever was saved.
		if(userInfo.isLoggedIn()) {
			screenMode = 0;
		}

		sortField = SettingsStore.getValue(
				"SettingSortField", "");

		recommendLoader = new RecommendLoader(this, null);
		
		// Further setup runs in AfterInitTask only after the base activity's initialisation.
		runAfterInit(new AfterInitTask(this));
	}
	
	// recommended books minus the ones the user removed
    public static int getRecommendCount() {
    	int count = 0;
    	// For example, SettingRecommend "3,5,7" with SettingRecommendRemoved "5" yields 3 - 1 = 2,
    	// because each equal pair of ids subtracts one.
    	String recommend = SettingsStore.getValue("SettingRecommend", "");
    	String[] recommendIds = recommend.split(",");
		String removedRecommend = SettingsStore.getValue("SettingRecommendRemoved", "");
		String[] removedRecommendIds = removedRecommend.split(",");
		
		if(recommendIds != null && recommendIds.length > 0) {
			count = recommendIds.length;
			
			if(removedRecommendIds != null && removedRecommendIds.length > 0) {
				int removeCount = 0;
				for(String r : recommendIds) {
					for(String s : removedRecommendIds) {
						if(s.equals(r)) {
							removeCount++;
						}
					}
				}
				
				count = count - removeCount;
			}
		}
		
		return count;
	}

	public final ArrayList<BookInfo> loadRecommendList() {
		ArrayList<BookInfo> result = new ArrayList<BookInfo>();
		// The list is fetched synchronously through a new BookStoreApi. A null response yields an
		// empty list.
		JSONArray json = new BookStoreApi(this).getRecommendList();
		if (json != null) {
			String removedRecommend = SettingsStore.getValue(
					"SettingRecommendRemoved", "");
			String[] removedBookIds = removedRecommend.split(",");
			
			for (int i = 0, size = json.length(); i < size; i++) {
				BookInfo info = new BookInfo();
				JSONObject item = json.optJSONObject(i);
				info.bookId = item.optInt("BookId");
				info.authorName = item.optString("AuthorName");
				info.enableLease = item.optInt("EnableBookUnitLease");
				info.enableBuy = item.optInt("EnableBookUnitBuy");
				info.bookName = item.optString("BookName");
				info.lastChapterUpdateTime = item
						.optLong("LastChapterUpdateTime");
				info.valid = true;
				info.description = item.optString("Description");
				info.source = "qd";
				
				boolean removed = false;
				for(String removedBookId : removedBookIds) {
					// Ids are compared as strings, so book 42 is dropped when "42" appears among
					// the comma-separated removed ids.
					if(removedBookId.equals("" + info.bookId)) {
						removed = true;
						break;
					}
				}
				
				if(removed)
					continue;

				result.add(info);
			}
		}
		return result;
	}

	public final BookInfo loadIntellRecommend() {
		BookInfo info = new BookInfo();

		// A missing response, a missing IntellRecommend array or an empty array all throw here,
		// and the method then returns null instead of a partly filled BookInfo.
		try {
			JSONObject bookItem = new BookStoreApi(this).getIntellRecommend()
					.optJSONArray("IntellRecommend").getJSONObject(0);

			info.bookId = bookItem.optInt("BookId");
			info.authorName = bookItem.optString("AuthorName");
			info.enableLease = bookItem.optInt("EnableBookUnitLease");
			info.enableBuy = bookItem.optInt("EnableBookUnitBuy");
			info.bookName = bookItem.optString("BookName");
			info.lastChapterUpdateTime = bookItem
					.optLong("LastChapterUpdateTime");
			info.valid = true;
			info.description = bookItem.optString("Description");
			info.source = "qd";
		} catch (Exception e) {
			e.printStackTrace();
			info = null;
		}

		return info;
	}

	private void showNewMissionTip() {
		// The tip is posted only for user id 0 and only when the stored tip text contains "login".
		if(userInfo.getUserId() == 0L) {
			final String newMissionTip = SettingsStore.getValue(
					"SettingForNewMission", "");
			if(newMissionTip.contains("login") && shouldShowGuide) {
				uiHandler.post(new NewMissionRunnable(this, newMissionTip));
			}
		}
	}

	public final void refreshBookList() {
		try {
			// Restoring the top bar first undoes any edit-mode bar state before the lists are
			// rebuilt. A failure there is logged and does not stop the refresh.
			restoreTopBar();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// When logged in, the list is a header entry with id -1, then the stored shelves, then an
		// entry with id -100. The adapter gets this whole list.
		if (userInfo.isLoggedIn()) {
            shelfItems = new ArrayList<BookItem>();
			BookItem shelf = new BookItem();
			shelf.name = getResString(R.string.wode_shujia);
			shelf.id = -1;
			shelfItems.add(shelf);

			localItems = ShelfDataHelper.getShelfList();
			shelfItems.addAll(localItems);
			
			BookItem catchedItem = new BookItem();
			catchedItem.name = getResString(R.string.liulanjilu);
			catchedItem.id = -100;
			shelfItems.add(catchedItem);

			if (booksAdapter != null) {
				booksAdapter.reload(shelfItems, screenMode, listType, sortField);
			}

			shelfListView.setShelfData(shelfItems);
		} else {
			historyItems = new ArrayList<BookItem>();
			BookItem shelf = new BookItem();
			shelf.id = -1;
			shelf.name = getResString(R.string.zuijinyuedu);
			shelf.itemType = 0;
			historyItems.add(shelf);
			
			BookItem toRead = new BookItem();
			toRead.id = -2;
			toRead.name = getResString(R.string.wanben_tehui);
			toRead.itemType = 0;
			historyItems.add(toRead);

			BookItem vipItem = new BookItem();
			vipItem.id = 0;
			vipItem.name = "VIP书架";
			vipItem.itemType = 0;
			historyItems.add(vipItem);

			// The fixed entries use ids -1, -2, 0, 1, 2 and 3, so recent-history names start at id
			// 4.
			BookItem fixtureItem0 = new BookItem();
			fixtureItem0.id = 1;
			fixtureItem0.name = getResString(R.string.shujia_yi);
			fixtureItem0.itemType = 0;
			historyItems.add(fixtureItem0);

			BookItem fixtureItem1 = new BookItem();
			fixtureItem1.id = 2;
			fixtureItem1.name = getResString(R.string.shujia_er);
			fixtureItem1.itemType = 0;
			historyItems.add(fixtureItem1);

			BookItem fixtureItem2 = new BookItem();
			fixtureItem2.id = 3;
			fixtureItem2.name = getResString(R.string.shujia_san);
			fixtureItem2.itemType = 0;
			historyItems.add(fixtureItem2);

			String sh = ShelfDataHelper.getRecentHistory(userInfo.getUserId());
			if (sh != null && !"".equals(sh)) {
				String[] historyNames = sh.split(",");
				for (int i = 0, size = historyNames.length; i < size; i++) {
					BookItem item = new BookItem();
					// For example, a history string "a,b" adds entries with ids 4 and 5 in that
					// order.
					item.id = 4 + i;
					item.name = historyNames[i];
					item.itemType = 0;
					historyItems.add(item);
				}
			}
			
			BookItem catchedItem = new BookItem();
			catchedItem.id = -100;
			catchedItem.name = getResString(R.string.liulanjilu);
			catchedItem.itemType = 0;
			historyItems.add(catchedItem);

			localItems = ShelfDataHelper.getShelfList();
			BookItem localBooksItem = new BookItem();
			localBooksItem.id = 0;
			localBooksItem.name = getResString(R.string.bendishu);
			// A separate local list gets an id-0 entry at its head. screenMode decides whether the
			// adapter shows the history list or this local list, while the drawer receives both
			// lists joined.
			localItems.add(0, localBooksItem);
			
			if (booksAdapter != null) {
				if(screenMode == 0) {
					booksAdapter.reload(historyItems, screenMode, listType, sortField);
				} else {
					booksAdapter.reload(localItems, screenMode, listType, sortField);
				}
			}
			
			ArrayList<BookItem> allItems = new ArrayList<BookItem>();
			allItems.addAll(historyItems);
			allItems.addAll(localItems);

			shelfListView.setShelfData(allItems);
		}

		booksAdapter.notifyChanged();
		// Each guide waits on its own stored state field and is delayed on uiHandler so that it
		// appears after the refreshed list is drawn.
		if ("-1".equals(sortOrderKey)) {
			uiHandler.postDelayed(new ShowGuide01Task(this), 2000L);
		}

		if (userInfo.loginCount >= 2L && "0".equals(sortOrderKey)
				&& "-1".equals(recommendState)) {
			uiHandler.postDelayed(new ShowGuide03Task(this), 500L);
		}

		int shelfBookCount = 0;
		if(userInfo.isLoggedIn()) {
			// The count is read from the first entry of whichever list is active. A value of 5 or
			// more can trigger the fourth guide.
			shelfBookCount = shelfItems.get(0).count;
		} else {
			shelfBookCount = historyItems.get(0).count;
		}

		if (shelfBookCount >= 5 && newMissionFlag == 0
				&& "-1".equals(recommendKey)) {
			uiHandler.postDelayed(new ShowGuide04Task(this), 500L);
		}
		
		if(shelfListView != null) {
			shelfListView.refresh();
		}
	}

	/**
	 * Each view is null-checked because refreshBookList may call this before every view is bound.
	 */
	public final void restoreTopBar() {
		if (slidingPaneLayout != null) {
			slidingPaneLayout.resetPane();
		}

		if (titleText != null) {
			titleText.setVisibility(View.VISIBLE);
		}
		if (searchButton != null) {
			searchButton.setVisibility(View.VISIBLE);
		}
		if (topMoreView != null) {
			topMoreView.setVisibility(View.VISIBLE);
		}

		if (cancelButton != null) {
			cancelButton.setVisibility(View.GONE);
		}
	}

	public final void showMoreMenu() {
		if (!isFinishing()) {
			MoreMenuDialog dlg = new MoreMenuDialog(this);
			// The order of these addItem calls sets each entry's position as seen by
			// MoreMenuItemListener.
			dlg.addItem(getString(R.string.shujia_shitu_qiehuan));
			dlg.addItem(getString(R.string.tongbu_shujia));
			dlg.addItem(getString(R.string.piliang_guanli));
			dlg.addItem(getString(R.string.pai_xu));
			dlg.addItem(getString(R.string.fenxiang_wode_shujia));
			dlg.addItem(getString(R.string.qiehuan_xinlao_shujia));
			// The extra entry is added only for a user channel that starts with "C" or equals
			// "36", ignoring case.
			if(userInfo.userChannel.startsWith("C") || userInfo.userChannel.equalsIgnoreCase("36")) {
				dlg.addItem(getString(R.string.dianwo_yingyou_jinyou));
			}
			dlg.setOnItemClickListener(new MoreMenuItemListener(this));
        	dlg.showAt(topMoreView);
		}
	}

	public final void showGuide01() {
		if (!isFinishing()) {
			View contentView = layoutInflater.inflate(
					R.layout.bookstore_popupwindow_01, null);

			ImageView btnClick = (ImageView) contentView
					.findViewById(R.id.bookstore_popupwindow_click_btn);
			btnClick.setOnClickListener(clickListener);

			Rect frame = new Rect();
			// The popup is measured against the parent activity's window, because this activity
			// runs inside a group host.
			Window window = getParent().getWindow();
			window.getDecorView().getWindowVisibleDisplayFrame(frame);

			// The top padding of frame.top keeps the guide content below the area the visible
			// display frame excludes at the top.
			contentView.setPadding(dp(2.0f), frame.top, 0, 0);

			guidePopup01 = new PopupWindow(contentView);
			guidePopup01.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			guidePopup01.setHeight(ViewGroup.LayoutParams.FILL_PARENT);

			guidePopup01.setFocusable(true);
			guidePopup01.setTouchable(true);
			guidePopup01.setOutsideTouchable(true);
			guidePopup01.setAnimationStyle(R.style.BookStoreGuide_PopWindow_Style);
			guidePopup01.setBackgroundDrawable(new BitmapDrawable());

			// Failures while showing the popup are ignored. The status flag below is still written
			// either way.
			try {
				guidePopup01.showAtLocation(this.slidingPaneLayout, Gravity.TOP, 0, 0);
				guidePopup01.update();
			} catch (Exception e) {
			}

			SettingsStore.putValue(
					"SettingBookStoreGuidePopupWindowStatus_01", "0");
		}
	}

	public final void dismissGuide01() {
		try {
			if (guidePopup01 != null) {
				guidePopup01.dismiss();
			}
		} catch (Exception e) {
		}
	}

	public final void showGuide04() {
		if (!isFinishing()) {
			View contentView = layoutInflater.inflate(
					R.layout.bookstore_popupwindow_04, null);
			Rect frame = new Rect();
			Window window = getParent().getWindow();
			window.getDecorView().getWindowVisibleDisplayFrame(frame);
			contentView.setPadding(0, frame.top, 0, 0);

			// This guide is attached to the pane and centred, with a y offset of 20. Touches go to
			// Guide04TouchListener.
			contentView.setOnTouchListener(new Guide04TouchListener(this));
			guidePopup04 = new PopupWindow(contentView);
			guidePopup04.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			guidePopup04.setHeight(ViewGroup.LayoutParams.FILL_PARENT);

			guidePopup04.setFocusable(true);
			guidePopup04.setTouchable(true);
			guidePopup04.setOutsideTouchable(true);
			guidePopup04
					.setAnimationStyle(R.style.BookStoreGuide_PopWindow_Style);
			guidePopup04.setBackgroundDrawable(new BitmapDrawable());

			try {
				guidePopup04.showAtLocation(this.slidingPaneLayout, Gravity.CENTER, 0,
						20);
				guidePopup04.update();
			} catch (Exception e) {
			}

			SettingsStore.putValue(
					"SettingBookStoreGuidePopupWindowStatus_04", "0");
		}
	}

	public final void dismissGuide04() {
		try {
			if (guidePopup04 != null) {
				guidePopup04.dismiss();
			}
		} catch (Exception e) {
		}
	}
	
	public final void showGuide03() {
		if (!isFinishing()) {
			View contentView = layoutInflater.inflate(
					R.layout.bookstore_popupwindow_03, null);
			Rect frame = new Rect();
			Window window = getParent().getWindow();
			window.getDecorView().getWindowVisibleDisplayFrame(frame);
			contentView.setPadding(0, frame.top, 0, 0);

			// Built like guide 04 except for its layout, touch listener and settings key.
			contentView.setOnTouchListener(new Guide03TouchListener(this));
			guidePopup03 = new PopupWindow(contentView);
			guidePopup03.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			guidePopup03.setHeight(ViewGroup.LayoutParams.FILL_PARENT);

			guidePopup03.setFocusable(true);
			guidePopup03.setTouchable(true);
			guidePopup03.setOutsideTouchable(true);
			guidePopup03
					.setAnimationStyle(R.style.BookStoreGuide_PopWindow_Style);
			guidePopup03.setBackgroundDrawable(new BitmapDrawable());

			try {
				guidePopup03.showAtLocation(this.slidingPaneLayout, Gravity.CENTER, 0,
						20);
				guidePopup03.update();
			} catch (Exception e) {
			}

			SettingsStore.putValue(
					"SettingBookStoreGuidePopupWindowStatus_03", "0");
		}
	}

	public final void dismissGuide03() {
		try {
			if (guidePopup03 != null) {
				guidePopup03.dismiss();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The chosen item is only stored as a SelectItemAction here, and the pane is closed
	 * afterwards.
	 */
	public final void queueItemAction(BookItem item) {
		pendingAction = new SelectItemAction(this, item);
		slidingPaneLayout.closePane();
	}

	/**
	 * A package-visible static bridge so that classes outside this one can reach the private
	 * selectItem.
	 */
	static void selectItemFrom(BooksViewActivity booksViewActivity,
			BookItem item) {
		booksViewActivity.selectItem(item);
	}

	/**
	 * position comes from indexOf on the list that owns the item, so an item not in that list
	 * gives -1. When logged out, itemType 0 means the history list and any other value means the
	 * local list. A change of type clears the adapter cache and reloads it before selecting.
	 */
	private void selectItem(BookItem item) {
		int position = 0;

		if (userInfo.isLoggedIn()) {
			position = shelfItems.indexOf(item);
			if(item.name.equals(getResString(R.string.liulanjilu))) {
				trackEvent("BooksView", "", "", "NewScanRecord", "", userInfo.userKey);
			}
		} else {
			if (item.itemType == 0) {
				position = historyItems.indexOf(item);
				if(item.name.equals(getResString(R.string.liulanjilu))) {
					trackEvent("BooksView", "", "", "ScanRecord", "", userInfo.userKey);
				}
			} else {
				position = localItems.indexOf(item);
			}

			if (screenMode != item.itemType) {
				screenMode = item.itemType;
				booksAdapter.clearCache();
				if (screenMode == 0) {
					booksAdapter.reload(historyItems, screenMode, listType, sortField);
				} else {
					booksAdapter.reload(localItems, screenMode, listType, sortField);
				}
				booksAdapter.notifyChanged();
			}
		}

		// The screen mode is saved on every selection, including the logged-in path where it does
		// not change.
		SettingsStore.putValue("SettingBooksViewScreen",
				String.valueOf(screenMode));

		booksAdapter.selectPosition(position);
		booksAdapter.refreshView();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Logger.log("BooksViewActivity onRestart");
	}

	@Override
	public void onResume() {
		Logger.log("BooksViewActivity onResume");

		// Each step of onResume is wrapped on its own so that a failure in one does not skip the
		// receiver registration or the later refreshes.
		try {
			super.onResume();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (userInfo.profile != null) {
				nicknameText.setText(userInfo.profile.nickname);

				String path = userInfo.profile.getAvatarPath(userInfo);
				if (path != null && path.length() > 0) {
					Bitmap bm = BitmapFactory.decodeFile(path);
					drawerAvatar.setVisibility(ImageView.VISIBLE);
					// clip the avatar to rounded corners
					Bitmap rounded;
					if (bm == null) {
						rounded = null;
					} else {
						// A black rounded rectangle with 15 px corner radii is drawn first. The
						// bitmap is then drawn with SRC_IN, so only pixels inside the rounded
						// rectangle survive.
						rounded = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
						Canvas canvas = new Canvas(rounded);
						Paint paint = new Paint();
						Rect rect = new Rect(0, 0, bm.getWidth(), bm.getHeight());
						RectF rectF = new RectF(rect);
						paint.setAntiAlias(true);
						canvas.drawARGB(0, 0, 0, 0);
						paint.setColor(0xff000000);
						canvas.drawRoundRect(rectF, 15.0f, 15.0f, paint);
						paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
						canvas.drawBitmap(bm, rect, rect, paint);
					}
					// A file that fails to decode leaves rounded null, which clears the avatar
					// image.
					drawerAvatar.setImageBitmap(rounded);
				}

				vipLevelText.setVisibility(TextView.VISIBLE);
				// Levels 0 to 4 each map to a label. Any other level leaves the previous text in
				// place.
				if (userInfo.profile.vipLevel == 1) {
					vipLevelText
							.setText(R.string.bookstore_usercenter_sign_senior_vip);
				} else if (userInfo.profile.vipLevel == 2) {
					vipLevelText
							.setText(R.string.bookstore_usercenter_sign_primary_vip);
				} else if (userInfo.profile.vipLevel == 4) {
					vipLevelText.setText(R.string.bookstore_usercenter_sign_senior);
				} else if (userInfo.profile.vipLevel == 3) {
					vipLevelText
							.setText(R.string.bookstore_usercenter_sign_vip);
				} else if (userInfo.profile.vipLevel == 0) {
					vipLevelText
							.setText(R.string.bookstore_usercenter_sign_general);
				}
			} else {
				vipLevelText.setVisibility(TextView.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// The list is rebuilt only when the adapter is empty and not in edit mode, so an edit
			// in progress keeps its selection.
			if (booksAdapter != null && !booksAdapter.hasItems()) {
				if (!booksAdapter.isEditMode()) {
					refreshBookList();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			IntentFilter filter = new IntentFilter();
			filter
					.addAction("com.jaltelio.QDReader.ACTION_BOOK_DOWNLOAD_COMPLETED");
			filter
					.addAction("com.jaltelio.QDReader.ACTION_CHAPTER_COMPLETE");
			// Registered on every resume and paired with the unregister in onPause.
			registerReceiver(refreshReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// needRefresh forces a full rebuild with a cleared cache once, then it is reset.
		if(userInfo.needRefresh) {
			booksAdapter.clearCache();
			refreshBookList();
			userInfo.needRefresh = false;
		}
		
		showNewMissionTip();
	}

	@Override
	public void onPause() {
		super.onPause();
		unregisterReceiver(refreshReceiver);

		// A guide that is still visible when pausing is hidden and marked to show again. An
		// already hidden one is marked not to show. A null guideView leaves the flag unchanged.
		if (guideView != null) {
			if (guideView.getVisibility() == View.VISIBLE) {
				guideView.setVisibility(View.GONE);
				shouldShowGuide = true;
			} else {
				shouldShowGuide = false;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 100 clears the adapter cache before rebuilding, while 111 and 112 call refreshData
		// instead.
		if (requestCode == 100) {
			booksAdapter.clearCache();
			refreshBookList();
		} else if(requestCode == 111) {
			booksAdapter.refreshData();
			refreshBookList();
		} else if(requestCode == 112) {
			booksAdapter.refreshData();
			refreshBookList();
		} else if(requestCode == 118) {
			// For 118, a cancelled result re-enters edit mode with the share bar (editMode 1). An
			// OK result shows a toast and returns to the normal views.
			if(resultCode == RESULT_CANCELED) {
				Logger.log("BooksViewActivity RESULT_CANCELED");
				editMode = 1;
				switchEditMode();
			} else if(resultCode == RESULT_OK) {
				Toast.makeText(this, getResString(R.string.yi_chenggong_fenxiangtushu), Toast.LENGTH_SHORT).show();
				restoreNormalViews();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		refreshBookList();
	}

	@Override
	public void onStart() {
		super.onStart();
		Logger.log("BooksViewActivity onStart");
	}

	@Override
	public void onStop() {
		super.onStop();
		Logger.log("BooksViewActivity onStop");
	}

	@Override
	public void onDestroy() {
		Logger.log("BooksViewActivity onDestroy");
		super.onDestroy();
		
		try {
			if(recommendLoader != null)
				recommendLoader.release();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public final void switchListType() {
		// Any value other than 0 becomes 0, so the type always ends as 0 or 1.
		if (listType == 0) {
			listType = 1;
		} else {
			listType = 0;
		}

		SettingsStore.putValue("SettingListType",
				String.valueOf(listType));
		
		// The same list selection as refreshBookList: shelves when logged in, otherwise history or
		// local by screenMode.
		if(userInfo.isLoggedIn()) {
			booksAdapter.reload(shelfItems, screenMode, listType, sortField);
		} else {
			if(screenMode == 0) {
				booksAdapter.reload(historyItems, screenMode, listType, sortField);
			} else {
				booksAdapter.reload(localItems, screenMode, listType, sortField);
			}
		}
		
		booksAdapter.refreshData();

		booksAdapter.notifyChanged();
		booksAdapter.updateSelection();
		// The selection count is redrawn after the reload, and a null selection shows 0.
		if(booksAdapter.selectedItems != null) {
			setSelectedCount(booksAdapter.selectedItems.size());
		} else {
			setSelectedCount(0);
		}
	}

	public final void showSortDialog() {
		if (!getParent().isFinishing()) {
			String[] sortItems = new String[] {
					getResString(R.string.an_zuihou_yuedushijian),
					getResString(R.string.an_qidianwangzhan_shujia_shunxu),
					getResString(R.string.an_zuihou_gengxin_shijian),
					getResString(R.string.an_shuming_zhengxu),
					getResString(R.string.an_shuming_daoxu),
					getResString(R.string.an_zuozheming_zhengxu),
					getResString(R.string.an_zuozheming_daoxu) };

			// Matched to sortItems by index. The empty string stands for the second option, the
			// site shelf order.
			String[] sortSettings = new String[] { "LastReadTime desc", "",
					"LocalLastChapterTime desc", "BookNamePinyin",
					"BookNamePinyin desc", "AuthorPinyin", "AuthorPinyin desc" };

			// A null or empty sortField is normalised to "", so it checks index 1. A value that
			// matches nothing leaves index 0 checked.
			if (sortField == null || sortField.length() == 0) {
				sortField = "";
			}

			int index = 0;
			int checkedIndex = 0;
			for (String sf : sortSettings) {
				if (sortField.equalsIgnoreCase(sf)) {
					checkedIndex = index;
				}

				index++;
			}

			// The listener gets the settings array so that a chosen index can be turned back into
			// its sort field string.
			SortListener onBtnClicked = new SortListener(this, sortSettings);

			new SortDialogBuilder(getParent())
					.setTitle(getResString(R.string.shujia_paixu))
					.setSingleChoice(sortItems, checkedIndex, onBtnClicked)
					.setNegativeButton(getResString(R.string.quxiao), null).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// The back key first leaves edit mode, then closes an open pane. On the id -100 entry it
		// returns to the first entry of the active list. Otherwise it opens the parent's main
		// menu. Other keys return false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(booksAdapter.isEditMode()) {
				restoreNormalViews();
				clearAndRefreshList();
				handled = true;
			} else if (slidingPaneLayout.isPaneOpen()) {
				slidingPaneLayout.closePane();
				handled = true;
			} else {
				if(booksAdapter.currentItem != null && booksAdapter.currentItem.id == -100) {
					if(userInfo.isLoggedIn()) {
						if(shelfItems != null && shelfItems.size() > 0) {
							selectItem(shelfItems.get(0));
							return true;
						}
					} else {
						if(historyItems != null && historyItems.size() > 0) {
							selectItem(historyItems.get(0));
							return true;
						}
					}
				}
				
				((MainGroupActivity) getParent()).showMainMenu();
				handled = true;
			}
		}
		return handled;
	}

	public final void bindEditOkButton(Button okButton) {
		booksAdapter.bindOkButton(okButton);
	}

	public final void showEditPanel() {
		booksAdapter.showEditPanel();
	}

	public final void dismissEditPanel() {
		booksAdapter.closeEditPanel();
	}

	public final void resetEditState() {
		booksAdapter.refreshEditTools();
	}

	public final void showEditTools() {
		booksAdapter.showEditTools();
	}

	public final void onShareClicked() {
		booksAdapter.share();
	}

	public final void bindEditCancelButton(Button cancelButton) {
		booksAdapter.bindCancelButton(cancelButton);
	}

	public final void switchEditMode() {
		// Modes 0 and 1 differ only in whether the share bar is visible. Any other value changes
		// nothing.
		if(editMode == 0) {
			slidingPaneLayout.lockPane();
			searchButton.setVisibility(View.GONE);
			topMoreView.setVisibility(View.GONE);
			cancelButton.setVisibility(View.VISIBLE);
			shareBookLayout.setVisibility(View.GONE);
			booksAdapter.updateEditMode(editMode);
		} else if(editMode == 1) {
			slidingPaneLayout.lockPane();
			searchButton.setVisibility(View.GONE);
			topMoreView.setVisibility(View.GONE);
			cancelButton.setVisibility(View.VISIBLE);
			shareBookLayout.setVisibility(View.VISIBLE);
			booksAdapter.updateEditMode(editMode);
		}
	}

	/**
	 * Undoes switchEditMode's view changes and passes the current editMode to the adapter so that
	 * it can leave that mode.
	 */
	public final void restoreNormalViews() {
		slidingPaneLayout.resetPane();
		cancelButton.setVisibility(View.GONE);
		searchButton.setVisibility(View.VISIBLE);
		topMoreView.setVisibility(View.VISIBLE);
		shareBookLayout.setVisibility(View.GONE);
		booksAdapter.restoreEditMode(editMode);
	}

	public final void refreshAll() {
		if(dayRecommendView != null) {
			dayRecommendView.refresh();
		}
		if(booksAdapter != null) {
			booksAdapter.notifyChanged();
		}
		showNewMissionTip();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The first entry whose id equals CategoryId is selected. If none matches, nothing
		// changes. Entries are searched in shelfItems or historyItems by login state.
		if(intent.hasExtra("CategoryId")) {
			int categoryId = intent.getIntExtra("CategoryId", 0);
			if(userInfo.isLoggedIn()) {
				for(BookItem item : shelfItems) {
					if(item != null && item.id == categoryId) {
						selectItem(item);
						break;
					}
				}
			} else {
				for(BookItem item : historyItems) {
					if(item != null && item.id == categoryId) {
						selectItem(item);
						break;
					}
				}
			}
		}
	}

	/**
	 * A static bridge to the private getResString for classes outside this one.
	 */
	static String getStringFrom(BooksViewActivity booksViewActivity,
			int resId) {
		return booksViewActivity.getResString(resId);
	}

	private String getResString(int id) {
		return getResources().getString(id);
	}

	public final void setSelectedCount(int count) {
		// For example, a count of 3 produces the prefix string, then "3", then the suffix string.
		selectedCountText.setText(getResString(R.string.yixuanzhe_kongge) + count + getResString(R.string.kongge_ben));
	}

	public final void clearAndRefreshList() {
		if(booksAdapter != null) {
			if(booksAdapter.selectedItems != null && booksAdapter.selectedItems.size() > 0) {
				booksAdapter.selectedItems.clear();
			}
			
			// After the clear this always shows 0 selected.
			setSelectedCount(booksAdapter.selectedItems.size());
			
			booksAdapter.refreshView();
		}
	}

	public final void startRefreshAnimation() {
		// The rotate animation is attached and started before the icon becomes visible.
		// stopRefreshAnimation clears it and hides the icon.
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.rotate);
		loadingIcon.setAnimation(anim);
		anim.start();
		loadingIcon.setVisibility(View.VISIBLE);
	}

	public final void stopRefreshAnimation() {
		loadingIcon.clearAnimation();
		loadingIcon.setVisibility(View.GONE);
	}
}
