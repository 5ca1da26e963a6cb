/*
 * Success-state OK handler for the whole-book dialog: it opens the ordered book in the way its
 * format requires, then dismisses the dialog and finishes the activity. A format-8 book is started
 * through the activity's tingshu player. A format-0 book opens BookReaderActivity with the order
 * details as extras. For any other format the click does nothing.
 */
package com.quararex.cloudary.order;

import android.content.Intent;
import android.view.View;

import com.quararex.cloudary.bookreader.BookReaderActivity;

final class ReadOrFinishListener implements View.OnClickListener {
	final OrderTotalBookDialog owner;

	ReadOrFinishListener(OrderTotalBookDialog owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
	     if(owner.activity.book.isFormat8()){
	            owner.activity.startTingshuPlayer();
	            owner.dialog.dismiss();
				owner.activity.finish();
	            return;
	        }
	        if(owner.activity.book.isFormat0()){
	            Intent intent = new Intent(owner.activity, BookReaderActivity.class);
	            intent.putExtra("rpid_bookid", owner.activity.orderInfo.getOrderKey());
	            intent.putExtra("authorname", owner.activity.orderInfo.getSourceUrl());
	            intent.putExtra("bookname", owner.activity.orderInfo.getBookId());
	            // The chapter count is sent as a string, so 12 becomes "12".
	            intent.putExtra("bookstatus", owner.activity.orderInfo.getChapterCount()+"");
	            // An existing reader in the task is
	            // reused, and activities above it are cleared.
	            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            owner.activity.startActivity(intent);
	            owner.dialog.dismiss();
				owner.activity.finish();
	        }
	}
}
