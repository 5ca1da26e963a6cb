package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.cloudary.book_reader_read.BookReaderReadActivity;
import com.quararex.cloudary.book_reader_read.BookReaderScrollPageLinearlayout;

/**
 * Message codes of the legacy reader: 1002 redraws the page (and offers the download when the
 * chapter is not on the device), 1007 goes back to the shelf, 1013 asks to quit, 1015 opens the
 * account, 1016 the chapter list.
 */
public final class MessageHandler extends Handler {
	private final BookReaderReadActivity activity;

	public MessageHandler(BookReaderReadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1002:
			BookReaderScrollPageLinearlayout pageView = BookReaderReadActivity.getPageView(activity);
			pageView.redrawPage();
			if (!pageView.pageManager.isChapterReady()) {
				activity.showDownloadDialog();
			}
			break;
		case 1007:
			activity.finish();
			break;
		case 1013:
			BookReaderReadActivity.showQuitDialog(activity);
			break;
		case 1015:
			activity.openLoginOrUserInfo();
			break;
		case 1016:
			activity.openChapterPage();
			break;
		default:
			break;
		}
	}
}
