/*
 * Shows the comment view for a book in a translucent, full-screen window. It builds a
 * ShelfBookItem from the "bookId", "bookName" and "bookAuthor" extras, along with an "isFull"
 * flag, and hands them to a PinglunView that serves as the whole content. Each finish plays a
 * slide-down transition.
 */
package com.jaltelio.QDReader.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.jaltelio.QDReader.model.ShelfBookItem;
import com.jaltelio.QDReader.ui.view.PinglunView;
import com.quararex.cloudary.R;

public class InteractionBarPinglunActivity extends BaseActivity{
	
	private ShelfBookItem book;
	private boolean isFull;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);  
        setTheme(android.R.style.Theme_Translucent);
        getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.trans_bg));
        // The book is always created, so PinglunView never gets null. Missing extras leave bookId
        // at 0, the strings null and isFull false.
        book = new ShelfBookItem();
        
        Intent intent = getIntent();
        if (intent != null) {
            try {
				book.bookId = intent.getIntExtra("bookId", 0);
				book.bookName = intent.getStringExtra("bookName");
				book.bookAuthor = intent.getStringExtra("bookAuthor");
				isFull = intent.getBooleanExtra("isFull", false);
			} catch ( Exception e) {
				e.printStackTrace();
			} 
        }

        setContentView(new PinglunView(this, book, isFull));
	}
	
	@Override
	public void finish() {
		super.finish();
		// Because this runs inside finish, every way of closing the activity, including calls from
		// PinglunView, plays the same exit animation.
		overridePendingTransition(R.anim.activity_down_gone, R.anim.activity_down_visible);
	}

}
