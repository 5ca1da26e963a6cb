/*
 * Static helpers that drive the audiobook player service and the screens around it. Many methods
 * build an intent that names the service by action and by this app's package, put an integer
 * "player_command" (plus a book, a player item or a parcelable list for some commands) into the
 * extras, and hand it to startService. The getXFromBundle helpers read the same "book",
 * "start_source_from" and "list" keys back. Other methods open activities, save playback progress
 * and chapter rows through ReaderSettings, queue or delete chapter downloads, and format sizes and
 * durations. The only shared state is the static currentBookId, which isCurrentBook reads and
 * resetPlayer clears. Chapter download keys have the form bookKey_chapterId: buildChapterKey and
 * saveChapterIds build them, and parseChapterIndex and extractBookKeyPrefix split them apart.
 */
package com.quararex.cloudary.tingshu.player;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.PageLogin;
import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.basetype.BookRecord;
import com.quararex.cloudary.basetype.Chapter;
import com.quararex.cloudary.basetype.OneChapter;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.database.ChapterTable;
import com.quararex.cloudary.database.ReaderSettings;
import com.quararex.cloudary.download.DownloadItem;
import com.quararex.cloudary.download.DownloadPaths;
import com.quararex.cloudary.download.DownloadServiceMp3;
import com.quararex.cloudary.order.OrderStartEntryActivity;
import com.quararex.cloudary.order.OrderStartInfoParcelable;
import com.quararex.cloudary.shelf.ShelfBookDao;
import com.quararex.cloudary.shelf.ShelfManagerImpl;
import com.quararex.cloudary.tingshu.fragment.PageTingshuBookInfoActivity;
import com.quararex.cloudary.tingshu.fragment.PageTingshuCommentsListActivity;
import com.quararex.cloudary.tingshu.fragment.PageTingshuIntegrated;
import com.quararex.cloudary.tingshu.fragment.PageTingshuSettingActivity;
import com.quararex.cloudary.tingshu.fragment.TingshuSettingsFragment;
import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.util.Logger;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

public class PlayerCommands {
	/**
	 * Key of the book the player treats as current. isCurrentBook compares it ignoring case and
	 * resetPlayer sets it back to the empty string, so an empty value means there is no current
	 * book.
	 */
	public static String currentBookId = "";

	public static boolean playbackRequested = false;

	private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	private static final String logTag = PlayerCommands.class.getSimpleName();

	/**
	 * A null book gives false. Otherwise case is ignored, so a book key "AB12" matches a stored
	 * "ab12".
	 */
	public static boolean isCurrentBook(Book currentBook) {
		return currentBook != null
				&& currentBook.getBookKey().equalsIgnoreCase(currentBookId);
	}

	public static void stopPlayback(Context ctx) {
		logTiming("stop");
		// Every service intent in this class follows this pattern. Setting the package limits
		// resolution to this app, so only its own player service gets the action. The number under
		// "player_command" tells the service what to do, and this method sends 2.
		Intent intent = new Intent();
		intent.setAction("com.quararex.cloudary.tingshu.player.CloudaryMediaPlayerService");
		intent.setPackage(ctx.getPackageName());
		Bundle args = new Bundle();
		args.putInt("player_command", 2);
		intent.putExtras(args);
		ctx.startService(intent);
	}

	public static void appendToPlayList(Context ctx, ArrayList playlist) {
		// A null or empty list sends nothing, so this method never delivers an empty "list" extra.
		// The two updateAuthedList methods below use the same guard.
		if (playlist != null && playlist.size() != 0) {
			logTiming("appendList");
			Intent intent = new Intent();
			intent.setAction("com.quararex.cloudary.tingshu.player.CloudaryMediaPlayerService");
			intent.setPackage(ctx.getPackageName());
			Bundle args = new Bundle();
			args.putInt("player_command", 8);
			// The raw ArrayList goes in as a parcelable list, so every element has to be
			// Parcelable or the bundle cannot be written.
			args.putParcelableArrayList("list", playlist);
			intent.putExtras(args);
			ctx.startService(intent);
		}
	}

	/**
	 * Same shape as appendToPlayList, but it sends command 11 with the list under the same "list"
	 * key.
	 */
	public static void updateAuthedList(Context ctx, ArrayList playlist) {
		if (playlist != null && playlist.size() != 0) {
			logTiming("updateAuthedList");
			Intent intent = new Intent();
			intent.setAction("com.quararex.cloudary.tingshu.player.CloudaryMediaPlayerService");
			intent.setPackage(ctx.getPackageName());
			Bundle args = new Bundle();
			args.putInt("player_command", 11);
			args.putParcelableArrayList("list", playlist);
			intent.putExtras(args);
			ctx.startService(intent);
		}
	}

	/**
	 * Identical to updateAuthedList except for command 12. No other extra tells the two apart.
	 */
	public static void updateAuthedListAndStartPlayer(Context ctx,
			ArrayList playlist) {
		if (playlist != null && playlist.size() != 0) {
			logTiming("updateAuthedListAndStartPlayer");
			Intent intent = new Intent();
			intent.setAction("com.quararex.cloudary.tingshu.player.CloudaryMediaPlayerService");
			intent.setPackage(ctx.getPackageName());
			Bundle args = new Bundle();
			args.putInt("player_command", 12);
			args.putParcelableArrayList("list", playlist);
			intent.putExtras(args);
			ctx.startService(intent);
		}
	}

	/**
	 * Command 19 carries no list, and unlike appendToPlayList it is sent without any guard.
	 */
	public static void clearPlayList(Context ctx) {
		logTiming("clearPlayList");
		Intent intent = new Intent();
		intent.setAction("com.quararex.cloudary.tingshu.player.CloudaryMediaPlayerService");
		intent.setPackage(ctx.getPackageName());
		Bundle args = new Bundle();
		args.putInt("player_command", 19);
		intent.putExtras(args);
		ctx.startService(intent);
	}

	/**
	 * The auto-stop setting is reset before the service is stopped. Stopping uses stopService, so
	 * no "player_command" extra is involved.
	 */
	public static void stopService(Context ctx) {
		logTiming("stopService");
		TingshuSettingsFragment.resetAutoStop(ctx);
		Intent intent = new Intent();
		intent.setAction("com.quararex.cloudary.tingshu.player.CloudaryMediaPlayerService");
		intent.setPackage(ctx.getPackageName());
		ctx.stopService(intent);
	}

	/**
	 * Sends command 24, then clears currentBookId right away on the caller's side without waiting
	 * for the service. From that moment isCurrentBook returns false for every book.
	 */
	public static void resetPlayer(Context ctx) {
		Intent intent = new Intent();
		intent.setAction("com.quararex.cloudary.tingshu.player.CloudaryMediaPlayerService");
		intent.setPackage(ctx.getPackageName());
		Bundle args = new Bundle();
		args.putInt("player_command", 24);
		intent.putExtras(args);
		ctx.startService(intent);
		currentBookId = "";
	}

	/**
	 * 后台通知显示
	 * 
	 * @param context
	 */
	public static void requireNotificationController(Context context) {
		Logger.getInstance().info(logTag, "requireNotificationController");
		Intent intent = new Intent();
		intent.setAction("com.quararex.cloudary.tingshu.player.CloudaryMediaPlayerService");
		intent.setPackage(context.getPackageName());
		Bundle args = new Bundle();
		args.putInt("player_command", 15);
		intent.putExtras(args);
		context.startService(intent);
	}

	/**
	 * 去掉后台通知显示
	 * 
	 * @param context
	 */
	public static void returnNotificationController(Context context) {
		Logger.getInstance().info(logTag, "returnNotificationController");
		Intent intent = new Intent();
		intent.setAction("com.quararex.cloudary.tingshu.player.CloudaryMediaPlayerService");
		intent.setPackage(context.getPackageName());
		Bundle args = new Bundle();
		args.putInt("player_command", 16);
		intent.putExtras(args);
		context.startService(intent);
	}

	/**
	 * Pause (17) here and resume (18) below carry no extras besides the command.
	 */
	public static void pausePlayer(Context ctx) {
		Intent intent = new Intent();
		intent.setAction("com.quararex.cloudary.tingshu.player.CloudaryMediaPlayerService");
		intent.setPackage(ctx.getPackageName());
		Bundle args = new Bundle();
		args.putInt("player_command", 17);
		intent.putExtras(args);
		ctx.startService(intent);
	}

	public static void resumePlayer(Context ctx) {
		Intent intent = new Intent();
		intent.setAction("com.quararex.cloudary.tingshu.player.CloudaryMediaPlayerService");
		intent.setPackage(ctx.getPackageName());
		Bundle args = new Bundle();
		args.putInt("player_command", 18);
		intent.putExtras(args);
		ctx.startService(intent);
	}

	/**
	 * Command 20 puts the item under "player_item". enqueuePlayerItem below uses the same key with
	 * command 21.
	 */
	public static void startPlayerItem(Context ctx, PlayerItem item) {
		Intent intent = new Intent();
		intent.setAction("com.quararex.cloudary.tingshu.player.CloudaryMediaPlayerService");
		intent.setPackage(ctx.getPackageName());
		Bundle args = new Bundle();
		args.putInt("player_command", 20);
		args.putParcelable("player_item", item);
		intent.putExtras(args);
		ctx.startService(intent);
	}

	public static void enqueuePlayerItem(Context ctx, PlayerItem item) {
		Intent intent = new Intent();
		intent.setAction("com.quararex.cloudary.tingshu.player.CloudaryMediaPlayerService");
		intent.setPackage(ctx.getPackageName());
		Bundle args = new Bundle();
		args.putInt("player_command", 21);
		args.putParcelable("player_item", item);
		intent.putExtras(args);
		ctx.startService(intent);
	}

	/**
	 * 播放文件--入口
	 * 
	 * @param strUri
	 */
	public static void playUri(Context context, String strUri) {
		if (!TextUtils.isEmpty(strUri)) {
			Uri uri = Uri.parse(strUri);
			PlayerItem playItem = new PlayerItem();
			playItem.setUrl(uri.toString());
			playItem.setLocalUrl(uri.toString());
			playItem.setTitle(uri.getPath());
			// The scheme must match exactly, apart from case. "file" gives 43 and "http" gives 42,
			// while "https" or any other scheme leaves the item's default source type in place.
			// getSourceTypeForUrl below checks a prefix instead, so it maps "https..." to 42.
			if ("file".equalsIgnoreCase(uri.getScheme())) {
				playItem.setSourceType(43);
			} else if ("http".equalsIgnoreCase(uri.getScheme())) {
				playItem.setSourceType(42);
			}

			startPlayerItem(context, playItem);
		}
	}

	/**
	 * Command 10 puts the book under "book", the key that getBookFromBundle reads.
	 */
	public static void playBook(Context ctx, Book book) {
		Intent intent = new Intent();
		intent.setAction("com.quararex.cloudary.tingshu.player.CloudaryMediaPlayerService");
		intent.setPackage(ctx.getPackageName());
		Bundle args = new Bundle();
		args.putInt("player_command", 10);
		args.putParcelable("book", book);
		intent.putExtras(args);
		ctx.startService(intent);
	}

	/**
	 * 播放开始--Mp3播放空间入口
	 * 
	 * @param context
	 * @param startSourceFrom
	 */
	public static void startWithSource(Context context, int startSourceFrom) {
		Intent intent = new Intent();
		intent.setAction("com.quararex.cloudary.tingshu.player.CloudaryMediaPlayerService");
		intent.setPackage(context.getPackageName());
		Bundle args = new Bundle();
		// Command 26 puts the source under "start_source_from", the key that
		// getStartSourceFromBundle reads.
		args.putInt("player_command", 26);
		args.putInt("start_source_from", startSourceFrom);
		intent.putExtras(args);
		context.startService(intent);
	}

	public static boolean hasNetworkConnection(Context ctx) {
		// Returns true as soon as any network entry reports itself connected. A missing
		// ConnectivityManager or a null info array gives false.
		boolean hasConnection = false;
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return hasConnection;
		}
		NetworkInfo[] info = cm.getAllNetworkInfo();
		if (info == null) {
			return hasConnection;
		}
		for (int i = 0; i < info.length; ++i) {
			if (info[i].isConnected()) {
				hasConnection = true;
				break;
			}
		}
		return hasConnection;
	}

	public static boolean isWifiConnected(Context ctx) {
		boolean isWifi = false;
		// Fetches the system service through the application context. An entry counts only if its
		// type name is "WIFI" or "WI FI" in any case and it is also connected, so a Wi-Fi entry
		// that is present but idle does not count.
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return isWifi;
		}
		NetworkInfo[] info = cm.getAllNetworkInfo();
		if (info == null) {
			return isWifi;
		}
		for (int i = 0; i < info.length; ++i) {
			if ((info[i].getTypeName().equalsIgnoreCase("WIFI") || info[i]
					.getTypeName().equalsIgnoreCase("WI FI")) && info[i].isConnected()) {
				isWifi = true;
				break;
			}
		}
		return isWifi;
	}

	public static boolean isItemDownloaded(PlayerItem item) {
		boolean downloaded = false;
		if (item != null && item.isLocalFile()) {
			String filePath = Uri.parse(item.getUrl()).getPath()
					.replace("file://", "");
			File file = new File(filePath);
			if (file.exists())
				downloaded = true;
		}
		return downloaded;
	}

	public static boolean isChapterDownloaded(int chapterId, String key) {
		// A zero chapter id returns false without looking at the download paths.
		// removeStaleChapters treats id 0 the same way.
		if (chapterId == 0)
			return false;
		String chapterFileId = String.valueOf(chapterId);
		return DownloadPaths.isMp3Downloaded(key, chapterFileId);
	}

	public static String getChapterFilePath(String key, String chapterId) {
		return DownloadPaths.getMp3Path(key, chapterId);
	}

	public static void addBookToShelf(String bookKey, String bookName) {
		Book book = new Book();
		book.bookKey = bookKey;
		book.bookName = bookName;
		// Only the key, name and format 8 are set; every other Book field keeps its default before
		// the book is handed to the shelf manager.
		book.bookFormat = 8;
		CloudaryApplication.getInstance().getShelfManager().addBook(book, false);
		if (ShelfManagerImpl.getInstance() != null)
			ShelfManagerImpl.getInstance().deleteBookById(bookKey);
	}

	public static void openBookPage(Context ctx, String key, int startSourceFrom) {
		// Always opens in the caller's task, because newTask is passed as false.
		openIntegratedBookPage(ctx, key, false, startSourceFrom);
	}

	public static void openIntegratedBookPage(Context ctx, String key,
			boolean newTask, int startSourceFrom) {
		Intent intent = new Intent();
		intent.setClass(ctx, PageTingshuIntegrated.class);
		// setFlags replaces all flags, so with newTask
		// the intent carries only FLAG_ACTIVITY_NEW_TASK.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle bundle = new Bundle();
		// The page gets a Book that carries only the key; all other fields are defaults.
		Book data = new Book();
		data.bookKey = key;
		bundle.putParcelable("book", data);
		bundle.putInt("start_source_from", startSourceFrom);
		intent.putExtras(bundle);
		if (newTask) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ctx.startActivity(intent);
	}

	public static void openSettingPage(Context ctx, Book book) {
		Intent intent = new Intent();
		intent.setClass(ctx, PageTingshuSettingActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("book", book);
		intent.putExtras(bundle);
		ctx.startActivity(intent);
	}

	/***
	 * 相关评论--Activity入口
	 * 
	 * @param ctx
	 * @param book
	 */
	public static void openCommentsPage(Context ctx, Book book) {
		Intent intent = new Intent();
		intent.setClass(ctx, PageTingshuCommentsListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("book", book);
		intent.putExtras(bundle);
		ctx.startActivity(intent);
	}

	public static void openBookInfoPage(Context ctx, Book book) {
		Intent intent = new Intent();
		intent.setClass(ctx, PageTingshuBookInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("book", book);
		intent.putExtras(bundle);
		ctx.startActivity(intent);
	}

	/**
	 * A null bundle gives null, and so does a bundle with no "book" entry.
	 */
	public static Book getBookFromBundle(Bundle args) {
		if (args != null) {
			Book book = args.getParcelable("book");
			return book;
		}
		return null;
	}

	public static int getStartSourceFromBundle(Bundle args) {
		if (args != null) {
			// Bundle.getInt returns 0 for an absent key, so a missing key gives 0 while a null
			// bundle gives -1.
			int reuslt = args.getInt("start_source_from");
			return reuslt;
		}
		return -1;
	}

	public static ArrayList getPlayListFromBundle(Bundle args) {
		if (args != null) {
			// Returns the list object that the bundle itself holds, so changing it changes the
			// bundle. copyPlayListFromBundle below returns a separate list instead.
			ArrayList arrayList = args.getParcelableArrayList("list");
			return arrayList;
		}
		return null;
	}

	public static ArrayList copyPlayListFromBundle(Bundle args) {
		ArrayList arrayList = null;
		if (args != null)
			arrayList = args.getParcelableArrayList("list");
		// Never returns null: a null bundle or an absent list gives an empty list.
		ArrayList copy = new ArrayList();
		if (arrayList == null)
			return copy;
		int size = arrayList.size();
		for (int i = 0; i < size; i++)
			copy.add(arrayList.get(i));

		// The list inside the bundle is emptied after copying, so a later getPlayListFromBundle on
		// the same bundle returns an empty list. The copy holds the same element objects, not
		// clones.
		arrayList.clear();
		return copy;
	}

	public static boolean isChapterAvailable(OneChapter chapter) {
		// A chapter is available if it is purchased or free, and also not selected. A selected
		// chapter is unavailable even when free.
		return (chapter.purchased || chapter.isFree())
				&& !chapter.isSelected();
	}

	private static void startOrder(Context ctx, Book book,
			int particularChapterId, int orderType) {
		// With no user logged in, only the login page opens, as a new task, and no order page
		// starts. Nothing here retries the order after login.
		if (!UserAccount.isLoggedIn()) {
			Intent intent = new Intent();
			intent.setClass(ctx, PageLogin.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(intent);

		} else {
			Logger.getInstance().info(logTag,
					"startOrder,chaptersId=" + particularChapterId);
			// Book fields are copied into the order parcelable in the pairs the code gives, with
			// the account id from UserAccount.getSdid and the book format as the book source. The
			// order type comes from one of the four wrappers below.
			OrderStartInfoParcelable parcelable = new OrderStartInfoParcelable();
			parcelable.setSourceUrl(book.authorName);
			parcelable.setBookId(book.bookName);
			parcelable.setOrderKey(book.getBookKey());
			parcelable.setCoverUrl(UserAccount.getSdid());
			parcelable.setChapterCount(book.bookStatus);
			parcelable.setOrderType(orderType);
			parcelable.setBookSource(book.bookFormat);
			// A chapter id of 0 means no particular chapter, so that field of the parcelable stays
			// unset.
			if (particularChapterId != 0)
				parcelable.setAuthor(String.valueOf(particularChapterId));

			Intent intent = new Intent();
			intent.setClass(ctx, OrderStartEntryActivity.class);
			Bundle args = new Bundle();
			args.putParcelable("order_extras_parcelable", parcelable);
			intent.putExtras(args);
			ctx.startActivity(intent);
		}
	}

	public static void orderChapter(Context ctx, Book book,
			int particularChapterId) {
		// The four wrappers differ only in the order type code: 108 here, then 107, 109 and 110
		// below.
		startOrder(ctx, book, particularChapterId, 108);
	}

	public static void orderChapterAlt(Context ctx, Book book,
			int particularChapterId) {
		startOrder(ctx, book, particularChapterId, 107);
	}

	public static void orderChapterVariant(Context ctx, Book book,
			int particularChapterId) {
		startOrder(ctx, book, particularChapterId, 109);
	}

	public static void orderChapterSource(Context ctx, Book book,
			int particularChapterId) {
		startOrder(ctx, book, particularChapterId, 110);
	}

	public static void startPlayback(Context ctx, int startSourceFrom) {
		// getPlayerConfig is called first and its return value is ignored. The permission check
		// that follows is a static call on PlayerConfig with the caller's start source. If it
		// refuses, no intent is sent and nothing is logged.
		TingshuSettingsFragment.getPlayerConfig(ctx);
		if (PlayerConfig.isPlayAllowed(startSourceFrom)) {
			logTiming("play");
			Intent intent = new Intent();
			intent.setAction("com.quararex.cloudary.tingshu.player.CloudaryMediaPlayerService");
			intent.setPackage(ctx.getPackageName());
			Bundle args = new Bundle();
			args.putInt("player_command", 1);
			intent.putExtras(args);
			ctx.startService(intent);
		}
	}

	public static Book getBookById(String key) {
		// Looks the book up directly through the ReaderSettings singleton; nothing is cached here.
		ReaderSettings dah = ReaderSettings.getInstance();
		Book book = dah.getBook(key);
		return book;
	}

	public static void saveAndNotifyPlayingStatus(Context ctx,
			PlayerItem currentPlayingItem, Book currentBook,
			int unReadChapterCount) {
		// A null item does nothing. A null book is replaced by a new Book that carries only the
		// item's book id, so the progress and shelf updates below still have a key.
		if (currentPlayingItem != null) {
			if (currentBook == null) {
				currentBook = new Book();
				currentBook.bookKey = currentPlayingItem.getBookId();
			}
			Logger.getInstance().info(
					logTag,
					"saveAndNotifyPlayingStatus,item=" + currentPlayingItem
							+ ",unReadChapterCount=" + unReadChapterCount);

			String rpidBookId = currentPlayingItem.getBookId();
			Logger.getInstance().info(
					logTag,
					"saveLastTingshuProgress,rpidBookId=" + rpidBookId
							+ ",currentPlayingItem=" + currentPlayingItem);
			BookRecord br = new BookRecord();
			// The bookmark row is written only while a chapter is playing (id not 0); the progress
			// and shelf updates below run either way. BookRecord fields are reused as storage:
			// status holds the chapter id, updateTime the position, authorName the book id, cover
			// the chapter title and title the account id. loadPlayerItemForBook reads status and
			// updateTime back.
			if (currentPlayingItem.getChapterId() != 0) {
				/*
				 * 保存正在播放信息
				 */
				br.status = currentPlayingItem.getChapterId();
				br.wordCount = -2;
				br.updateTime = currentPlayingItem.getPosition();
				br.authorName = rpidBookId;
				br.cover = currentPlayingItem.getTitle();
				br.title = UserAccount.getSdid();
				// intro gets today's date in the localized year_month_day pattern. The zhou string
				// is then swapped for xinqi, and any presentation-form colon "︰" becomes the
				// full-width colon "：".
				SimpleDateFormat dateForamt = new SimpleDateFormat(
						ctx.getString(R.string.year_month_day));
				br.intro = dateForamt.format(new Date());
				br.intro = br.intro.replace(ctx.getString(R.string.zhou),
						ctx.getString(R.string.xinqi));
				if (br.intro.indexOf("︰") != -1) {
					br.intro = br.intro.replaceAll("︰", "：");
				}
				/*
				 * ReaderSettings:播放进度保存
				 */
				ReaderSettings dbHandler = ReaderSettings.getInstance();
				dbHandler.saveBookmarkInContext(ctx, br);
			}
			String strBookId = currentBook.getBookKey();
			Book originalParcelable = new Book();
			originalParcelable.bookKey = strBookId;
			// parcelSeq is the current time in whole seconds; for example, 1700000000123 ms
			// becomes 1700000000.
			originalParcelable.parcelSeq = System.currentTimeMillis() / 1000;
			originalParcelable.unreadChapterCount = unReadChapterCount;
			originalParcelable.typeHint = 1;

			Logger.getInstance().info(
					logTag,
					"saveReadingStatus(),rpidBookid" + strBookId
							+ ",unReadChapterCount = " + unReadChapterCount);
			String accId = UserAccount.getSdid();
			ReaderSettings dbHandle = ReaderSettings.getInstance();
			dbHandle.updateReadProgressInContext(ctx, accId,
					originalParcelable);
			Logger.getInstance()
					.info(logTag,
							" ShelfManagerImpl.getInstance()="
									+ ShelfManagerImpl.getInstance());
			// The same unread count and timestamp are also set on the caller's Book, together with
			// readingFlag 1, so the caller sees the new values after return.
			currentBook.unreadChapterCount = unReadChapterCount;
			currentBook.parcelSeq = System.currentTimeMillis() / 1000;
			currentBook.readingFlag = 1;
			// If a ShelfManagerImpl instance exists, the book is updated through it directly.
			// Otherwise an "ACTION_PLAYER" broadcast goes out instead, with notify type 1006 and
			// the book under "book".
			if (ShelfManagerImpl.getInstance() != null) {
				ShelfManagerImpl.getInstance().updateBook(currentBook);
			} else {
				Intent i = new Intent("ACTION_PLAYER");
				i.putExtra("action_notify_type", 1006);
				Bundle b = new Bundle();
				b.putParcelable("book", currentBook);
				i.putExtras(b);
				ctx.sendBroadcast(i);
			}

		}
	}

	/**
	 * 功能：播放书籍进度查询
	 * 
	 * @param currentBook
	 * @return
	 */
	public static PlayerItem loadPlayerItemForBook(Book currentBook) {
		ReaderSettings dbHandler = ReaderSettings.getInstance();
		// Reads the bookmark that saveAndNotifyPlayingStatus stored for the current account and
		// book key, and returns null when there is none.
		BookRecord bookmark = dbHandler.queryBookmark(UserAccount.getSdid(),
				currentBook.getBookKey());
		if (bookmark == null) {
			return null;
		}
		PlayerItem reuslt = new PlayerItem();
		reuslt.setChapterId(bookmark.status);
		// The position makes a round trip through a string. A stored value outside int range makes
		// Integer.valueOf throw NumberFormatException.
		reuslt.setPosition(Integer.valueOf(bookmark.updateTime + ""));
		return reuslt;
	}

	/***
	 * 封装--数据项组装
	 * 
	 * @param chapter
	 * @param mp3Uri
	 * @param recordKey
	 * @return
	 */
	public static PlayerItem createPlayerItem(OneChapter chapter, boolean mp3Uri,
			String recordKey) {
		PlayerItem item = new PlayerItem();
		item.setChapterId(chapter.chapterId);
		item.setTitle(chapter.subtitle);
		item.setSize(chapter.size);
		item.setUrl(chapter.content);
		item.setDuration(chapter.duration);
		item.setRecordKey(recordKey);
		// For mp3Uri the item is locked unless the chapter is purchased, and its source type is
		// set to 42; otherwise it is locked unless the chapter is free. Non-empty content then
		// unlocks it in either case, so an unpurchased chapter that has a content URL is playable.
		if (mp3Uri) {
			item.setLocked(!chapter.purchased);
			item.setSourceType(42);
		} else {
			item.setLocked(!chapter.isFree());
		}
		if (!TextUtils.isEmpty(chapter.content)) {
			item.setLocked(false);
		}
		return item;
	}

	public static int getSourceTypeForUrl(String url) {
		// Null or empty input also gives 42, as does any string that starts with "http". Only a
		// non-empty string with some other prefix gives 43.
		if (!TextUtils.isEmpty(url)) {
			if (!url.startsWith("http"))
				return 43;
		}
		return 42;
	}

	/**
	 * 功能：本地章节存储
	 * 
	 * @param dataPristine
	 * @param currentBook
	 */
	public static void saveChaptersForBook(ArrayList dataPristine,
			Book currentBook) {
		// Nothing is queued unless the book is on the user's shelf. The first chapter is queued
		// with argument 2 and every later one with 1, so in a list of three chapters only index 0
		// gets 2.
		if (dataPristine != null && currentBook != null
				&& ShelfBookDao.hasUserBook(currentBook.getBookKey())) {
			int size = dataPristine.size();
			for (int i = 0; i < size; i++) {
				OneChapter chapter = (OneChapter) dataPristine.get(i);
				Chapter sourceChapter = chapter.toChapter();
				sourceChapter.bookKey = currentBook.getBookKey();
				if (i == 0)
					CloudaryApplication.getInstance().getDownloadManager()
							.downloadChapter(sourceChapter, 2);
				else
					CloudaryApplication.getInstance().getDownloadManager()
							.downloadChapter(sourceChapter, 1);

			}

		}
	}

	public static void saveChapter(OneChapter currentChapter, Book currentBook) {
		// Uses the same shelf condition as saveChaptersForBook and always queues the single
		// chapter with 1.
		if (currentChapter != null
				&& ShelfBookDao.hasUserBook(currentBook.getBookKey())) {
			Chapter sourceChapter = currentChapter.toChapter();
			sourceChapter.bookKey = currentBook.getBookKey();
			CloudaryApplication.getInstance().getDownloadManager()
					.downloadChapter(sourceChapter, 1);
		}
	}

	/**
	 * 按章节键批量处理下载任务
	 * 
	 * @param selectedChapters
	 * @param bookKey
	 */
	public static void saveChapterIds(ArrayList selectedChapters, String bookKey) {
		if (selectedChapters != null) {
			// This removes download tasks rather than saving anything. Each chapter becomes the
			// key bookKey_chapterId, and the whole key list goes to deleteTasks in one call. A
			// null list does nothing; an empty list passes an empty key list.
			int count = selectedChapters.size();
			ArrayList keyList = new ArrayList();
			for (int i = 0; i < count; i++)
				keyList.add(bookKey + "_"
						+ ((OneChapter) selectedChapters.get(i)).chapterId);

			CloudaryApplication.getInstance().getDownloadManager()
					.deleteTasks(keyList);
		}
	}

	/**
	 * Builds the same bookKey_id form that download task keys use.
	 */
	public static String buildChapterKey(String bookKey, String string) {
		return bookKey + "_" + string;
	}

	/**
	 * 功能：解析键中的章节 id
	 * 
	 * @param key
	 * @return
	 */
	public static int parseChapterIndex(String key) {
		int index = 0;
		if (!TextUtils.isEmpty(key)) {
			String temp = null;
			// Takes the third underscore-separated part, so "a_b_57" gives 57. With fewer than
			// three parts temp stays null, Integer.valueOf throws, and the catch leaves 0. A
			// two-part key such as "b_57", or a third part that is not numeric, also gives 0.
			String[] strs = key.split("_");
			if (strs.length >= 3) {
				temp = strs[2];
			}
			try {
				index = Integer.valueOf(temp);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return index;
	}

	public static String extractBookKeyPrefix(String key) {
		String temp = null;
		if (!TextUtils.isEmpty(key)) {
			// Joins the first two parts with "_", so "a_b_57" gives "a_b". Empty input or a key
			// with no underscore gives null.
			String[] strs = key.split("_");
			if (strs.length >= 2) {
				temp = strs[0] + "_" + strs[1];
			}
		}
		return temp;
	}

	/**
	 * 文件大小
	 * 
	 * @param size
	 *            单位是字节
	 * @return
	 */
	public static String formatFileSize(long size) {
		// Divides bytes by 1024 at each step and stops at the first unit below 1024: K, then M,
		// otherwise G. For 1234567 bytes, 1205.63 K is too big, so it becomes 1.1773 M and prints
		// "1.17M". Zero bytes gives "0.0K".
		float t = size / 1024F;
		String str = "";
		if (t < 1024F) {
			str = trimFloat(t) + "K";
		} else {
			t = t / 1024F;
			if (t < 1024F) {
				str = trimFloat(t) + "M";
			} else {
				t = t / 1024F;
				str = trimFloat(t) + "G";
			}
		}
		return str;
	}

	private static String trimFloat(float value) {
		// Cuts the float's string form two characters after the dot, truncating rather than
		// rounding: 1.1773 becomes "1.17" and 2.5 stays "2.5". Because it cuts text, a value
		// printed in exponent form is cut the same way.
		String temp = String.valueOf(value);
		int dotIndex = temp.indexOf(".");
		int dotLength = temp.length();
		dotIndex = dotIndex + 2 + 1;
		int index = dotLength >= dotIndex ? dotIndex : dotLength;
		return temp.substring(0, index);
	}

	public static OneChapter findChapterById(ArrayList chapterList, int playingID) {
		// Linear search that returns the first chapter whose chapterId equals playingID. Null,
		// empty or no match gives null.
		if (chapterList == null || chapterList.size() == 0) {
			return null;
		}
		int size = chapterList.size();
		for (int i = 0; i < size; i++) {
			OneChapter item = (OneChapter) chapterList.get(i);
			if (playingID == item.chapterId) {
				return item;
			}
		}
		return null;
	}

	public static OneChapter findChapterByIndex(ArrayList chapterList,
			int playingIndex) {
		// Also compares the number with chapterId, not with list position, so for the same number
		// it returns what findChapterById returns.
		if (chapterList == null || chapterList.size() == 0) {
			return null;
		}
		int size = chapterList.size();
		for (int i = 0; i < size; i++) {
			OneChapter item = (OneChapter) chapterList.get(i);
			if (playingIndex == item.chapterId) {
				return item;
			}
		}
		return null;
	}

	public static String getFileUri(String currentBookId, String chapterId) {
		StringBuilder sb = new StringBuilder();
		sb.append("file://");
		sb.append(DownloadPaths.getMp3Path(currentBookId, chapterId));
		return sb.toString();
	}

	/**
	 * 功能：时间格式转换
	 * 
	 * @param duration
	 *            总时间（秒）
	 * @return
	 */
	public static String formatDuration(int duration) {
		String temp = "00:00";
		// Hours appear only when there is at least one: 3725 s gives "01:02:05" and 125 s gives
		// "02:05". Each part is padded to two digits, and hours of 100 or more print in full.
		int p1 = duration / 3600;
		if (p1 > 0) {
			duration = duration % 3600;
			temp = p1 < 10 ? ("0" + p1) : String.valueOf(p1);
		} else {
			temp = "";
		}
		int p2 = duration / 60;
		int p3 = duration % 60;
		String p2Temp = p2 < 10 ? ("0" + p2) : String.valueOf(p2);
		String p3Temp = p3 < 10 ? ("0" + p3) : String.valueOf(p3);
		p2Temp = p2Temp + ":" + p3Temp;
		temp = p1 > 0 ? (temp + ":" + p2Temp) : p2Temp;
		return temp;
	}

	public static String formatDurationLocalized(Context ctx, long duration) {
		String temp = "00:00";
		// Builds the text from the localized hour, minute and second units and skips any part that
		// is zero. For example, 3605 s gives "01"+hour+"05"+second with no minutes. Zero gives an
		// empty string, not the initial "00:00".
		long p1 = duration / 3600;
		if (p1 > 0) {
			duration = duration % 3600;
			temp = p1 < 10 ? ("0" + p1) : String.valueOf(p1);
		} else {
			temp = "";
		}
		long p2 = duration / 60;
		long p3 = duration % 60;
		String p2Temp = p2 < 10 ? ("0" + p2) : String.valueOf(p2);
		String p3Temp = p3 < 10 ? ("0" + p3) : String.valueOf(p3);
		String hour = ctx.getString(R.string.hour);
		String minute = ctx.getString(R.string.minute);
		String second = ctx.getString(R.string.second);
		temp = p1 > 0 ? (temp + hour) : "";
		temp = p2 > 0 ? (temp + p2Temp + minute) : temp;
		temp = p3 > 0 ? (temp + p3Temp + second) : temp;
		return temp;
	}

	/**
	 * 打印当前时间
	 * 
	 * @param string
	 */
	public static void logTiming(String string) {
		// Logs the label followed by the current wall-clock time in milliseconds.
		long tempL = System.currentTimeMillis();
		Logger.getInstance().info(logTag, string + ":" + tempL + " ms");
	}

	/**
	 * 书籍是否在书架
	 * 
	 * @param bookKey
	 * @return
	 */
	public static boolean isBookInShelf(String bookKey) {
		return ShelfBookDao.hasUserBook(bookKey);
	}

	/**
	 * 查询信息
	 * 
	 * @param currentBook
	 * @return
	 */
	public static ArrayList getChaptersForBook(String currentBook) {
		ReaderSettings dataBaseHandler = ReaderSettings.getInstance();
		// Returns the chapters for the current account and the given book key, as ReaderSettings
		// supplies them. The parameter is a key string, not a Book.
		ArrayList chapters = dataBaseHandler.queryChaptersWithMarks(UserAccount.getSdid(), currentBook);
		return chapters;
	}

	/**
	 * 地址是否在有效时间内
	 * 
	 * 1. listen.tingbook.com 的地址通过 date 和 time 参数给出起止时间，格式为
	 * "yyyy-MM-dd HH:mm:ss" 2. 其他地址通过 time 参数给出结束时间，格式为
	 * "yyyyMMddHH" 3. 没有设置时间时按无效处理
	 * 
	 * @param url
	 * @return
	 */
	public static boolean isUrlInValidTime(String url) {
		if (!TextUtils.isEmpty(url)) {
			// The host test is a substring check on the whole URL. The decoded URL is split on
			// "&", and a segment counts only if it starts with "date" or "time" and splits on "="
			// into exactly two parts. The first segment still holds the address up to "?", so a
			// parameter placed first is not picked up. A later segment with the same name
			// overwrites an earlier one.
			if (url.contains("listen.tingbook.com")) {
				String decoraterUrl = URLDecoder.decode(url);
				String[] array = decoraterUrl.split("&");
				String date = "";
				String time = "";
				for (String str : array) {
					if (str.startsWith("date")) {
						String[] array1 = str.split("=");
						if (array1 != null && array1.length == 2) {
							date = array1[1];
						}

					} else if (str.startsWith("time")) {
						String[] array1 = str.split("=");
						if (array1 != null && array1.length == 2) {
							time = array1[1];
						}
					}
				}
				// Valid only when both values were found and the current time lies between them,
				// inclusive.
				return isWithinRange(date, time, System.currentTimeMillis());
			} else {
				if (!TextUtils.isEmpty(url)) {
					String decoraterUrl = URLDecoder.decode(url);
					String[] array = decoraterUrl.split("&");
					String time = "";
					for (String str : array) {
						if (str.startsWith("time")) {
							String[] array1 = str.split("=");
							if (array1 != null && array1.length == 2) {
								time = array1[1];
							}
						}
					}
					// Any other URL is valid while the current time is at or before the "time"
					// hour. Without that parameter the result is false.
					return isBeforeHour(time, System.currentTimeMillis());
				}
			}
		}
		return false;
	}

	private static long parseDateTime(String dateTime) {
		// Empty or unparseable text gives 0. A new formatter is built on each call, so no
		// formatter state is shared between callers.
		long result = 0L;
		if (!TextUtils.isEmpty(dateTime)) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				result = format.parse(dateTime).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	private static long parseDateHour(String strDate) {
		// Same as parseDateTime, but for the hour pattern. The parsed time has zero minutes and
		// seconds, so the limit is the start of that hour.
		long result = 0L;
		if (!TextUtils.isEmpty(strDate)) {
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHH");
			try {
				result = format.parse(strDate).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	private static boolean isWithinRange(String startTime, String endTime,
			long date) {
		boolean result = false;
		try {
			// An empty start or end gives false. A value that fails to parse becomes 0, so a bad
			// start always passes and a bad end always fails.
			if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
				long timeStart = parseDateTime(startTime);
				long timeEnd = parseDateTime(endTime);
				if (date >= timeStart && date <= timeEnd) {
					result = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private static boolean isBeforeHour(String time, long date) {
		boolean result = false;
		try {
			if (!TextUtils.isEmpty(time)) {
				// A failed parse gives 0, so the current time is never at or before it and the
				// result is false.
				long before = parseDateHour(time);
				if (date <= before) {
					result = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static void resetChapterStatus(String key, int chapterId) {
		Chapter chapter = new Chapter();
		chapter.bookKey = key;
		chapter.chapterId = chapterId;
		// Sets status to 0 on the single row that matches the book key and chapter id. The chapter
		// id is an int and is placed in the condition unquoted.
		chapter.downloadStatus = 0;
		ContentValues cv = new ContentValues();
		cv.put("status", chapter.downloadStatus);
		// 单引号转义，避免拼接的条件被改写
		ReaderSettings.getInstance()
				.updateRows(
						ChapterTable.contentUri,
						cv,
						"rpid_bookid" + " = '"
								+ String.valueOf(chapter.bookKey).replace("'", "''")
								+ "' and "
								+ "chapter_id" + " = "
								+ chapter.chapterId);
	}

	/***
	 * 删除无存储的章节
	 * 
	 * @param chapters
	 * @param key
	 */
	public static boolean removeStaleChapters(ArrayList chapters, String key) {
		boolean result = false;
		if (chapters != null) {
			int size = chapters.size();
			for (int i = 0; i < size; i++) {
				OneChapter chapter = (OneChapter) chapters.get(i);
				// Only selected chapters are checked. A chapter id of 0 or a missing mp3 file
				// resets that chapter's status row, and the method returns true if at least one
				// row was reset.
				if (chapter.isSelected()) {
					if (chapter.chapterId == 0
							|| !DownloadPaths.isMp3Downloaded(key, chapter.chapterId + "")) {
						result = true;
						resetChapterStatus(key, chapter.chapterId);
					}
				}
			}

		}
		return result;
	}

	public static void closeUnusedIfNeeded(Context ctx) {
		// The Wi-Fi check and the log always run. The download service stops only when the util
		// flag is set, the device is not on Wi-Fi, and the player config is set to Wi-Fi only.
		boolean isWifi = isWifiConnected(ctx);
		Logger.getInstance().info(logTag,
				"stopDownloadMP3ServiceIfNeed,wifiActive=" + isWifi);
		if (CloudaryApplication.utilReady && !isWifi)
			if (TingshuSettingsFragment.getPlayerConfig(ctx).isWifiOnly())
				DownloadServiceMp3.stopDownloadService(ctx);
	}

	public static void deleteBookDownloads(String currentBookId, boolean stopOnly) {
		// stopOnly sends the stop command and keeps currentBookId; otherwise the reset command
		// clears it. Both go through the application context.
		if (stopOnly)
			stopPlayback(CloudaryApplication.getAppContext());
		else
			resetPlayer(CloudaryApplication.getAppContext());
		Vector dataList = CloudaryApplication.getInstance().getDownloadManager()
				.getQueue().getAudioTasks();
		ArrayList chaptersId = new ArrayList();
		for (Object obj : dataList) {
			DownloadItem chapter = (DownloadItem) obj;
			// Matches on a prefix of the task id, so every queued audio task whose id starts with
			// the given book id is collected, including ids of the bookKey_chapterId form.
			if (chapter.getId().startsWith(currentBookId))
				chaptersId.add(chapter.getId());
		}

		CloudaryApplication.getInstance().getDownloadManager().deleteTasks(chaptersId);
		String cacheDir = TingshuSettingsFragment.CACHE_DIR;
		// After the tasks are deleted, the book's whole tingshu directory is removed. An
		// IOException is printed and not rethrown.
		String targetDir = DownloadPaths.getTingshuDir(currentBookId);
		try {
			DensityUtil.deleteDir(targetDir);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除本地章节文件
	 * 
	 * @param currentBookId
	 * @param path
	 */
	public static void deleteChapterFile(String currentBookId, String path) {
		// The second argument is passed to getMp3Path as the chapter id, so callers pass an id
		// here, not a full path.
		String mp3Path = com.quararex.cloudary.download.DownloadPaths
				.getMp3Path(currentBookId, path);
		DensityUtil.deleteFile(mp3Path);
	}

	/**
	 * 关闭播放器
	 * 
	 * @param context
	 */
	public static void closePlayer(Context context) {
		Intent intent = new Intent();
		intent.setAction("com.quararex.cloudary.tingshu.player.CloudaryMediaPlayerService");
		intent.setPackage(context.getPackageName());
		Bundle args = new Bundle();
		// Command 25 is separate from stop (2) and reset (24), and this method leaves
		// currentBookId unchanged.
		args.putInt("player_command", 25);
		intent.putExtras(args);
		context.startService(intent);
	}

}
