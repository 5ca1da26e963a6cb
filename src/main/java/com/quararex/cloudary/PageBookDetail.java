package com.quararex.cloudary;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.cloudary.baseactivity.CommonBaseActivity;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.basetype.CommentInfo;
import com.quararex.cloudary.basetype.SimpleItem;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.bookreader.BookReaderActivity;
import com.quararex.cloudary.database.CategoryTable;
import com.quararex.cloudary.database.ReaderSettings;
import com.quararex.cloudary.download.DownloadItem;
import com.quararex.cloudary.download.DownloadObserver;
import com.quararex.cloudary.order.OrderLauncher;
import com.quararex.cloudary.order.OrderStartInfoParcelable;
import com.quararex.cloudary.shelf.ShelfBookDao;
import com.quararex.cloudary.tingshu.player.PlayerCommands;
import com.quararex.cloudary.util.UiUtil;
import com.quararex.cloudary.widget.ReaderHelperPopup;

import java.util.ArrayList;
import java.util.Timer;

import unnamed.BookListAdapter;
import unnamed.CallbackHandler;
import unnamed.ClientConfig;
import unnamed.ImageLoader;

/**
 * 书籍详情页: cover, details and price, read now, add to shelf, buy, free authorisation, the
 * book's comments (with posting and replies) and the books its readers also like. Started with
 * the extras BOOKRID, BOOKID (ints), BOOKNAME, BOOKCOVERTURL and REFERPAGE, plus the optional
 * REFERPOSITION, RECID and RECPOS, which are handed on to the reader and the order.
 */
public class PageBookDetail extends CommonBaseActivity implements DownloadObserver {

	static final String TAG = "PageBookDetail";

	Book book;
	int bookRid;
	int bookId;
	/** rpid_bookid */
	String bookIdPair;
	/** Cover address (BOOKCOVERTURL) */
	String bookKey;
	String bookName;
	String referPage;
	String referPosition;
	String recId;
	String recPos;

	BookDetailDataManager commentData;
	int pageNo;
	int commentOffset;
	CallbackHandler uiHandler;
	BookListAdapter detailAdapter;
	ImageLoader pageTracker;

	ListView detailList;
	ImageView coverView;
	TextView nameView;
	TextView authorView;
	TextView infoView;
	TextView priceView;
	TextView descView;
	View showMoreButton;
	View moreLayout;
	Button readButton;
	Button shelfButton;
	Button buyButton;
	Button freeAuthButton;
	EditText commentInput;
	View commentLoginView;
	String commentText;

	boolean detailLoaded;
	/** Waiting for the first chapter to download, to open the reader then */
	boolean openWhenReady;
	boolean autoOpenReader;
	/** The reader is already being opened for this wait */
	boolean commentSent;
	ProgressDialog loadingBar;
	GetFreeAuthDialog loginTask;
	ReaderHelperPopup pageWidget;

	Timer scrollTimer;
	int scrollStep = 5;
	boolean scrollingDown;
	private GestureDetector gestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			finish();
			return;
		}
		bookRid = extras.getInt("BOOKRID");
		bookId = extras.getInt("BOOKID");
		bookName = extras.getString("BOOKNAME");
		bookKey = extras.getString("BOOKCOVERTURL");
		referPage = extras.getString("REFERPAGE");
		referPosition = extras.getString("REFERPOSITION");
		recId = extras.getString("RECID");
		recPos = extras.getString("RECPOS");
		bookIdPair = bookRid + "_" + bookId;
		if (TextUtils.isEmpty(bookKey)) {
			bookKey = Book.buildCoverUrl(String.valueOf(bookRid), String.valueOf(bookId));
		}

		setContentView(R.layout.page_book_detail);
		initTitleBar();
		setBackMode(true);
		if (bookName != null) {
			titleText.setText(bookName);
		}

		pageTracker = new ImageLoader(this);
		pageTracker.setConfig(ClientConfig.load(this, "test"));
		pageTracker.start();
		uiHandler = new CallbackHandler(new DetailMessageHandler(this));
		commentData = new BookDetailDataManager(this);

		detailList = (ListView) findViewById(R.id.bookdetail_list);
		View header = LayoutInflater.from(this).inflate(R.layout.bookdetail_header, null);
		coverView = (ImageView) header.findViewById(R.id.bookdetail_cover);
		nameView = (TextView) header.findViewById(R.id.bookdetail_bookname);
		authorView = (TextView) header.findViewById(R.id.bookdetail_author);
		infoView = (TextView) header.findViewById(R.id.bookdetail_info);
		priceView = (TextView) header.findViewById(R.id.bookdetail_price);
		descView = (TextView) header.findViewById(R.id.bookdetail_desc);
		showMoreButton = header.findViewById(R.id.bookdetail_more);
		moreLayout = header.findViewById(R.id.bookdetail_more_layout);
		readButton = (Button) header.findViewById(R.id.bookdetail_read);
		shelfButton = (Button) header.findViewById(R.id.bookdetail_add_shelf);
		buyButton = (Button) header.findViewById(R.id.bookdetail_buy);
		freeAuthButton = (Button) header.findViewById(R.id.bookdetail_free_auth);
		header.findViewById(R.id.bookdetail_user_level).setOnClickListener(new UserLevelClickListener(this));
		nameView.setText(bookName);
		coverView.setImageResource(R.drawable.bg_book_default);
		descView.setMaxLines(scrollStep);

		DetailButtonListener buttonListener = new DetailButtonListener(this);
		moreLayout.setOnClickListener(buttonListener);
		readButton.setOnClickListener(buttonListener);
		shelfButton.setOnClickListener(buttonListener);
		buyButton.setOnClickListener(buttonListener);
		freeAuthButton.setOnClickListener(buttonListener);

		detailList.addHeaderView(header);
		detailAdapter = new BookListAdapter(this, uiHandler, pageTracker);
		detailAdapter.setItems(new ArrayList());
		detailList.setAdapter(detailAdapter);
		detailList.setOnScrollListener(new BookDetailScrollListener(this));

		commentInput = (EditText) findViewById(R.id.bookdetail_comment_input);
		commentInput.setOnClickListener(new SelectAllClickListener(this));
		findViewById(R.id.bookdetail_comment_send).setOnClickListener(buttonListener);
		commentLoginView = findViewById(R.id.bookdetail_comment_login);
		commentLoginView.setOnClickListener(new BookDetailClickListener(this));

		gestureDetector = new GestureDetector(this, new SwipeGestureListener(this, (byte) 0));
		CloudaryApplication.getInstance().getDownloadManager().addObserver(this);

		// 500 loads the cover, the book and its first comments, 3 the books its readers also like.
		uiHandler.sendEmptyMessage(500);
		uiHandler.sendEmptyMessage(3);
	}

	@Override
	protected void onResume() {
		super.onResume();
		commentSent = false;
		boolean loggedIn = UserAccount.isLoggedIn();
		commentInput.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
		findViewById(R.id.bookdetail_comment_send).setVisibility(loggedIn ? View.VISIBLE : View.GONE);
		commentLoginView.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
		if (book != null) {
			updateShelfButton();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (commentData == null) {
			return;
		}
		CloudaryApplication.getInstance().getDownloadManager().removeObserver(this);
		commentData.cancelLoadTask();
		commentData.cancelDetailLoad();
		commentData.cancelDataTask();
		commentData.cancelExtraTask();
		commentData.cancelCommentPost();
		if (scrollTimer != null) {
			scrollTimer.cancel();
		}
		pageTracker.stop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (gestureDetector != null && gestureDetector.onTouchEvent(ev)) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Result 2 from the comment dialog carries the comment just sent (COMMENT); the comment list
	 * is loaded again. A finished order (request codes 100 to 106) loads the book again for its
	 * new state.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && resultCode == 2) {
			resetCommentPaging(this);
			reloadComments(this);
		} else if (requestCode >= 100 && requestCode <= 106) {
			commentData.clearLoadingFlag();
			commentData.startLoadTask();
		}
	}

	/** Download progress of this book, from the download manager's thread. */
	@Override
	public void onDownloadChanged(DownloadItem downloadItem) {
		runOnUiThread(new ChapterLoadRunnable(this, downloadItem));
	}

	final void hideLoadingView() {
		hideProgress();
		if (emptyPage != null) {
			emptyPage.hideLoading();
		}
	}

	final void showErrorView(String message, CallbackHandler handler) {
		showDataTip(message, handler, 500);
	}

	final void showToast(String message) {
		UiUtil.showShortToast(this, message);
	}

	/** Empties the comment rows before a fresh first page. */
	final void resetCommentList() {
		commentData.getComments().clear();
		commentData.commentCount = 0;
		buildList(this);
	}

	/** Adds the book to the shelf and queues its download. */
	final void addToShelf() {
		// a book read online (type 3) is a shelf book once added, as the reader's add-to-shelf makes it
		if (book.isSpecialType()) {
			book.typeCode = 0;
			ContentValues values = new ContentValues();
			values.put("book_type", Integer.valueOf(0));
			ReaderSettings.updateRows(CategoryTable.contentUri, values, "rpid_bookid==" + DatabaseUtils.sqlEscapeString(book.bookKey));
		}
		CloudaryApplication.getInstance().getShelfManager().addBook(book, true);
		book.isOnShelf = true;
		showToast(getString(R.string.bookdetail_add_shelf_success));
		updateShelfButton();
	}

	final void updateShelfButton() {
		boolean onShelf = book.isOnShelf || ShelfBookDao.hasUserBook(bookIdPair);
		shelfButton.setEnabled(!onShelf);
		shelfButton.setText(onShelf ? R.string.already_in_shelf : R.string.bookdetail_add_shelf);
	}

	/** Sends the typed comment; empty input only shows a hint. */
	final void sendComment() {
		commentText = commentInput.getText().toString().trim();
		if (commentText.length() == 0) {
			showToast(getString(R.string.bookdetail_comment_empty));
			return;
		}
		commentData.startCommentPost(this);
	}

	/**
	 * Opens the book: an audio book goes to its player page; a book off the shelf opens in the reader
	 * at once, to be read online; one on the shelf opens in the reader once its first chapter is here.
	 * The book is first put in the database for the current account; until the chapter is here, its
	 * download starts and a loading bar waits for it (ChapterLoadRunnable).
	 */
	final void readNow() {
		if (book.isAudioBook()) {
			ReaderSettings.addOneBookFromBookDetail(UserAccount.getSdid(), book);
			PlayerCommands.openBookPage(this, bookIdPair, 1007);
			return;
		}
		// a book off the shelf is read online (type 3), kept for the account off the shelf (behaviour 3)
		if (!ShelfBookDao.hasUserBook(bookIdPair)) {
			book.typeCode = 3;
			book.userBehavior = 3;
		}
		autoOpenReader = book.isSpecialType();
		ReaderSettings.addOneBookFromBookDetail(UserAccount.getSdid(), book);
		if (autoOpenReader || ShelfBookDao.countChapters(bookIdPair) > 0) {
			launchReader(this, bookIdPair, autoOpenReader);
			return;
		}
		openWhenReady = true;
		loadingBar = new ProgressDialog(this);
		loadingBar.setMessage(getString(R.string.bookdetail_loading_chapter));
		loadingBar.setOnDismissListener(new LoadingDismissListener(this));
		loadingBar.show();
		CloudaryApplication.getInstance().getDownloadManager().startDownload(bookIdPair, 2, false, false);
	}

	/** Buys chapters of this book through the order screen; needs a signed-in user. */
	final void startOrder() {
		OrderStartInfoParcelable param = new OrderStartInfoParcelable();
		param.setBookId(book.bookName);
		param.setOrderKey(bookIdPair);
		param.setSourceUrl(book.authorName);
		param.setChapterCount(book.bookStatus);
		param.setBookSource(book.bookFormat);
		param.setCoverUrl(UserAccount.getSdid());
		param.setEnabled(book.paidChapterCount > 0);
		if (referPosition != null)
			param.setPayUrl(referPosition);
		if (recId != null)
			param.setPayPage(recId);
		if (recPos != null)
			param.setRechargeUrl(recPos);
		new OrderLauncher().startChapterOrder(this, param);
	}

	/** Asks for the free authorisation of a limited-free book. */
	final void getFreeAuth() {
		if (!UserAccount.isLoggedIn()) {
			UiUtil.showLoginDialog(this, -1);
			return;
		}
		loginTask = new GetFreeAuthDialog(this);
		loginTask.startAuthTask();
	}

	/** Grows the description to all its lines, or back to five. */
	final void toggleDescription() {
		scrollingDown = scrollStep > 5;
		if (scrollTimer != null) {
			scrollTimer.cancel();
		}
		scrollTimer = new Timer();
		scrollTimer.schedule(new PageScrollTimerTask(this), 0L, 30L);
	}

	/** Shows the loaded book: name, author, details, description and the buttons. */
	static void updatePrice(PageBookDetail page, Book book) {
		page.detailLoaded = true;
		page.nameView.setText(book.bookName);
		page.titleText.setText(book.bookName);
		page.authorView.setText(page.getString(R.string.book_author) + ": " + book.authorName);
		page.infoView.setText(book.categoryName + "  " + book.wordsCount
				+ page.getString(R.string.bookdetail_words) + "  " + book.getStatusText());
		page.descView.setText(book.description);
		page.descView.post(new HideExtraViewsRunnable(page));
		boolean free = book.vipFlag != 1 || "0000".equals(book.billingType);
		if (free) {
			page.priceView.setText(R.string.bookdetail_free);
		} else {
			page.priceView.setText(String.format(page.getString("0011".equals(book.billingType)
					? R.string.bookdetail_bookwholeprice : R.string.bookdetail_bookcustomprice),
					(float) ("0011".equals(book.billingType) ? book.price : book.unitPrice) / 100
							+ page.getString(R.string.bookdetail_price_yuan)));
		}
		page.buyButton.setVisibility(free ? View.GONE : View.VISIBLE);
		page.buyButton.setEnabled(!book.isPaid);
		page.buyButton.setText(book.isPaid ? R.string.bookdetail_btn_buy_already : R.string.bookdetail_btn_buy);
		page.freeAuthButton.setVisibility(book.promotionType == 1 && !book.isPaid ? View.VISIBLE : View.GONE);
		page.updateShelfButton();
	}

	/** Puts the loaded comments into the list. */
	static void refreshComments(PageBookDetail page) {
		page.commentData.addComments(page.commentData.getPages(), false);
		buildList(page);
	}

	/** Puts the recommended books into the list, with the ids that go with them. */
	static void showRecommendList(PageBookDetail page, String recId, String recPos) {
		page.detailAdapter.setBookSource(recId);
		page.detailAdapter.setCommentSource(recPos);
		buildList(page);
	}

	/**
	 * Rows: the comment header and comments, the load-more and write-comment footer, then the
	 * books that readers of this book also like.
	 */
	static void buildList(PageBookDetail page) {
		ArrayList rows = new ArrayList(page.commentData.getComments());
		if (rows.size() > 0) {
			SimpleItem footer = new SimpleItem();
			footer.name = page.getString(R.string.bookdetail_common_loadmore);
			rows.add(footer);
		}
		ArrayList books = page.commentData.getChapters();
		if (books != null && books.size() > 0) {
			SimpleItem divider = new SimpleItem();
			divider.value = 100;
			divider.name = page.getString(R.string.bookdetail_like);
			rows.add(divider);
			rows.addAll(books);
		}
		page.detailAdapter.setItems(rows);
		page.detailAdapter.notifyDataSetChanged();
	}

	static void resetCommentPaging(PageBookDetail page) {
		page.commentData.cancelExtraTask();
		page.pageNo = 0;
	}

	static void showCommentsLoading(PageBookDetail page) {
		page.detailAdapter.setLoading(true);
	}

	static void reloadComments(PageBookDetail page) {
		page.commentData.startExtraTask();
	}

	/** Opens the reader after the free authorisation, once a chapter is here. */
	static void openReader(PageBookDetail page) {
		launchReader(page, page.bookIdPair, page.book.isSpecialType());
	}

	static void prepareReaderLaunch(PageBookDetail page) {
		page.commentSent = true;
	}

	/** Opens the book in the reader; the referral extras go with it for the reader's own orders. */
	static void launchReader(PageBookDetail page, String key, boolean online) {
		Intent intent = new Intent(page, BookReaderActivity.class);
		intent.putExtra("rpid_bookid", key);
		intent.putExtra("bookname", page.book.bookName);
		intent.putExtra("authorname", page.book.authorName);
		intent.putExtra("bookstatus", page.book.bookStatus);
		intent.putExtra("isonlinechapter", online);
		intent.putExtra("REFERPAGE", page.referPage);
		intent.putExtra("REFERPOSITION", page.referPosition);
		intent.putExtra("RECID", page.recId);
		intent.putExtra("RECPOS", page.recPos);
		page.startActivity(intent);
	}

	/** Stops waiting for the first chapter and closes the loading bar. */
	static void resetChapterLoading(PageBookDetail page) {
		page.openWhenReady = false;
		if (page.loadingBar != null && page.loadingBar.isShowing()) {
			page.loadingBar.dismiss();
		}
	}

	static void onLoadingDismissed(PageBookDetail page) {
		page.openWhenReady = false;
	}

	static void refreshLoadingState(PageBookDetail page) {
		page.loadingBar = null;
	}
}
