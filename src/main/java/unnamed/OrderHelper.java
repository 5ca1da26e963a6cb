package unnamed;

import android.app.Activity;

import com.quararex.cloudary.order.OrderLauncher;
import com.quararex.cloudary.order.OrderStartInfoParcelable;

/**
 * Starts the order of one chapter for the legacy reader, as the text reader does: the order key
 * is the book key, the chapter id travels as the order info's author field (the order screen reads
 * it there) and the author name as its source field. The requesting screen's class name and the
 * buy label are taken as given; the order screen brings its own.
 */
public final class OrderHelper {

	public OrderHelper(Activity activity, String bookKey, int priceType, String userId,
			String authorName, String chapterId, String chapterName, String className,
			String buyLabel) {
		OrderStartInfoParcelable info = new OrderStartInfoParcelable();
		info.setOrderKey(bookKey);
		info.setAuthor(chapterId);
		info.setSourceUrl(authorName);
		info.setCoverUrl(userId);
		info.setPriceType(priceType);
		info.setBookSource(0);
		new OrderLauncher().startChapterOrder(activity, info);
	}
}
