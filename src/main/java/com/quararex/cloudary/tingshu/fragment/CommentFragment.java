/*
 * Shows one book's comments in a fragment through a TingShuCommemtListView sized to the screen
 * width and keyed by the book's key. onCreate reads the book from the arguments, and createView
 * needs it to be set. New comments come back through onActivityResult and are appended to the
 * list. onDestroyView calls the list's unregisterReceiver.
 */
package com.quararex.cloudary.tingshu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.basetype.CommentInfo;
import com.quararex.cloudary.fragment.BaseFragment;
import com.quararex.cloudary.tingshu.TingShuCommemtListView;
import com.quararex.cloudary.tingshu.player.PlayerCommands;

public final class CommentFragment extends BaseFragment implements BookChangeListener {
	private Book book;  // 当前所访问的书籍对象
	private ChapterActionListener host;
	private TingShuCommemtListView commentList;
	View view;


	public static CommentFragment newInstance(Book book) {
		Bundle args = null;
		CommentFragment fragment = new CommentFragment();
		if (book != null) {
			args = new Bundle();
			args.putParcelable("book", book);
			fragment.setArguments(args);  // 为该碎片关联属性，与fragment.getArguments()相对应
		}
		return fragment;
	}
	

    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	book = PlayerCommands.getBookFromBundle(getArguments());
        // host stays null when the activity does not implement ChapterActionListener.
        if (getActivity() instanceof ChapterActionListener) {
        	host = (ChapterActionListener)getActivity();
        } 
    }
    
    public void onDestroyView(){
    	super.onDestroyView();
    	commentList.unregisterReceiver();
    }

	protected void setupViews() {
		try {
			initViews();
			} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    /**
     * A new list view is built on every call, each with a back listener that finishes the
     * activity.
     */
    protected final View createView(LayoutInflater inflater) {
    	int width = CloudaryApplication.screenWidth;
    	int height = CloudaryApplication.screenHeight;
    	FragmentActivity activity = getActivity();
    	String bookID = book.getBookKey();
    	
    	commentList = new TingShuCommemtListView(activity, width, bookID);
    	commentList.setFragment(this);
    	commentList.setClickListener(new BackClickListener(this));
    	commentList.reset();
    	
    	view = commentList;
        return view;
    }
	
    @Override
    public void onBookChanged(Book book, int type, Object object) {
    	// Only the stored book changes; the list view keeps the book key it was built with.
    	this.book = book;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	// Only request code 0 with result code 2 is handled; the returned intent carries the
    	// comment under the key COMMENT.
    	switch(requestCode) {
    	case 0:
    		if(resultCode == 2){
    			CommentInfo comment = (CommentInfo) data.getSerializableExtra("COMMENT");
    			commentList.addComment(comment);
    		}
    		break;
    	}
    }
}
