/*
 * Shows an action menu for the Book in the arguments: download again, open chapters or the reader,
 * start a chapter order, open details, or delete. onCreateDialog hides buttons according to book
 * type and format. onClick runs the chosen action and then closes the menu, and delete hands over
 * to DeleteBooksDialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quararex.cloudary.AppConfig;
import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.PageBookDetail;
import com.quararex.cloudary.R;
import com.quararex.cloudary.baseactivity.ActivityHelper;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.bookreader.BookReaderActivity;
import com.quararex.cloudary.bookreader.ReadPagingParams;
import com.quararex.cloudary.order.OrderLauncher;
import com.quararex.cloudary.order.OrderStartInfoParcelable;
import com.quararex.cloudary.order.OrderStarter;
import com.quararex.cloudary.push.PushLog;
import com.quararex.cloudary.shelf.ShelfBookDao;
import com.quararex.cloudary.tingshu.player.PlayerCommands;
import com.quararex.cloudary.util.Logger;
import com.quararex.cloudary.util.DensityUtil;

public final class ManageBookDialog extends android.support.v4.app.DialogFragment implements View.OnClickListener {
	public static ManageBookDialog newInstance(Book book) {
		ManageBookDialog dlg = new ManageBookDialog();
		Bundle args = new Bundle();
		args.putParcelable("book", book);
		dlg.setArguments(args);
		return dlg;
	}
	
	private Book book;
	/**
	 * Read once from AppConfig.DEBUG when the dialog object is built, and used only to gate the
	 * logging in onCreate.
	 */
	private boolean debugEnabled = AppConfig.DEBUG;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			book = (Book)args.getParcelable("book");
			// Requires the arguments to carry a book. The string is built on every create but is
			// logged and written to PushLog only when debugEnabled is true.
			String bookInfoDebugString="bookInfo:"+book.toString();
			if (debugEnabled) {
				Logger.getInstance();
				Logger.debug("PageShelfManageDialog", bookInfoDebugString);
				PushLog.writeLog(bookInfoDebugString);
			}
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
	     LayoutInflater inflater = LayoutInflater.from(getActivity());
	     View layout = inflater.inflate(R.layout.dialog_manage_book, null, false);
	     final TextView titleView = (TextView)layout.findViewById(R.id.text_title);
	     titleView.setText(book.bookName);
	     layout.findViewById(R.id.btn_delete).setOnClickListener(this);
	     // typeCode 1 hides download, chapter, order and detail, leaving delete as the only button
	     // this code wires. Every other type gets listeners on all four.
	     switch (book.typeCode) {
	     	default:
	     	    layout.findViewById(R.id.btn_download_again).setOnClickListener(this);
	     	    layout.findViewById(R.id.btn_chapter).setOnClickListener(this);
	     	    layout.findViewById(R.id.btn_order).setOnClickListener(this);
	     	    layout.findViewById(R.id.btn_bookdetail).setOnClickListener(this);
	     		break;
	     	case 1:
	     		layout.findViewById(R.id.btn_download_again).setVisibility(View.GONE);
	     		layout.findViewById(R.id.btn_chapter).setVisibility(View.GONE);
	     		layout.findViewById(R.id.btn_order).setVisibility(View.GONE);
	     		layout.findViewById(R.id.btn_bookdetail).setVisibility(View.GONE);
	     		
	     		break;
	     }
	     // When isFormat8() is true, download and chapter are hidden as well, on top of the type
	     // rule.
	     if (book.isFormat8()) {
	    	 layout.findViewById(R.id.btn_download_again).setVisibility(View.GONE);
	    	 layout.findViewById(R.id.btn_chapter).setVisibility(View.GONE);
	     }
	     Dialog dialog = new Dialog(getActivity());
	     dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	     dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
	     dialog.setContentView(layout);
	     WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
	     lp.width = DensityUtil.getDialogWidth(getActivity());
	     dialog.getWindow().setAttributes(lp);
	     return dialog;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_download_again:
				downloadBook();
				dismiss();
				break;
			case R.id.btn_chapter:
				// A zero count is queried again for the current user and stored back on the book
				// before deciding what to open.
				int purchasedCount=book.purchasedCount;
				if (purchasedCount==0) {
					purchasedCount=ShelfBookDao.queryUserChapterCount(book.bookKey, UserAccount.getSdid());
					book.purchasedCount=purchasedCount;
				}
				// isFormat8 books open through PlayerCommands instead of the reader.
				if (book.isFormat8()) {
					PlayerCommands.openBookPage(getActivity(), book.getBookKey(), 1007);
				} else {
					// With no purchased chapters even after the query, the book is downloaded
					// instead of opened.
					if (purchasedCount==0) {
						downloadBook();
					} else if (book.typeCode==3) {
						Intent i = new Intent();
						i.putExtra("rpid_bookid", book.bookKey);
						i.putExtra("authorname", book.authorName);
						i.putExtra("bookname", book.bookName);
						i.putExtra("bookstatus", book.bookStatus);
						i.putExtra("filetype", 0);
						i.putExtra("isonlineread", 1);
						i.putExtra("isfromchapterlist", true);
						ReadPagingParams readPagingParams = new ReadPagingParams(book.chapterCount);
						readPagingParams.needRefresh=false;
						readPagingParams.finished=book.bookStatus==1;
						i.putExtra("onlinemanager", readPagingParams);
						boolean ordered=book.paidState==1?true:false;
						if (book.isFreeBilling()) {
							ordered=true;
						}
						i.putExtra("chaptertotalcount", book.chapterCount);
						i.putExtra("isordered", ordered);
						i.putExtra(CacheStates.nullKey, true);
						i.putExtra("isfromreadhistory", true);
						i.setClass(getActivity(), BookReaderActivity.class);
						i.putExtra("REFERPAGE", "20");
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						getActivity().startActivity(i);
					} else {
						// Other types open the reader with only the basic book extras.
						Intent i = new Intent();
						i.putExtra("rpid_bookid", book.bookKey);
						i.putExtra("authorname", book.authorName);
						i.putExtra("bookname", book.bookName);
						i.putExtra("bookstatus", book.bookStatus);
						i.putExtra(CacheStates.nullKey, true);
						i.setClass(getActivity(), BookReaderActivity.class);
						i.putExtra("REFERPAGE", "20");
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						getActivity().startActivity(i);
					}
				}
				dismiss();
				break;
			case R.id.btn_order:
				OrderStarter orderStarter = new OrderLauncher();
				OrderStartInfoParcelable orderStartInfo = new OrderStartInfoParcelable();
				// The starter info is filled from the book fields as paired here. It is enabled
				// only when purchasedCount is above zero, and that count is refreshed from the
				// database only on the chapter path.
				orderStartInfo.setBookId(book.bookName);
				orderStartInfo.setOrderKey(book.getBookKey());
				orderStartInfo.setSourceUrl(book.authorName);
				orderStartInfo.setChapterCount(book.bookStatus);
				orderStartInfo.setBookSource(book.bookFormat);
				orderStartInfo.setEnabled(book.purchasedCount>0);				
				orderStartInfo.setCoverUrl(UserAccount.getSdid());
				ActivityHelper activityHelper=new ActivityHelper(CloudaryApplication.getAppContext());
				activityHelper.setEnabled(true);
				orderStarter.startChapterOrder(getActivity(), orderStartInfo);
				dismiss();
				break;
			case R.id.btn_delete:
				// The book is non-null here because onCreateDialog already read it, so newInstance
				// returns a dialog. It is shown before this menu closes.
				DeleteBooksDialog dlg = DeleteBooksDialog.newInstance(book);
				dlg.show(getActivity().getSupportFragmentManager(), "DeleteBooksDialog");
				dismiss();
				break;
			case R.id.btn_bookdetail:
				Intent i = new Intent();
				// Details are opened by rpId and bookId rather than by bookKey.
				i.setClass(getActivity(), PageBookDetail.class);
				i.putExtra("BOOKRID", book.rpId);
				i.putExtra("BOOKID", book.bookId);
				getActivity().startActivity(i);
				dismiss();
				break;
		}
	}

	/**
	 * Starts a download of bookKey only when BookListManager.showNotAllowedIfBlocked returns false
	 * for it.
	 */
	private void downloadBook() {
		if (!BookListManager.showNotAllowedIfBlocked(getActivity(), book.getBookKey())) {
			CloudaryApplication.getInstance()
				.getDownloadManager().startDownload(book.bookKey, 2, true, false);
		}
	}
}
