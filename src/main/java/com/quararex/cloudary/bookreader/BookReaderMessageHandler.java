/*
 * Handles the reader screen's Handler messages by switching on msg.what and acting on the shared
 * BookReaderActivity: its page provider, page view group, menu popup and reader dialog. Senders
 * put numbers in arg1/arg2 and a payload in obj, and what they mean depends on the code. Several
 * cases post further messages back through BookReaderActivity.messageHandler, such as 1003 for a
 * redraw and 1038 for the next clock tick. Cases 1019 and 1032 share one pattern: save the current
 * chapter id, move to the target, lay it out with checkRange, and move back if layout fails. The
 * purchase prompt gets listener objects that hold this handler so they can reach the activity.
 */
package com.quararex.cloudary.bookreader;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.PageShelfTabHost;
import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.FileInfo;
import com.quararex.cloudary.basetype.OneChapter;
import com.quararex.cloudary.shelf.ShelfBookDao;
import com.quararex.cloudary.util.Logger;
import com.quararex.cloudary.util.UiUtil;
import com.quararex.cloudary.widget.BookReaderChangedChapterDialog;
import com.quararex.cloudary.widget.BookReaderDialog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public final class BookReaderMessageHandler implements Handler.Callback {
    /**
     * Every case reads or changes state on this activity; it is set once in the constructor.
     */
    final BookReaderActivity activity;

    public BookReaderMessageHandler(BookReaderActivity activity) {
        this.activity = activity;
    }

	/**
	 * Always returns false when it returns, so under Handler.Callback the owning Handler's own
	 * handleMessage still runs afterwards; unknown codes fall to default and do nothing.
	 */
	@Override
	public final boolean handleMessage(Message msg) {
        switch (msg.what) {
        // Goes back to the shelf's first tab (TABID 0); CLEAR_TOP with SINGLE_TOP reuses a shelf
        // activity already in the task instead of stacking a new one, and finish() removes the
        // reader.
        case 1000: {
        	// back to the shelf
        	Intent intent = new Intent(activity, PageShelfTabHost.class);
        	intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	intent.putExtra("TABID", 0);
        	activity.startActivity(intent);
        	activity.finish();
        	break;
        }
        case 1001: {
        	// arg1 is the brightness; -1 is still applied to the window but is never saved, so the
        	// stored brightness keeps its last real value.
        	BookReaderActivity.setWindowBrightness(activity, msg.arg1);
        	if (msg.arg1 != -1) {
        		activity.saveBrightness(msg.arg1);
        	}
        	break;
        }
        case 1002:
        	activity.viewGroup.invalidateDecorator(activity.viewGroup.pageMode);
        	break;
		case 1003:
			// While the decorator's shared flag is set no redraw happens; 1038 checks the same
			// flag before posting this message.
			if (!BookReaderPageDecorator.sharedFlag) {
				activity.viewGroup.drawPage(activity.viewGroup.pageMode);
			}
			break;
		case 1004: {
			// A dismiss failure is only logged, so touch is still re-enabled and the tail
			// recommendation for arg1 still opens.
			try {
				activity.getReaderDialog().dismiss();
			} catch (Exception e) {
				Logger.getInstance();
				Logger.debug("BookReaderActivity", "dialog error = " + e);
			}
			activity.viewGroup.setTouchEnabled(true);
			if (!activity.book.isOnlineBook()) {
				BaseBookReader provider = activity.pageProvider;
				String bookId = activity.book.bookKey;
			}
			BookReaderActivity.openTailRecommend(activity, msg.arg1);
			break;
		}
		case 1005: {
			// start reading the next chapter
			activity.viewGroup.chapterView.loadChapters();
			try {
				activity.getReaderDialog().dismiss();
			} catch (Exception e) {
				Logger.getInstance();
				Logger.debug("BookReaderActivity", "dialog crash --> MESSAGE_START_READ_NEXT_CHAPTER");
			}
			activity.pageProvider.atBookEnd = false;
			UiUtil.showShortToast(activity, activity.getString(R.string.searchupdatesuccess));
			try {
				activity.pageProvider.isPageable();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
			break;
		}
		case 1009: {
			activity.getMenuPopup().setProgress((float) msg.arg1);
			break;
		}
		case 1010: {
			activity.getMenuPopup().setTheme(msg.arg1);
			activity.viewGroup.setThemeIndex(msg.arg1);
			break;
		}
		case 1011:
			activity.viewGroup.setThemeOption(msg.arg1);
			break;
		case 1012: {
			activity.scrollToPage(msg.arg1);
			// After scrollToPage, the provider seeks to its own start position with true before
			// the redraw, so the drawn page follows the new position.
			activity.getPageProvider().onSeek(activity.getPageProvider().getStartPos(), true);
			activity.viewGroup.drawPage(activity.viewGroup.pageMode);
			break;
		}
		case 1013: {
			activity.refreshReadProgress();
			break;
		}
		case 1014: {
			// Float division because arg1 is cast first: arg1 3 and arg2 4 give 0.75 * 100 = 75.0;
			// arg2 0 gives Infinity or NaN, not an exception.
			float percent = (float) msg.arg1 / msg.arg2 * 100;
			try {
				activity.getPageProvider().onZoom(percent);
				// visible is set only when onZoom did not throw.
				activity.pageProvider.visible = true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		}
		case 1015:
			activity.viewGroup.saveBookmark();
			break;
		case 1016: {
			int z = activity.viewGroup.getChapterCount();
			activity.getMenuPopup().setPendingIndex(z);
			break;
		}
		case 1017:
			UiUtil.showShortToast(activity, activity.getResources().getString(R.string.addbookmark_error));
			break;
		case 1018: {
			// getShareText() is called twice; element 0 and element 1 with "..." appended become
			// the two bookmark texts.
			activity.getMenuPopup().setBookmarkText(activity.viewGroup.getShareText()[0], activity.viewGroup.getShareText()[1] + "...");
			break;
		}
		case 1019: {
			// order succeeded
			int showpage = msg.arg1;
			OneChapter temp = null;
			try {
				temp = (OneChapter) activity.pageProvider.chapters.get(activity.pageProvider.getSafeIndex());
			} catch (Exception e) {
				Logger.getInstance();
				Logger.debug("BookReaderActivity", "handle MESSAGE_ORDERSUCCESS error -> " + e);
			}
			int tmpChapterId = -1;
			if (temp != null) {
				tmpChapterId = temp.chapterId;
			}
			activity.pageProvider.onPageChanged(showpage);
			// The chapter is marked paid before checkRange lays it out.
			activity.pageProvider.getChapter(activity.pageProvider.getSafeIndex()).paid = true;
			boolean laidOut = false;
			try {
				laidOut = activity.pageProvider.checkRange(0L, activity.pageProvider.getSafeIndex());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (laidOut) {
				activity.viewGroup.drawPage(activity.viewGroup.pageMode);
				activity.refreshReadProgress();
			} else {
				// The rollback passes the saved chapter id to onPageChanged; with -1 nothing is
				// rolled back and the provider keeps the new index.
				if (tmpChapterId >= 0) {
					activity.pageProvider.onPageChanged(tmpChapterId);
				}
			}
			break;
		}
		case 1020:
			activity.showMenu(true);
			break;
		case 1021:
			BookReaderActivity.turnChapter(activity, msg.arg1);
			break;
		case 1022:
			activity.pageView.setBatteryLevel(msg.arg1);
			break;
		case 1023: {
			// Chapters from obj are appended only when the list already holds some; an empty list
			// stays empty, but the chapter view reloads either way.
			if (activity.pageProvider.chapters.size() != 0) {
				activity.pageProvider.chapters.addAll((ArrayList<OneChapter>) msg.obj);
			}
			activity.viewGroup.chapterView.loadChapters();
			break;
		}
		case 1024:
			activity.pageProvider.setIgnoreTouch(true);
			break;
		case 1025:
			activity.pageProvider.setIgnoreTouch(false);
			break;
		case 1026: {
			// arg1 is the chapter index and obj's string form goes to loadPage; arg2 1 finishes a
			// full open, any other value only calls onReady.
			activity.pageProvider.onChapterChanged(msg.arg1);
			activity.pageProvider.loadPage(msg.arg1, msg.obj.toString());
			if (msg.arg2 == 1) {
				// The menu is enabled only once at least one chapter exists.
				if (activity.pageProvider.chapters.size() > 0) {
					activity.isMenuEnabled = true;
				}
				try {
					if (activity.isOnlineMode) {
						activity.isOnlineMode = false;
					}
					// keep the chapter index inside the chapter list
					BaseBookReader provider = activity.pageProvider;
					// Clamps arg1 into the list: with 10 chapters, 12 becomes 9 and -3 becomes 0;
					// an empty list gives 0.
					int index = msg.arg1;
					if (provider.chapters.size() == 0) {
						provider.currentIndex = 0;
					} else {
						if (index < 0) {
							index = 0;
						}
						provider.currentIndex = index >= provider.chapters.size() ? provider.chapters.size() - 1 : index;
					}
					activity.pageProvider.checkRange(0L, provider.currentIndex);
					// Posts 1003 instead of drawing here, so the redraw runs after this message
					// and still honours the decorator flag.
					BookReaderActivity.messageHandler.sendEmptyMessage(1003);
					// A pending refresh set by 1032 with arg2 1 shows the jump toast once and is
					// then cleared.
					if (activity.isPendingRefresh) {
						String target = ((OneChapter) activity.pageProvider.chapters.get(activity.pageProvider.getSafeIndex())).subtitle;
						StringBuilder tipMessage = new StringBuilder();
						tipMessage.append("已跳转到：\n"). append(target);
						UiUtil.showShortToast(activity, tipMessage.toString());
						activity.isPendingRefresh = false;
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				activity.pageProvider.onReady();
			}
			break;
		}
		case 1027: {
			activity.viewGroup.pageMode = msg.arg1;
			activity.viewGroup.setupPages(activity, CloudaryApplication.screenWidth, CloudaryApplication.screenHeight, activity.viewGroup.pageMode);
			activity.viewGroup.drawPage(activity.viewGroup.pageMode);
			break;
		}
		case 1029: {
			if (activity.isOnlineMode) {
				activity.isOnlineMode = false;
			}
			int page = msg.arg1;
			activity.pageProvider.loadPage(page, msg.obj.toString());
			break;
		}
		case 1030: {
			activity.hasShownDialog = true;
			break;
		}
		case 1031: {
			// Progress is pushed to the menu only when arg1 is 0.
			if (msg.arg1 == 0) {
				activity.getMenuPopup().setProgress(activity.readProgress);
			}
			break;
		}
		case 1032: {
			// arg2 1 marks a pending refresh, so a later 1026 full open shows the jump toast.
			if (msg.arg2 == 1) {
				activity.isPendingRefresh = true;
			}
			int tmpChapterId = -1;
			try {
				// A negative safe index leaves tmpChapterId at -1, and the failure branch then
				// passes -1 to onPageChanged.
				int oldPage = activity.pageProvider.getSafeIndex();
				if (oldPage >= 0) {
					tmpChapterId = ((OneChapter) activity.pageProvider.chapters.get(oldPage)).chapterId;
				}
				activity.pageProvider.onPageChanged(msg.arg1);
				long offset = 0;
				// obj is an optional Long offset into the target chapter; null means offset 0.
				if (msg.obj != null) {
					offset = (Long) msg.obj;
				}
				boolean laidOut = activity.pageProvider.checkRange(offset, activity.pageProvider.getSafeIndex());
				if (laidOut) {
					if (activity.isOnlineMode) {
						activity.isOnlineMode = false;
					}
					activity.viewGroup.drawPageSync(activity.viewGroup.pageMode);
					activity.refreshReadProgress();
					String chapterName = ((OneChapter) activity.pageProvider.chapters.get(activity.pageProvider.getSafeIndex())).subtitle;
					StringBuilder tipMessage = new StringBuilder();
					tipMessage.append("已跳转到：\n"). append(chapterName);
					UiUtil.showShortToast(activity, tipMessage.toString());
				} else {
					activity.pageProvider.onPageChanged(tmpChapterId);
				}
				// This break skips the one after the catches; only a thrown exception reaches that
				// one.
				break;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		}
		case 1033: {
			activity.getMenuPopup().setProgressEnabled(true);
			break;
		}
		case 1034: {
			activity.finish();
			break;
		}
		case 1035: {
			if (BookReaderActivity.ttManager.isTtsAvailable()) {
				BookReaderActivity.ttManager.openTtsConfig();
			} else {
				BookReaderActivity.ttManager.showDownloadDialog();
			}
			break;
		}
		case 1037: {
			try {
				// syncMode 0 lays out the current chapter again from the start position; any other
				// mode seeks there with false, unlike 1012.
				if (activity.book.syncMode == 0) {
					activity.pageProvider.checkRange(activity.pageProvider
							.getStartPos(), activity.pageProvider.getSafeIndex());
				} else {
					activity.pageProvider.onSeek(activity.pageProvider
							.getStartPos(), false);
				}
				activity.viewGroup.drawPage(activity.viewGroup.pageMode);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		}
		case 1038: {
			// refresh the clock, then schedule the next update in a minute
			activity.viewGroup.updateTime();
			if (BookReaderActivity.isActive
					&& !BookReaderPageDecorator.sharedFlag
					&& !activity.isOnlineMode && !activity.needsRefresh) {
				BookReaderActivity.messageHandler.sendEmptyMessage(1003);
			}
			if (BookReaderActivity.isActive) {
				Message msgUpdate = new Message();
				msgUpdate.what = 1038;
				BookReaderActivity.messageHandler.sendMessageDelayed(msgUpdate, 60000);
			}
			break;
		}
		case 1040: {
			// arg2 selects the order code in BuyConfirmListener: 0 gives 103, any other value 101.
			int chapterIndex = msg.arg1;
			int downloadType = msg.arg2;
			AlertDialog.Builder ad = new AlertDialog.Builder(activity);
            ad.setTitle(R.string.shelf_buy);
            ad.setMessage(activity.getString(R.string.onlineread_ordertip));
            ad.setPositiveButton(activity.getString(R.string.common_confirm), new BuyConfirmListener(this, downloadType, chapterIndex));
            ad.setNegativeButton(activity.getString(R.string.common_cancel), new DialogCancelListener(this));
            AlertDialog dialog = ad.create();
            dialog.setOnDismissListener(new DialogDismissListener(this));
            // isBookLoaded is set on show and cleared by DialogDismissListener, so only one
            // purchase prompt is on screen at a time; a 1040 that arrives meanwhile builds a
            // dialog that is never shown.
            if (!activity.isBookLoaded) {
            	activity.isBookLoaded = true;
            	dialog.show();
            }
            break;
		}
		case 1041: {
			// 1042 and PlaybackRefreshReceiver pass this value as the first argument to
			// gotoChapter; a negative value makes PlaybackRefreshReceiver skip the jump.
			activity.defaultOrientation = msg.arg1;
			break;
		}
		case 1042: {
			activity.pageProvider.gotoChapter(activity.defaultOrientation, false, false);
			break;
		}
		case 1043: {
			// show the loading dialog
			try {
				// The key listener is attached before showing, so while loading the volume keys
				// are swallowed and Back hides the menus; obj's string form becomes the message,
				// "null" when obj is null.
				if (!activity.getReaderDialog().isShowing()) {
					activity.getReaderDialog().setOnKeyListener(new DialogKeyListener(this));
					activity.getReaderDialog();
					BookReaderDialog.showWithMessage(
							activity.getReaderDialog(), msg.obj + "");
				}
			} catch (Exception e) {
				Logger.getInstance();
				Logger.debug("BookReaderActivity", "crash error --> MESSAGE_SHOWLOADINGDIALOG");
			}
			break;
		}
		case 1044: {
			// hide the loading dialog
			try {
				if (activity.getReaderDialog().isShowing()) {
					activity.getReaderDialog().dismiss();
				}
			} catch (Exception e) {
				Logger.getInstance();
				Logger.debug("BookReaderActivity", "crash error --> MESSAGE_CANCLELOADINGDIALOG");
			}
			break;
		}
		case 1045: {
			// Unlike 1023, this appends obj's chapters even to an empty list; it also zeroes
			// pendingOffset for local books and stores the new count in the local_chapter_count
			// column.
			activity.pageProvider.atBookEnd = false;
			activity.getPageProvider().chapters.addAll((ArrayList<OneChapter>) msg.obj);
			activity.viewGroup.chapterView.loadChapters();
			if (!activity.book.isOnlineBook()) {
				activity.getBook().pendingOffset = 0;
			}
			ShelfBookDao.updateBookColumn(activity.book.bookKey , activity.getPageProvider().chapters.size(), "local_chapter_count");
			break;
		}
		case 1046: {
			activity.viewGroup.drawPage(activity.viewGroup.pageMode);
			activity.isRequestedOnline = false;
			break;
		}
		case 1047:
			UiUtil.showShortToast(activity, activity.getString(R.string.onlineread_getchapterinfofail));
			break;
		case 1048: {
			if (activity.viewGroup != null
					&& activity.viewGroup.chapterView != null
					&& activity.viewGroup.chapterView.chapterAdapter != null) {
				activity.viewGroup.chapterView.chapterAdapter.notifyDataSetChanged();
			}
			break;
		}
		case 1049: {
			String font = (String) msg.obj;
			if (activity.pageView.loadFont(font)) {
				activity.saveFontType(font);
			}
			break;
		}
		case 1050: {
			Bundle bundle = msg.getData();
			FileInfo digest = (FileInfo) bundle.get("digest");
			String desc = (String) msg.obj;
			int isAdd = msg.arg1;
			// arg1 0 anchors the note at the first two selection end points, so the decorator must
			// return at least two; any other value saves the note with no points and with true.
			if (isAdd == 0) {
				ArrayList<PointF> tmp = activity.viewGroup
						.getDecorator(activity.viewGroup.pageMode).getSelectionEnds();
				PointF start = tmp.get(0);
				PointF end = tmp.get(1);
				activity.getPageProvider().saveNote(activity.getPageProvider().createNote(desc,
						digest, start, end), false);
			} else {
				activity.getPageProvider().saveNote(activity.getPageProvider().createNote(desc,
						digest, null, null), true);
			}
			activity.viewGroup.drawPage(activity.viewGroup.pageMode);
			break;
		}
		case 1051: {
			// obj must be a non-null Long; it is unboxed before the try, so an exception here is
			// not caught below.
			long pagePos = (Long) msg.obj;
			try {
				BaseBookReader provider = activity.getPageProvider();
				provider.checkRangeFlag(pagePos, true);
				provider.onPause();
				provider.onStop();
				activity.viewGroup.drawPage(activity.viewGroup.pageMode);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		case 1052: {
			// arg1 1 asks updateChapters to clear data; any other value keeps it.
			boolean needClearData = (msg.arg1 == 1);
			BookReaderActivity.updateChapters(activity, needClearData);
			break;
		}
		case 1053: {
			try {
				activity.getPageProvider().canSelect(msg.arg1, msg.arg2);
				activity.viewGroup.drawPage(activity.viewGroup.pageMode);
				UiUtil.showShortToast(activity, "上次阅读书签跳转");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		}
		case 1054: {
			// arg1 1 creates the dialog with true, 2 with false; any other value shows nothing.
			if (msg.arg1 == 1) {
				BookReaderChangedChapterDialog dialog = BookReaderChangedChapterDialog.create(activity, true);
				dialog.show();
			} else if (msg.arg1 == 2){
				BookReaderChangedChapterDialog dialog = BookReaderChangedChapterDialog.create(activity, false);
				dialog.show();
			}
			break;
		}
		default:
			break;
		}
		return false;
	}
}
