/*
 * Builds the audiobook player screen: the constructor inflates the layout, wires click and seek
 * listeners, and binds to the player service by action name within this app's package. Button
 * clicks go either to the bound IPlayerService or to PlayerCommands helpers, depending on book
 * type, play mode and whether the current chapter needs ordering. The static helpers near the end
 * take the view as an argument so the listener, handler and connection objects can push progress,
 * durations, chapter titles, order state and loading state back into the widgets. Detaching
 * unregisters the listener, unbinds the service and stops or pauses playback.
 */
package com.quararex.cloudary.tingshu.player;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quararex.cloudary.AppConfig;
import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.tingshu.fragment.ChapterActionListener;
import com.quararex.cloudary.util.Logger;
import com.quararex.cloudary.util.UiUtil;

import java.util.List;

import unnamed.CoverUrls;
import unnamed.ImageLoader;

/**
 * 播放入口视图
 */
public class PlayerMainView extends LinearLayout implements View.OnClickListener
{
	
	static String logTag = PlayerMainView.class.getSimpleName();
	Context context;
	private View rootView;
	private LinearLayout prevLayout;
	private View nextLayout;
	private ImageView coverImage;
	private View playPauseView;

	TextView chapterName;
	TextView currentTime;
	private TextView totalTime;
	SeekBar seekBar;
	ProgressBar loadingBar;
	ImageView playPauseIcon;

	private ImageButton buyButton;
	private ImageButton favoriteButton;
	private LinearLayout buyLayout;
	private LinearLayout favoriteLayout;
	private TextView addShelfText;
	TextView orderText;
	private TextView infoText;
	private TextView commentText;

	/**
	 * Stored by setPlayerCallback; no method shown here reads it.
	 */
	PlayerConfigProvider playerCallback;
	
	/**
	 * Stays null until set from outside this class, so most methods here check it before calling
	 * and fall back to a default value.
	 */
	IPlayerService playerService;
	Book book;
	int sourceType;
	ChapterActionListener actionListener;

	/**
	 * While true, updatePlayingProgress still moves the bar but leaves currentTime alone, so the
	 * time being dragged is not overwritten; this class only reads the flag.
	 */
	boolean seekTracking = false;
	
	/**
	 * Nothing in this class sets it to true, so the constructor hides the header and setBook keeps
	 * the book without loading a cover.
	 */
	private boolean headerVisible = false;
	private boolean infoMode = true;
	
	private ImageLoader coverLoader;

	public final void setCoverLoader(ImageLoader imageLoader)
	{
		coverLoader = imageLoader;
	}
	
	public final void setBook(Book book)
	{
		// A null book is ignored, so the previously set book stays in use.
		if (book == null)
		{
			return;
		}
		
		this.book = book;

		if (headerVisible)
		{
			// The cover URL is derived once from rpId and bookId and cached in hashKey, so later
			// calls reuse it.
			if(TextUtils.isEmpty(this.book.hashKey))
			{
				this.book.hashKey = CoverUrls.buildCoverUrl(book.rpId + "", book.bookId + "");
			}
			
			coverLoader.loadImage(this.book.hashKey, coverImage);

			updateFavoriteState(this.book.isSpecialType());
		}
	}
	
	public final void setSourceType(int type)
	{
		sourceType = type;
	}

	/** Whether the info button opens the settings (true) or the book's intro (false). */
	public final void setInfoMode(boolean infoMode)
	{
		this.infoMode = infoMode;
		// A resource id of 0 removes the background when the intro mode is chosen.
		infoText.setBackgroundResource(infoMode ? R.drawable.selector_tingshu_setting : 0);
	}
	
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Resetting here gives a re-attached view the full three registration retries in
		// setPlayerListener.
		retryCount = 0;
	}

	public final void setPlayerCallback(
			PlayerConfigProvider playerCallback2)
	{
		playerCallback = playerCallback2;
	}

	public final void setActionListener(
			ChapterActionListener commentFragment)
	{
		this.actionListener = commentFragment;
	}
	
	public PlayerMainView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		log("init");

		// The intent names the service by action only; setPackage limits the match to this app,
		// which newer Android versions require before binding with an action-only intent.
		Intent serviceIntent = new Intent();
		serviceIntent
				.setAction("com.quararex.cloudary.tingshu.player.CloudaryMediaPlayerService");
		serviceIntent.setPackage(this.context.getPackageName());
		this.context.bindService(serviceIntent, serviceConnection,
				Context.BIND_AUTO_CREATE);
		
		// Runs once per constructed view, right after the bind request and before any widget
		// exists.
		PlayerCommands.requireNotificationController(this.context);
		PlayerCommands.resumePlayer(this.context);

		LayoutInflater inflater = LayoutInflater.from(this.context);

		log("onCreateView,mView=" + rootView);

		// Inflated without a parent and only added to this layout at the end of the constructor,
		// once all widgets are found and wired.
		this.rootView = inflater.inflate(
				R.layout.tingshu_player_main_layout, null);
		this.rootView.setBackgroundResource(R.drawable.tingshu_player_bg);

		View view = this.rootView;

		{
			View headerLayout = view.findViewById(R.id.tingshu_player_main_layout_header_layout);
			if (headerLayout != null)
			{
				if (headerVisible)
				{
					headerLayout.setVisibility(VISIBLE);
				}
				else
				{
					headerLayout.setVisibility(GONE);
				}
			}
			
			coverImage = (ImageView) view.findViewById(R.id.a_temp_book_big);
			chapterName = (TextView) view
					.findViewById(R.id.page_bookinfos_body_3_zj);

			playPauseView = view.findViewById(R.id.playorpause);
			prevLayout = (LinearLayout) view.findViewById(R.id.mp3up);
			nextLayout = view.findViewById(R.id.mp3down);

			playPauseIcon = (ImageView) view.findViewById(R.id.playorpauseIv);
			currentTime = (TextView) view.findViewById(R.id.playingtime);
			totalTime = (TextView) view.findViewById(R.id.playzongtime);
			seekBar = (SeekBar) view.findViewById(R.id.seekb);
			loadingBar = (ProgressBar) view.findViewById(R.id.ProgressBar04);

			buyButton = (ImageButton) view
					.findViewById(R.id.page_bookinfos_body_3_buy);
			favoriteButton = (ImageButton) view
					.findViewById(R.id.page_bookinfos_body_3_favorite);

			buyLayout = (LinearLayout) view
					.findViewById(R.id.page_bookinfos_body_3_buy_linearlayout);
			favoriteLayout = (LinearLayout) view
					.findViewById(R.id.page_bookinfos_body_3_favorite_linearlayout);
			
			addShelfText = (TextView) view
					.findViewById(R.id.tingshu_player_main_layout_add_shelf_textview);
			orderText = (TextView) view
					.findViewById(R.id.tingshu_player_main_layout_order_textview);
			
			infoText = (TextView) view.findViewById(R.id.tingshu_player_controller_view_info_textview);
			// Sets the initial background; setInfoMode can change it later.
			if (infoMode)
			{
				infoText.setBackgroundResource(R.drawable.selector_tingshu_setting);
			}
			commentText = (TextView) view.findViewById(R.id.tingshu_player_controller_view_comment_textview);

			// Buy and favorite start with their unselected images; updateOrderState and
			// updateFavoriteState later change only enabled state and labels.
			buyButton
					.setImageResource(R.drawable.tingshu_page_bookinfos_body_3_buy_select_no);
			favoriteButton
					.setImageResource(R.drawable.tingshu_page_bookinfos_body_3_favorite_select_no);
		}

		this.playPauseView.setOnClickListener(this);
		prevLayout.setOnClickListener(this);
		nextLayout.setOnClickListener(this);
		buyLayout.setOnClickListener(this);
		favoriteLayout.setOnClickListener(this);
		// Only the info and comment views are null-checked; the other views are assumed present in
		// the layout.
		if (infoText != null)
		{
			infoText.setOnClickListener(this);
		}
		if (commentText != null)
		{
			commentText.setOnClickListener(this);
		}

		// Both seek listeners receive this view so they can reach its fields.
		this.seekBar
				.setOnTouchListener(new PlayerTouchListener(this));

		this.seekBar
				.setOnSeekBarChangeListener(new PlayerSeekBarListener(this));

		addView(this.rootView);
	}

	/**
	 * Field initializers run right after super() and before the constructor body, so
	 * serviceConnection is already non-null when bindService receives it.
	 */
	PlaybackListener playerListener = new PlayerCallback(
			this);

	Handler handler = new PlayerHandler(this);

	private ServiceConnection serviceConnection = new PlayerServiceConnection(
			this);

	/**
	 * 记录重试次数
	 */
	int retryCount = 0;

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();

		log("onDetachedFromWindow");
		
		// The service is reset before the playback decision below, which still queries its playing
		// state.
		PlayerCommands.returnNotificationController(context);
		try
		{
			if (playerService != null)
			{
				playerService.reset();
			}
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		
		try
		{
			// Three outcomes: special-type books stop the service; a playing book is paused and
			// its sourceBookId remembered; anything else is resumed and then stopped, clearing the
			// remembered id.
			if(book.isSpecialType())
			{
				PlayerCommands.stopService(context);
				PlayerCommands.currentBookId = "";
			}
			else if (playerService != null && playerService.isPlayingState())
			{
				PlayerCommands.pausePlayer(context);
				PlayerCommands.currentBookId = book.sourceBookId;
			}
			else
			{
				PlayerCommands.resumePlayer(context);
				PlayerCommands.stopService(context);
				PlayerCommands.currentBookId = "";
			}
		} catch (RemoteException e)
		{
			e.printStackTrace();
		}
		
		if (playerService != null)
		{
			try
			{
				// Nulling the listener makes setPlayerListener skip it if a late retry message
				// arrives after detach.
				playerService.removeItem(playerListener);
				playerListener = null;
				retryCount = 0;
			} catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}

		if (serviceConnection != null)
		{
			// Nulled so a second detach does not call unbindService again, which throws for a
			// connection that is no longer bound.
			context.unbindService(serviceConnection);
			serviceConnection = null;
		}
	}

	/**
	 * 打开内部支持的uri
	 */
	public static void openUri(Context context, Bundle arguments)
	{
		// Only the VIEW action, compared ignoring case, plays the uri; a missing or other action
		// does nothing.
		String action = arguments.getString("action");
		String uri = arguments.getString("uri");
		if (!TextUtils.isEmpty(action)
				&& action.equalsIgnoreCase("android.intent.action.VIEW"))
		{
			PlayerCommands.playUri(context, uri);
		}
	}

	@Override
	public void onClick(View clickedView)
	{
		switch (clickedView.getId())
		{
		case R.id.tingshu_player_controller_view_info_textview :
		{
			if (infoMode)
			{
				PlayerCommands.openSettingPage(getContext(), book);
			}
			else
			{
				PlayerCommands.openBookInfoPage(getContext(), book);
			}
		}
			break;
		case R.id.mp3up:
		{
			// Each transport button first notifies the action listener with 1002 before talking to
			// the service.
			if (actionListener != null)
			{
				actionListener.onPageSelected(1002);
			}
			

			try
			{
				if (playerService != null)
				{
					if (playerService.isOnline())
					{
						playerService.isStarted();
					}
					else
					{
						// Shown when isOnline reports false.
						String string = context.getString(R.string.reach_first_item);
						UiUtil.showShortToast(context, string);
					}
				}
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}
			break;
		case R.id.playorpause:
		{
			if (actionListener != null)
			{
				actionListener.onPageSelected(1002);
			}

			if (playerService != null)
			{
				try
				{
					// A stopped player or play mode 40 takes the start path; tryPlayItem returning
					// true means it already handled the item, otherwise start2 is tried, and if
					// that fails a chapter needing an order opens the order flow.
					int playMode = playerService.getPlayMode();
					if (playerService.isStopped() || 40 == playMode)
					{
						PlayerItem currentItem = getCurrentItem();
						
						if(!tryPlayItem(currentItem))
						{
							if (playerService.start2())
							{
								updatePlayState(37);
							}
							else
							{
								if (currentItem != null)
								{
									if (currentItem.needsOrder())
									{
										if (book.isSpecialType())
										{
											PlayerCommands.orderChapter(context, book, currentItem.getChapterId());
										}
										else
										{
											PlayerCommands.orderChapterVariant(context, book, currentItem.getChapterId());
										}
									}
								}
							}
						}
						// Leaves the switch, so the start path never falls through to the
						// pause/resume toggle below.
						break;
					}
				}
				catch (RemoteException e)
				{
					e.printStackTrace();
					break;
				}

				try
				{
					// If the service reports not playing, only a "preparing" toast is shown and
					// the toggle is skipped.
					if (!playerService.isPlaying())
					{
						String string = context.getString(R.string.it_is_preparing_now_please_wait);
						UiUtil.showShortToast(context, string);
						break;
					}
				}
				catch (RemoteException e)
				{
					e.printStackTrace();
				}

				try
				{
					// Toggles: a playing state is paused; otherwise the item is checked again
					// before start2, and the icon changes only when the service call succeeds.
					if (playerService.isPlayingState())
					{
						if (playerService.pause())
							updatePlayState(38);
					}
					else
					{
						if(!tryPlayItem(getCurrentItem()))
						{
							if (playerService.start2())
								updatePlayState(37);
						}
					}
				}
				catch (RemoteException e)
				{
					e.printStackTrace();
				}
			}
		}
			break;
		case R.id.mp3down:
		{
			if (actionListener != null)
			{
				actionListener.onPageSelected(1002);
			}

			try
			{
				if (playerService != null)
				{
					if (playerService.isLooping())
					{
						playerService.isPrepared();
					}
					else
					{
						// Shown when isLooping reports false.
						String string = context.getString(R.string.reach_last_item);
						UiUtil.showShortToast(context, string);
					}
				}
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}
			break;
		case R.id.tingshu_player_controller_view_comment_textview:
		{
			PlayerCommands.openCommentsPage(getContext(), book);
		}
			break;
		case R.id.page_bookinfos_body_3_buy_linearlayout:
		{
			// Nothing happens without a current item; special-type books use orderChapter, others
			// orderChapterSource.
			PlayerItem currentItem = getCurrentItem();
			if (currentItem != null)
			{
				if (book.isSpecialType())
				{
					PlayerCommands.orderChapter(context, book, currentItem.getChapterId());
				}
				else
				{
					PlayerCommands.orderChapterSource(context, book, currentItem.getChapterId());
				}
			}

		}
			break;
		case R.id.page_bookinfos_body_3_favorite_linearlayout:
		{
			// The favorite action needs a listener and only acts on special-type books; afterwards
			// the layout is disabled and shows the already-added label.
			if (actionListener == null)
			{
				break;
			}

			if (book.isSpecialType())
			{
				PlayerCommands.addBookToShelf(book.getBookKey(), book.bookName);
				actionListener.onBookAction(book,
						1002, null);
				updateFavoriteState(false);
			}
		}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns true when the caller must not start playback itself; a null item returns false.
	 */
	final boolean tryPlayItem(PlayerItem currentItem)
	{
		boolean result = false;
		
		if (currentItem != null)
		{
			// A chapter that needs no order but has no URL yet shows a wait toast, asks the
			// listener to reset when there is one, and counts as handled.
			if (!currentItem.needsOrder()
					&& TextUtils.isEmpty(currentItem.getUrl()))
			{
				String msg = context.getString(R.string.sync_auth_list_please_wait);
				UiUtil.showShortToast(context, msg);
				if (actionListener != null)
				{
					currentItem.getBookId();
					currentItem.getChapterId();
					actionListener.onReset();
				}
				return true;
			}

			// A chapter needing an order opens the matching order page and counts as handled;
			// otherwise start is left to the caller.
			if (currentItem.needsOrder())
			{
				result = true;
				if (book.isSpecialType())
				{
					PlayerCommands.orderChapter(context, book, currentItem.getChapterId());
				}
				else
				{
					PlayerCommands.orderChapterVariant(context, book,
							currentItem.getChapterId());
				}
			}
			else
			{
				result = false;
			}
		}
		else
		{
			result = false;
		}
		return result;
	}

	/**
	 * Returns null when the service is not bound or the remote call fails.
	 */
	final PlayerItem getCurrentItem()
	{
		PlayerItem ret = null;
		try
		{
			if (playerService != null)
			{
				ret = playerService.getCurrentItem();
			}
		} catch (RemoteException e)
		{
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Falls back to 0 when unbound or on a remote failure.
	 */
	final int getCurrentPosition()
	{
		int ret = 0;
		try
		{
			if (playerService != null)
			{
				ret = playerService.getIndex();
			}
		} catch (RemoteException e)
		{
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Falls back to null when unbound or on a remote failure.
	 */
	final List getPlayList()
	{
		List ret = null;
		try
		{
			if (playerService != null)
			{
				ret = playerService.getPlayList();
			}
		} catch (RemoteException e)
		{
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Becomes true on the first VISIBLE change, so an INVISIBLE change before the view was ever
	 * shown does not pause playback.
	 */
	private boolean wasVisible = false;

	@Override
	protected void onVisibilityChanged(View changedView, int visibility)
	{
		super.onVisibilityChanged(changedView, visibility);

		switch (visibility)
		{
		case VISIBLE:
		{
			PlayerCommands.resumePlayer(context);

			log("onVisibilityChanged,VISIBLE");
			wasVisible = true;
		}
			break;
		case INVISIBLE:
		{
			log("onVisibilityChanged,INVISIBLE");
			// Playback is also left running while PlayerCommands.playbackRequested is set.
			if (wasVisible && !PlayerCommands.playbackRequested)
			{
				PlayerCommands.pausePlayer(context);
			}
		}
			break;
		// GONE and any other value only log.
		default:
			log("onVisibilityChanged,DEFAULT");
			break;
		}
	}

	/**
	 * 播放后获知得知本段总时长
	 */
	private void updateTotalTime(PlayerItem item)
	{
		// An item's duration wins; with no item the service value from getDuration is used, which
		// is -1 when unbound.
		int totalTimeValue = 0;
		if (item != null)
		{
			totalTimeValue = item.getDuration();
		}
		else
		{
			totalTimeValue = getDuration();
		}

		String timeStr = PlayerCommands.formatDuration(totalTimeValue);
		totalTime.setText(timeStr);
		// The seek bar's maximum equals the total, so progress values use the same units as the
		// duration.
		seekBar.setMax(totalTimeValue);
		String logStr = "updateTotalTime,total=" + totalTimeValue;
		log(logStr);
	}

	public final void updateBufferProgress(int bufferingValue)
	{
		String logStr = "updateBufferProgress,bufferPercent="
				+ bufferingValue + ",Indeterminate=";
		log(logStr);

		int total = getDuration();

		// Integer math; for example a total of 200000 at 50 percent buffered gives a secondary
		// progress of 100000.
		int bufferProgress = (total * bufferingValue) / 100;
		seekBar.setSecondaryProgress(bufferProgress);
	}

	final int getDuration()
	{
		// -1 signals unbound or a failed remote call; updatePlayingProgress only moves the bar for
		// totals above 0.
		int ret = -1;
		try
		{
			if (playerService != null)
			{
				ret = playerService.getProgress();
			}
		} catch (RemoteException e)
		{
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * 根据播放状态更新播放按钮及进度
	 * 
	 * @param playerIcon
	 */
	public final void updatePlayState(int playerIcon)
	{
		// 37 shows the pause icon, 38 the play icon; 40 also rewinds the bar and time text, then
		// continues into the default case, which does nothing.
		switch (playerIcon)
		{
		case 37:
		{
			playPauseIcon.setImageResource(R.drawable.tingshu_pause);
		}
			break;
		case 38:
		{
			playPauseIcon.setImageResource(R.drawable.tingshu_play);
		}
			break;
		case 40:
		{
			seekBar.setProgress(0);
			currentTime.setText("00:00");
			playPauseIcon.setImageResource(R.drawable.tingshu_play);
		}
		default:
			break;
		}
	}
	
	private void updateFavoriteState(boolean enable)
	{
		// true leaves the shelf action clickable; false disables it and shows the already-added
		// label.
		if (enable)
		{
			favoriteLayout.setEnabled(true);
			addShelfText.setText(R.string.shelf);
		}
		else
		{
			favoriteLayout.setEnabled(false);
			addShelfText.setText(R.string.already_add_shelf);
		}
	}

	/**
	 * 输出调试日志
	 */
	static void log(String msg)
	{
		// null messages are dropped without logging.
		if (msg != null)
		{
			Logger.getInstance();
			Logger.info(logTag, msg);
		}
	}

	/**
	 * The static helpers take the view explicitly so objects that hold a PlayerMainView can update
	 * its widgets.
	 */
	static void updatePlayingProgressTime(PlayerMainView view, int current)
	{
		log("updatePlayingProgressTime,current=" + current);
		String timeStr = PlayerCommands.formatDuration(current);
		view.currentTime.setText(timeStr);
	}

	static void refreshTotalTime(PlayerMainView view, PlayerItem item)
	{
		view.updateTotalTime(item);
	}

	static void updatePlayingChapterName(PlayerMainView view, PlayerItem item, int index)
	{
		List playList = view.getPlayList();
		// With no play list the count is 0.
		int count = playList != null ? playList.size() : 0;
		if (item != null)
		{
			log("updatePlayingChapterName,item=" + item);
			// index + 1 is added before the string concatenation, so index 2 in a list of 10 reads
			// "3/10:" followed by the name.
			view.chapterName.setText(index + 1 + "/" + count + ":" + item.getName());
			if (AppConfig.DEBUG)
			{
				// Debug builds append bookId_chapterId to the title.
				view.chapterName.append(item.getBookId() + "_" + item.getChapterId());
			}
			view.updateTotalTime(item);
		}
		else
		{
			view.chapterName.setText("");
		}
	}

	static void updatePlayingProgress(PlayerMainView view, int position)
	{
		int total = view.getDuration();
		String timeStr = PlayerCommands.formatDuration(position);
		// The bar only moves once a positive total is known, while the time text still updates.
		if (total > 0)
		{
			view.seekBar.setProgress(position);
		}
		// 拖动进度条时不刷新当前时间
		if (!view.seekTracking)
		{
			view.currentTime.setText(timeStr);
		}
	}

	static void updateOrderState(PlayerMainView view, boolean enable)
	{
		if (enable)
		{
			// true enables buying with the order label; false disables it and shows the
			// already-ordered label.
			view.buyLayout.setEnabled(true);
			view.orderText.setText(R.string.order);
		}
		else
		{
			view.buyLayout.setEnabled(false);
			view.orderText.setText(R.string.already_ordered);
		}
	}

	static void loadCover(PlayerMainView view, String url)
	{
		// Without a cover loader the cover request is skipped.
		if (view.coverLoader != null)
		{
			view.coverLoader.loadImage(url, view.coverImage);
		}
	}

	static void hideLoading(PlayerMainView view)
	{
		view.loadingBar.setVisibility(GONE);
		view.playPauseIcon.setVisibility(VISIBLE);
	}

	static void showLoading(PlayerMainView view)
	{
		view.loadingBar.setVisibility(VISIBLE);
		// INVISIBLE keeps the icon's space so the layout does not shift while loading.
		view.playPauseIcon.setVisibility(INVISIBLE);
	}

	static void setPlayerListener(PlayerMainView view)
	{
		if (view.playerListener != null)
		{
			try
			{
				// Incremented before each attempt: failures 1 to 3 send message 20 after 1000,
				// 2000 and 3000 ms, and the fourth failure stops retrying.
				view.retryCount++;
				log("setPlayerListener,listener=" + view.playerListener.getListenerName());
				// 注册失败时延迟重试，最多3次
				if (!view.playerService.addItem(view.playerListener) && view.retryCount <= 3)
				{
					view.handler.sendEmptyMessageDelayed(20, view.retryCount * 1000);
				}
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}
	}
}
