package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.quararex.cloudary.book_reader_read.BookReaderReadActivity;
import com.quararex.cloudary.book_reader_read.BookReaderScrollPageLinearlayout;
import com.quararex.cloudary.book_reader_read.BookReaderScrollPageWidget;

import java.io.IOException;

/**
 * Page turning of the legacy reader. On touch down the side decides the direction (the widget's
 * decideFlipDirection); the current page is drawn into the current bitmap, the page manager moves
 * one page and draws it into the next bitmap, and the widget curls from one to the other. At the
 * end of the book the reader opens the tail recommendations instead; a chapter not yet downloaded
 * brings up the reader's download question.
 */
public final class PageTouchListener implements View.OnTouchListener {
	private final BookReaderScrollPageLinearlayout pageView;

	public PageTouchListener(BookReaderScrollPageLinearlayout pageView) {
		this.pageView = pageView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		BookReaderScrollPageWidget widget = BookReaderScrollPageLinearlayout.getPageWidget(pageView);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			widget.finishFlip();
			widget.decideFlipDirection(event.getX(), event.getY());
			PageManager pageManager = pageView.pageManager;
			pageManager.drawPages(pageView.currentCanvas);
			boolean moved;
			try {
				moved = widget.updateDirection() ? pageManager.nextPage() : pageManager.prevPage();
			} catch (IOException e) {
				e.printStackTrace();
				moved = false;
			}
			if (!moved) {
				if (widget.updateDirection() && pageManager.isLastChapter()) {
					((BookReaderReadActivity) pageView.getContext()).openTailRecommend();
				}
				return false;
			}
			pageManager.drawPages(pageView.nextCanvas);
			widget.setPages(pageView.currentBitmap, pageView.nextBitmap);
			if (!pageManager.isChapterReady()) {
				((BookReaderReadActivity) pageView.getContext()).showDownloadDialog();
			}
		}
		return widget.handleTouch(event);
	}
}
