/*
 * Shows a book's chapters beside a player view, binds to the media player service and keeps the
 * list in step with playback, authorisation and downloads. The constructor builds helper objects
 * that each hold this fragment, and onCreate binds the service through serviceConnection and
 * registers a download watcher, all undone in onDestroy. Helpers reach back into package-private
 * methods such as registerPlayerCallback, initPlayList, fillAuthedUrls and refreshPlayingItem,
 * sharing playerService, chapterData, chapterAdapter and playingIndex. A tapped chapter either
 * starts a PlayerItem built from its content URL or goes to ordering when it isn't available.
 * playerService starts null, and the read helpers fall back to null or index 0 while it is unset.
 */
package com.quararex.cloudary.tingshu.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;
import com.quararex.cloudary.appwidget.AppWidgetRequests;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.basetype.Chapter;
import com.quararex.cloudary.basetype.OneChapter;
import com.quararex.cloudary.basetype.TingshuEntry;
import com.quararex.cloudary.download.DownloadItem;
import com.quararex.cloudary.download.DownloadStatusWatcher;
import com.quararex.cloudary.download.DownloadStatusListener;
import com.quararex.cloudary.fragment.BaseListFragment;
import com.quararex.cloudary.tingshu.player.IPlayerService;
import com.quararex.cloudary.tingshu.player.PlaybackListener;
import com.quararex.cloudary.tingshu.player.PlayerCommands;
import com.quararex.cloudary.tingshu.player.PlayerConfig;
import com.quararex.cloudary.tingshu.player.PlayerConfigProvider;
import com.quararex.cloudary.tingshu.player.PlayerItem;
import com.quararex.cloudary.tingshu.player.PlayerMainView;
import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.util.Logger;
import com.quararex.cloudary.util.UiUtil;
import com.quararex.cloudary.widget.EmptyViewHelper;
import com.quararex.cloudary.widget.TitleBar;

import java.util.ArrayList;

import unnamed.ClientConfig;
import unnamed.ImageLoader;
import unnamed.CallbackHandler;

public class ChapterListFragment extends BaseListFragment implements DownloadStatusListener, BookChangeListener {  
	
	int lastPosition;
	/**
	 * Only checked for emptiness in fillAuthedUrls; when it is empty no URLs are filled in, though
	 * the URLs themselves come from that method's authedList argument.
	 */
	ArrayList authedChapters;
	ChapterListAdapter chapterAdapter;
	/**
	 * Defaults to true, is replaced by book.isSpecialType() in onCreate and is forced to false by
	 * onBookChanged; initPlayList and onStatusChanged pass it into the PlayerItems they build.
	 */
	boolean isFreeBook = true;//是否是免费书籍
	PlayerMainView playerView = null;
	int retryCount;
	boolean isSyncing;
	
	
	
	private ServiceConnection serviceConnection;
	/**
	 * Counts addItem attempts in registerPlayerCallback and is not reset after construction, so at
	 * most three delayed retries are scheduled over the fragment's life.
	 */
	int reconnectAttempts;
	
	
	/**
	 * Registered with the service in registerPlayerCallback and removed in onDestroy; initPlayList
	 * also calls its onNext directly for a queued bookmark.
	 */
	PlaybackListener playerCallback;  //服务返回界面的接口
	/**
	 * Kept so onBookChanged can rerun setupUi on the same inflated layout.
	 */
	private View rootView2;
	private DownloadStatusWatcher downloadManager;
	/**
	 * Set in onCreate from the activity; used for toasts, player commands, the service binding and
	 * the widget refreshes in onDestroy.
	 */
	Context appContext;
	/**
	 * Null unless the host activity implements ChapterActionListener; the empty-content branch of
	 * onListItemClick calls it without a null check, so that path needs it set.
	 */
	ChapterActionListener playbackController;
	/**
	 * Starts null; getPlayingItem and getCurrentPlayPosition return null and 0 while it is unset
	 * or when a remote call throws.
	 */
	IPlayerService playerService;
	Book book;
	/**
	 * Start-source code read from the arguments; PlayerConfig.isAutoPlaySource decides from it
	 * whether playback starts at once or the item is only queued.
	 */
	int bookSource;
	/**
	 * Created in onAttach only if absent, so it survives reattachment; it supplies the adapter's
	 * chapters and is cancelled on a finishing pause, on view destruction and on book change.
	 */
	ChapterListManager chapterData;
	String TAG;
	/**
	 * onResume sends message 1 here when chapterData is not ready.
	 */
	CallbackHandler messageHandler;
	ListView chapterListView;
	ImageLoader coverLoader;
	/**
	 * registerPlayerCallback posts message 20 here after a growing delay to retry registration.
	 */
	Handler retryHandler;
	/**
	 * Row of the bookmarked chapter found by initPlayList; used as the scroll target whenever the
	 * service reports index 0.
	 */
	int playingIndex;
	PlayerConfigProvider playerListener;

	
	
	
	/**
	 * Without a book no arguments are set at all, so getArguments() returns null when onCreate
	 * reads the book and source.
	 */
	public static ChapterListFragment newInstance(Book book,int fromSource) {
		ChapterListFragment listfragment = new ChapterListFragment();
		if(book != null){
			Bundle args = new Bundle();
			args.putParcelable("book", book);
			args.putInt("start_source_from", fromSource);
			listfragment.setArguments(args);
		}

		return listfragment;
	}
	
	/**
	 * The helpers are created here, before onCreate, so serviceConnection exists when the service
	 * is bound.
	 */
	public ChapterListFragment() {
		isSyncing = false;
		playerService = null;
		playerListener = new PlayerEventHandler(this);
		serviceConnection = new PlayerServiceConnection(this);
		reconnectAttempts = 0;
		playerCallback = new PlayerMessageForwarder(this);
		retryHandler = new FragmentHandler(this);
		playingIndex = 0; //当前播放位置
	}

	/**
	 * Same task that onOrderChanged starts directly.
	 */
	void syncDownloadStatus() {
		new DownloadStatusSyncTask(this).execute();
	}

	// 注册播放回调，失败时延时重试，最多 3 次
	void registerPlayerCallback() {
		try {
			boolean registered = playerService.addItem(playerCallback);
			// Counted before the check, so retries wait 1, 2 and 3 seconds and a fourth failure
			// schedules nothing.
			reconnectAttempts++;
			if (!registered && reconnectAttempts <= 3) {
				retryHandler.sendEmptyMessageDelayed(20, reconnectAttempts * 1000);
			}
		} catch (RemoteException remoteException) {
			remoteException.printStackTrace();
		}
	}

	/**
	 * Pushes the service's current item and index into the adapter; does nothing while unbound.
	 */
	void refreshPlayingItem() {
		if (playerService != null) {
			updatePlayingItem(getPlayingItem(), getCurrentPlayPosition());
		}
	}

	void showToast(String message) {
		UiUtil.showShortToast(appContext, message);
	}

	// 把授权列表中的播放地址填入尚无地址的章节
	void fillAuthedUrls(ArrayList chapters, ArrayList authedList) {
		// All three lists must be non-empty or nothing changes.
		if (!DensityUtil.isEmpty(chapters) && !DensityUtil.isEmpty(authedChapters)
				&& !DensityUtil.isEmpty(authedList)) {
			int size = chapters.size();
			for (int i = 0; i < size; i++) {
				OneChapter chapter = (OneChapter) chapters.get(i);
				if (authedList != null) {
					int authedSize = authedList.size();
					for (int j = 0; j < authedSize; j++) {
						TingshuEntry authedChapter = (TingshuEntry) authedList.get(j);
						// Ids match case-insensitively against the chapter id as text, e.g. entry
						// id "12" matches chapterId 12; chapters that already have content are
						// skipped, and the inner loop stops at the first matching entry for an
						// empty chapter even if that entry's url is empty, which leaves authed and
						// paid unset.
						if (authedChapter.id.equalsIgnoreCase("" + chapter.chapterId)
								&& TextUtils.isEmpty(chapter.content)) {
							chapter.content = authedChapter.url;
							if (!TextUtils.isEmpty(chapter.content)) {
								chapter.authed = true;
								// authorised: bought, so a tap plays it instead of ordering it
								chapter.paid = true;
							}
							break;
						}
					}
				}
			}
		}
	}

	// 更新播放器的授权列表，已下载的章节使用本地文件
	void applyAuthedList(ArrayList authedList, boolean startPlayer) {
		if (authedList != null && authedList.size() != 0) {
			int size = authedList.size();
			ArrayList items = new ArrayList();
			for (int i = 0; i < size; i++) {
				PlayerItem item = ((TingshuEntry) authedList.get(i)).toPlayerItem();
				// Downloaded chapters also get a local file path; both branches add the item, so
				// the list keeps authedList's order and size.
				if (PlayerCommands.isChapterDownloaded(item.getChapterId(), book.getBookKey())) {
					item.setLocalUrl(PlayerCommands.getChapterFilePath(book.getBookKey(), "" + item.getChapterId()));
					items.add(item);
				} else {
					items.add(item);
				}
			}
			// Playback starts only when startPlayer is set and the source is an auto-play one;
			// otherwise the list is just handed to the player.
			if (startPlayer) {
				TingshuSettingsFragment.getPlayerConfig(appContext);
				if (PlayerConfig.isAutoPlaySource(bookSource)) {
					Logger.getInstance().info(TAG, "andStartPlayer,updateAuthedListAndStartPlayer");
					PlayerCommands.updateAuthedListAndStartPlayer(appContext, items);
				} else {
					Logger.getInstance().info(TAG, "andStartPlayer,updateAuthedList");
					PlayerCommands.updateAuthedList(appContext, items);
				}
			} else {
				Logger.getInstance().info(TAG, "updateAuthedList");
				PlayerCommands.updateAuthedList(appContext, items);
			}
		}
	}

	/**
	 * Converts each Chapter to a OneChapter in order; the list must not be null.
	 */
	static ArrayList toOneChapters(ArrayList chapters) {
		ArrayList oneChapters = new ArrayList();
		int size = chapters.size();
		for (int i = 0; i < size; i++) {
			oneChapters.add(OneChapter.fromChapter((Chapter) chapters.get(i)));
		}
		return oneChapters;
	}

	/**
	 * Finds the chapter by the item's id and refreshes only that row; ids not in the list are
	 * ignored.
	 */
	void updateChapterState(PlayerItem playerItem, int value) {
		OneChapter chapter = PlayerCommands.findChapterByIndex(this.chapterData.getChapters(),
				playerItem.getChapterId());
		if (chapter != null) {
			chapterAdapter.setPlayingState(playerItem, chapter, value);
			chapterAdapter.refreshItem(playerItem.getChapterId(), chapterListView);
		}
	}

	void logInfo(String message) {
		Logger.getInstance().info(TAG, message);
	}

	// 生成播放列表，并定位到书签所在章节
	void initPlayList(ArrayList chapters) {
		// If this book is already the player's book and the service is unbound or playing, the
		// list is not rebuilt; only startPlayback is sent.
		if (PlayerCommands.isCurrentBook(book)) {
			try {
				if (playerService == null || playerService.isPlayingState()) {
					PlayerCommands.startPlayback(appContext, bookSource);
					return;
				}
			} catch (RemoteException remoteException) {
				remoteException.printStackTrace();
			}
		}
		// A null or empty list does nothing.
		if (chapters != null && chapters.size() > 0) {
			Context context = appContext;
			PlayerItem bookmarkItem = PlayerCommands.loadPlayerItemForBook(book);
			PlayerItem playingItem = null;
			String logMessage = "bookmarkItem=" + bookmarkItem;
			Logger.getInstance().info(TAG, logMessage);
			ArrayList items = new ArrayList();
			int size = chapters.size();
			for (int i = 0; i < size; i++) {
				OneChapter chapter = (OneChapter) chapters.get(i);
				boolean isFreeBook = this.isFreeBook;
				String bookKey = book.getBookKey();
				PlayerCommands.getSourceTypeForUrl(chapter.content);
				PlayerItem item = PlayerCommands.createPlayerItem(chapter, isFreeBook, bookKey);
				// The matching chapter takes the bookmark's position and its row becomes
				// playingIndex; if none matches, playingItem stays null.
				if (bookmarkItem != null && bookmarkItem.getChapterId() == chapter.chapterId) {
					item.setPosition(bookmarkItem.getPosition());
					playingIndex = i;
					playingItem = item;
				}
				items.add(item);
			}
			PlayerCommands.updateAuthedList(appContext, items);
			if (bookmarkItem != null) {
				TingshuSettingsFragment.getPlayerConfig(appContext);
				if (PlayerConfig.isAutoPlaySource(bookSource)) {
					PlayerCommands.startPlayerItem(appContext, bookmarkItem);
					// A non-zero service index wins; 0 falls back to playingIndex, e.g. service 0
					// with bookmark row 7 scrolls to row 7.
					int currentIndex = getCurrentPlayPosition();
					scrollToIndex(currentIndex == 0 ? playingIndex : currentIndex);
				} else {
					PlayerCommands.enqueuePlayerItem(appContext, bookmarkItem);
					try {
						scrollToIndex(playingIndex);
						// Invokes the callback locally, as a service notification would, with the
						// bookmark item and row.
						playerCallback.onNext(playingItem, playingIndex);
					} catch (RemoteException remoteException) {
						remoteException.printStackTrace();
					}
				}
			} else {
				// With no bookmark the player is simply told to start for this source.
				PlayerCommands.startPlayback(appContext, bookSource);
			}
		}
	}

	static boolean isInvalid(ArrayList list) {
		return !DensityUtil.isValid(list);
	}

	/**
	 * Same index rule as onResume and initPlayList: a service index of 0 falls back to
	 * playingIndex.
	 */
	void scrollToPlayingItem() {
		int currentIndex = getCurrentPlayPosition();
		scrollToIndex(currentIndex == 0 ? playingIndex : currentIndex);
	}

	@Override
	public final void onAttach(Activity activity) {
		// TAG is only set here, so logging before attach uses a null tag.
		TAG = ChapterListFragment.class.getSimpleName();
		super.onAttach(activity);
		// A new message handler is made on each attach, while chapterData is kept.
		this.messageHandler = new CallbackHandler(new FragmentMessageHandler(this));
		if(this.chapterData == null) {
			this.chapterData = new ChapterListManager(this);//提供获取章节信息list
		} 
		return;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentActivity fragmentActivity = getActivity();
		ImageLoader imageLoader = new ImageLoader(fragmentActivity);
		imageLoader.setCache(ClientConfig.createCache(fragmentActivity, "test"));
		this.coverLoader = imageLoader;
		this.coverLoader.startLoader();
		// Both values come from the arguments written by newInstance.
		this.book = PlayerCommands.getBookFromBundle(this.getArguments());
		this.bookSource = PlayerCommands.getStartSourceFromBundle(this.getArguments());
		if(this.book != null) {
			this.isFreeBook = book.isSpecialType();
		}
		this.appContext = getActivity().getApplicationContext();
		Intent intent = new Intent();
		intent.setAction("com.quararex.cloudary.tingshu.player.CloudaryMediaPlayerService");
		intent.setPackage(this.appContext.getPackageName());
		// The service is created if needed. It is bound
		// on the application context, and onDestroy unbinds on that same context.
		this.appContext.bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);  //绑定服务
		// Each registration here, the service binding, the order receiver and the download
		// listener, is undone in onDestroy.
		this.registerOrderReceiver();
		this.downloadManager = new DownloadStatusWatcher();
		this.downloadManager.registerListener(this.getActivity(), this);
	
		FragmentActivity fragmentActivity2 = getActivity();
		if((fragmentActivity2 instanceof ChapterActionListener)) {
			this.playbackController = (ChapterActionListener)fragmentActivity2;  //activity实现接口
		}
		return;
	}

	@Override
	protected final void onRefreshRequested() {
		return;
	}

	@Override
	protected final void onOrderChanged() {
		super.onOrderChanged();
		String TAG = this.TAG;
		Logger logger = Logger.getInstance();
		logger.debug(TAG, "onDeleteMp3CacheFiles, doSyncDownloadStatus");
		new DownloadStatusSyncTask(this).execute();
	}
	
	@Override
	public final View onCreateView(LayoutInflater layoutInflater,
			ViewGroup viewGroup, Bundle savedInstanceState) {
		Logger.debug(TAG, "onCreateView");
		View view = layoutInflater.inflate(R.layout.tingshu_integrated_loadable_list_activity,
				viewGroup, false);
		rootView2 = view;
		ListView listView = (ListView)view.findViewById(android.R.id.list);
		this.chapterListView = listView;
		// A failure building the empty-view helper is only logged; the rest of the view is still
		// built.
		emptyLayout = view.findViewById(android.R.id.empty);
		try {
			emptyView = new EmptyViewHelper(emptyLayout);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		titleBar = new TitleBar(getActivity(), view.findViewById(R.id.list_titlebar));
		headView = layoutInflater.inflate(R.layout.item_list_headview, null);
		headText = (TextView)headView.findViewById(R.id.item_list_headview_content);
		chapterListView.setFastScrollEnabled(true);
		// setupUi is also rerun by onBookChanged on the same view, building a new adapter each
		// time.
		this.setupUi(view);
		return view;
	}
	
	@Override
	protected final void setupUi(View view) {
		// The player view gets the cover loader, book, source and listeners before the list is set
		// up.
		playerView = (PlayerMainView)view.findViewById(R.id.player_view);

		View pv = this.playerView;
		ImageLoader loader = this.coverLoader;
		((PlayerMainView)pv).setCoverLoader(loader);
		Book book1 = this.book;
		((PlayerMainView)pv).setBook(book1);
		int questType = bookSource;
		((PlayerMainView)pv).setSourceType(questType);
		// beside the chapter list the info button is the intro's way in ("简介")
		((PlayerMainView)pv).setInfoMode(false);
		// playbackController may still be null here.
		playerView.setActionListener(playbackController);
		playerView.setPlayerCallback(new PlayerEventListener(this));//设置监听回调
		
		rootView2 = view;

		TitleBar titleBar1 = titleBar;
		if (titleBar1.leftLayout != null) {
			titleBar1.leftLayout.setVisibility(View.VISIBLE);
		}
		titleBar.setLeftEnabled(true);
		// book must be set by now, since its name is read directly.
		titleBar.titleText.setText(book.bookName);
		titleBar.backButton.setVisibility(View.VISIBLE);
		// The right button is hidden but still gets its text and click listener.
		titleBar.rightButton.setVisibility(View.GONE);
		titleBar.rightButton.setText(getString(R.string.setting_title));
		titleBar.rightButton.setOnClickListener(new PlayClickListener(this));
		titleBar.backButton.setOnClickListener(new ExitClickListener(this));

		chapterListView.setVerticalScrollBarEnabled(false);

		FragmentCallbackForwarder forwarder = new FragmentCallbackForwarder(this);
		// Both branches build the adapter the same way; isFreeBook only reaches it as a
		// constructor argument.
		if(isFreeBook) {
			chapterAdapter = new ChapterListAdapter(getActivity(),book, isFreeBook);    
			chapterAdapter.setChapters(chapterData.getChapters());//需要加载的章节资源
			chapterListView.setAdapter(chapterAdapter);
			chapterAdapter.notifyDataSetChanged();
			chapterAdapter.setActionListener(forwarder);
		} else {
			chapterAdapter = new ChapterListAdapter(getActivity(),book, isFreeBook);    
			chapterAdapter.setChapters(chapterData.getChapters());
			chapterListView.setAdapter(chapterAdapter);
			chapterAdapter.notifyDataSetChanged();
			chapterAdapter.setActionListener(forwarder);
		}
		chapterListView.setOnScrollListener(new ListScrollListener(this));//增加滚动监听
	}

	@Override
	public final void onResume() {
		super.onResume();
		if(!chapterData.isReady())//章节list是否有资源
		{
			messageHandler.sendEmptyMessage(1);//通知加载资源
		}
		int currentIndex = getCurrentPlayPosition();//获取当前播放位置
		int i;
		if(currentIndex == 0)
			i = playingIndex;
		else
			i = currentIndex;
		scrollToIndex(i);
		// Rebinds all rows after scrolling.
		chapterAdapter.notifyDataSetChanged();
	}

	 /**
	  * Also called by PlayerEventListener when a file is missing and by onNotifyChanged for books
	  * that aren't free.
	  */
	 public final void refreshChapters() 	{
	        (new RecommendListTask(this, (byte)0)).execute(new Void[0]);
	  }

	@Override
	public final void onPause() {
		super.onPause();
		this.chapterListView.setVerticalScrollBarEnabled(false);
		// Loading is cancelled only when the activity is finishing, not on an ordinary pause.
		if(this.getActivity().isFinishing()) {
			this.chapterData.cancelLoad();
		}
		return;
	}

	@Override
	public final void onStart() {
		super.onStart();
		if(this.coverLoader != null) {
			this.coverLoader.clearCache();
		}
		return;
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		if(this.chapterData != null) {
			this.chapterData.cancelLoad();
		}
	}

	@Override
	public final boolean isDataLoaded() {
		return DensityUtil.isValid(this.chapterData);
	}

	/**
	 * Null when unbound, when the service has no current item, or when the remote call throws.
	 */
	final PlayerItem getPlayingItem() {
		PlayerItem playerItem = null;
		if(this.playerService != null) {
			try {
				PlayerItem playerItem2 = this.playerService.getCurrentItem();
				playerItem = playerItem2;
			} catch (RemoteException remoteException) {
				remoteException.printStackTrace();
				playerItem = null;
			}
		}

		return playerItem;
	}

	// 获取当前播放位置
	final int getCurrentPlayPosition() {
		// 0 doubles as the unbound or failed value, which is why callers treat index 0 as unknown
		// and use playingIndex.
		int currentIndex = 0;
		if (this.playerService != null) {
			try {
				currentIndex = playerService.getIndex();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return currentIndex;
	}

	// 更新播放条目
	final void updatePlayingItem(PlayerItem playerItem, int index) {
		if (playerItem != null) {
			ArrayList chapters = this.chapterData.getChapters();
			int chapterId = playerItem.getChapterId();
			OneChapter chapter = PlayerCommands.findChapterByIndex(chapters,
					chapterId);
			boolean isPlaying = this.isFreeBook;
			ChapterListAdapter adapter = this.chapterAdapter;
			// chapter may be null when the id is not in the list; it is passed on as is.
			adapter.setPlayingItem(index, chapter, playerItem);
		}
	}

	// 列表位置移动
	private void scrollToIndex(int index) {
		String logMessage = "adjustPlayingItemPosition,index=" + index;
		Logger.getInstance().info(TAG, logMessage);
		int firstVisibleIndex = chapterListView.getFirstVisiblePosition();
		int lastVisibleIndex = chapterListView.getLastVisiblePosition();
		// setSelection moves the given row into view at once.
		chapterListView.setSelection(index);
	}

	@Override
	public final void onStop() {
		super.onStop();
		return;
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		if (playerService != null) {
			try {
				// The player is reset and this fragment's callback removed before unbinding, while
				// the binder is still usable.
				playerService.reset();
				playerService.removeItem(playerCallback);
			} catch (RemoteException remoteException) {
				remoteException.printStackTrace();
			}
		}
		if (serviceConnection != null) {
			appContext.unbindService(serviceConnection);
			// Nulling the connection means a repeated call won't unbind again.
			serviceConnection = null;
		}
		unregisterOrderReceiver();
		downloadManager.unregisterListener();
		// Both widgets are asked to refresh once the fragment is gone.
		AppWidgetRequests.sendReadingRefresh(appContext);
		AppWidgetRequests.sendShelfRefresh(appContext);
	}
	
	@Override
    protected final void onNotifyChanged(boolean flag, String extra) {
        // Acts only for a true flag whose extra matches this book's key, ignoring case; free books
        // are added to the shelf if missing and the controller is told with code 1000, other books
        // reload through RecommendListTask.
        if(flag && book.getBookKey().equalsIgnoreCase(extra))
            if(isFreeBook)
            {
                if(!PlayerCommands.isBookInShelf(book.bookKey))
                    PlayerCommands.addBookToShelf(extra, book.bookName); //加入书架
                if(playbackController != null)
                    playbackController.onBookAction(book, 1000, null);
            } else
            {
                (new RecommendListTask(this, (byte)0)).execute(new Void[0]);
            }
    }

	@Override
	// 完成下载显示
	public final void onStatusChanged(DownloadItem downloadTask,
			int chapterIndex) {
		if (downloadTask != null) {
			// A finished download points the chapter's content at the local file URI and sends a
			// one-item list to the player.
			if (downloadTask.isFinished()) {
				OneChapter chapter = PlayerCommands.findChapterById(
						this.chapterData.getChaptersCopy(), chapterIndex);
				if (chapter != null) {
					int chapterId = chapter.chapterId;
					String bookKey = this.book.getBookKey();
					PlayerCommands
							.isChapterDownloaded(chapterId, bookKey);
					chapter.setSelected(true);
					int selectedChapterId = chapter.chapterId;
					String selectedBookKey = book.getBookKey();
					chapter.content = PlayerCommands.getFileUri(selectedBookKey, (new StringBuilder()).append(selectedChapterId)
							.toString());
					ArrayList chapters = new ArrayList();
					PlayerCommands.getSourceTypeForUrl(chapter.content);
					boolean isFreeBook = this.isFreeBook;
					String bookKey2 = this.book.getBookKey();
					PlayerItem playerItem = PlayerCommands.createPlayerItem(chapter, isFreeBook, bookKey2);
					chapters.add(playerItem);
					Logger logger2 = Logger.getInstance();
					String TAG2 = this.TAG;
					logger2.info(TAG2, "onDownloadSuccess,updateAuthedList");
					PlayerCommands.updateAuthedList(this.appContext, chapters);
				}
			}
			// Runs for every status, finished or not: the row's download state is updated and
			// redrawn; chapter2 can be null if the id isn't found.
			OneChapter chapter2 = PlayerCommands.findChapterById(
					this.chapterData.getChaptersCopy(), chapterIndex);
			this.chapterAdapter.updateDownloadState(downloadTask, chapter2, false);
			this.chapterAdapter.refreshItem(chapterIndex, this.chapterListView);
		}

		return;
	}

	@Override
	public final void onStatusChangedWithMessage(DownloadItem downloadTask,
			int chapterIndex, String message) {
		return;
	}

	@Override
	public final void onBookChanged(Book book, int position, Object obj) {
	    
		isFreeBook = false;
		this.book.kindCode = 2; // 是否收费
		// Loading is cancelled before setupUi rebuilds the adapter, then started again.
		chapterData.cancelLoad();
		setupUi(this.rootView2); //列表页面更新
		ChapterListManager chapterListManager = chapterData;
		Context context = appContext;
		chapterListManager.load(true, false);// 重新加载数据
		isSyncing = false;
		// Code 1006 with a OneChapter either saves an available chapter, using the book argument,
		// or opens the order screen for it with this.book; other codes only reload.
		if ((position == 1006) && ((obj != null) && (obj instanceof OneChapter))) {
			OneChapter chapter = (OneChapter) obj;
			if (chapter.isAvailable())
				PlayerCommands.saveChapter((OneChapter) obj, book);
			else {
				Activity activity = getActivity();
				PlayerCommands.orderChapterAlt(activity, this.book,	chapter.chapterId);
			}
		}
	}

	@Override
	// 条目监听
	public final void onListItemClick(ListView listView, View view, int position, long id) {
		super.onListItemClick(listView, view, position, id);
		String logMessage = "onListItemClick,position=" + position;
		Logger.getInstance().info(TAG, logMessage);
		ListView mListViewTemp = this.chapterListView;
		OneChapter oneChapter = (OneChapter) (mListViewTemp
				.getItemAtPosition(position));
		Context TAG = getActivity();
		ChapterActionListener playbackController = this.playbackController;
		Book book = this.book;
		PlayerItem playItem = this.getPlayingItem();
		// Read from the book here rather than from isFreeBook, which onBookChanged may have forced
		// to false.
		boolean isFreeBook = this.book.isSpecialType();
		Logger.getInstance().info("ChapterViewHolder",
				"Click item:" + oneChapter.chapterId + " " + oneChapter.subtitle);
		// Available chapters with no URL yet show a wait toast and reset; with a URL they start
		// playing; unavailable chapters go to ordering, chosen by book type.
		if (oneChapter.isAvailable()) {
			if (TextUtils.isEmpty(oneChapter.content)) {
				UiUtil.showShortToast(TAG,
						TAG.getString(R.string.sync_auth_list_please_wait));
				book.getBookKey();
				int chapterId = oneChapter.chapterId;
				playbackController.onReset();
			} else {
				String bookKey = book.getBookKey();
				PlayerCommands.getSourceTypeForUrl(oneChapter.content);
				PlayerCommands.startPlayerItem(TAG,
						PlayerCommands.createPlayerItem(oneChapter, isFreeBook, bookKey));
				if (playbackController != null) {
					// playItem was fetched before startPlayerItem, so re-tapping the loaded
					// chapter switches page and toasts only when it was paused; another chapter
					// always does both.
					if (playItem != null && playItem.isSameChapter(oneChapter)) {
						if (!playItem.isPlaying()) {
							playbackController.onPageSelected(1000);
							UiUtil.showShortToast(TAG,
									TAG.getString(R.string.start_playing_chapter) + ": "
									+ oneChapter.subtitle);
						}
					} else {
						playbackController.onPageSelected(1000);
						UiUtil.showShortToast(TAG,
								TAG.getString(R.string.start_playing_chapter) + ": "
								+ oneChapter.subtitle);
					}
				}
			}
		} else if (isFreeBook) {
			PlayerCommands.orderChapter(TAG, book, oneChapter.chapterId);
		} else {
			PlayerCommands.orderChapterAlt(TAG, book, oneChapter.chapterId);
		}
	}

	// 删除提示页面
	
	public final void showDeleteDialog(OneChapter chapter) {
	
		PlayerItem playItem = this.getPlayingItem();
		// The chapter loaded in the player can't be deleted; only a toast is shown.
		if ((playItem != null)&& (playItem.getChapterId() == chapter.chapterId)) {
			String message = getString(R.string.tingshu_delete_not_allow_for_is_plaing);
			UiUtil.showShortToast(this.appContext, message);
		} else {
			Activity Activity = this.getActivity();
			AlertDialog dialog = new AlertDialog.Builder(Activity).create();
			// The dialog is shown before setContentView, since an AlertDialog installs its own
			// content when first shown and would replace a layout set earlier.
			dialog.show(); 
			dialog.setContentView(R.layout.dialog_delete_tingshu_one_mp3);
			Window window = dialog.getWindow();
			WindowManager.LayoutParams layoutParams = window
					.getAttributes();
			int screenWidth = CloudaryApplication.screenWidth;
			// Width is 85% of the stored screen width, e.g. 1080 px gives 918.
			int width = (int) (screenWidth * 0.85);
			layoutParams.width = width; // 设置dialog宽度
			dialog.getWindow().setAttributes(layoutParams);
			Button okButton = (Button) dialog
					.findViewById(R.id.btn_dialog_ok);
			Button cancelButton = (Button) dialog
					.findViewById(R.id.btn_dialog_cancel);
			TextView deleteMp3Title = (TextView) dialog
					.findViewById(R.id.tingshu_delete_one_mp3_chapter_name);
			deleteMp3Title.setText(chapter.subtitle);
			// OK hands the dialog and chapter to DeleteConfirmClickListener.
			okButton.setOnClickListener(new DeleteConfirmClickListener(this,dialog, chapter));
			cancelButton.setOnClickListener(new DismissDialogListener(this,dialog));
		}

	}

}
