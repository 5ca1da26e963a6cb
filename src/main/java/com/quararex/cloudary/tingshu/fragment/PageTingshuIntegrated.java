/*
 * Hosts ChapterListFragment for one book in a single pane and starts playing that book when
 * created. Book-action and reset callbacks are forwarded to the fragment and the player, and page
 * selection resets auto-stop. For special-type books, the back key and onAction open an
 * add-to-shelf dialog. The resumed flag, set between onResume and onPause, decides whether other
 * keys reach the base class.
 */
package com.quararex.cloudary.tingshu.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Button;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.basetype.OneChapter;
import com.quararex.cloudary.fragment.BaseFragmentActivity;
import com.quararex.cloudary.fragment.PositionListener;
import com.quararex.cloudary.tingshu.player.PlayerCommands;
import com.quararex.cloudary.util.UiUtil;

public class PageTingshuIntegrated extends BaseFragmentActivity implements PositionListener, ChapterActionListener {

 
    private ChapterListFragment readerFragment;

    Book book;
    private int startSourceFrom;

    private boolean resumed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retrieve bundle and parse parameters
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            book = (Book)extras.getParcelable("book");
            startSourceFrom = extras.getInt("start_source_from");

            // If PlayerCommands already knows a book under the same key, that book replaces the
            // one passed in the extras.
            Book cmBook = PlayerCommands.getBookById(book.getBookKey());

            if (cmBook != null) {
                book = cmBook;
            }
        } else {
            // Without extras, a Book with fixed field values is built.
            book = new Book();
            book.bookName = "BookName";
            book.bookId = 3927;
            book.rpId = 16;
            book.kindCode = 3;
        }

        // Add to activity, unless the recreated activity got its fragment back from the saved state
        if (savedInstanceState == null) {
            readerFragment = ChapterListFragment.newInstance(book, startSourceFrom);
            android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(BaseFragmentActivity.containerId, readerFragment);
            ft.commit();
        } else {
            // Re-reads the restored fragment so that readerFragment is set for onBookAction and
            // onReset after recreation.
            readerFragment = (ChapterListFragment) getSupportFragmentManager().findFragmentById(BaseFragmentActivity.containerId);
        }
        
        // Switching to another book clears the play list and resets auto-stop before playing,
        // while the same book is simply played again. Both paths then start with the requested
        // source.
        if (!PlayerCommands.isCurrentBook(book)) {
            PlayerCommands.clearPlayList(getApplicationContext());
        	PlayerCommands.playBook(getApplicationContext(), book);
        	TingshuSettingsFragment.resetAutoStop(getApplicationContext());
        } else {
        	PlayerCommands.playBook(getApplicationContext(), book);
        }
        PlayerCommands.startWithSource(getApplicationContext(), startSourceFrom);
    }


	@Override
	protected void onResume() {
	    super.onResume();
	    resumed = true;
	    
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	    resumed = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
	    // Back on a special-type book opens the dialog with action 1005 and is consumed. Any other
	    // key reaches the base class only while resumed; otherwise it is reported as consumed
	    // without being handled.
	    if (KeyEvent.KEYCODE_BACK == keyCode && book.isSpecialType()) {
	        onAction(1005, null);
	    }
	    else if (resumed) {
		    result = super.onKeyDown(keyCode, event);
	    }
	    return result;
	}

    @Override
    public void onPositionChanged(int position) {
        // Do nothing
    }

	@Override
	public void onBookAction(Book book, int action, Object param) {
	    // Both the passed book and the activity's own book get kindCode 2 before playback
	    // restarts, and the fragment is then told of the change.
	    book.kindCode = 2;
	    this.book.kindCode = 2;
	    PlayerCommands.playBook(getApplicationContext(), this.book);
        readerFragment.onBookChanged(book, action, param);
    }
    
    @Override
    public void onReset() {
        readerFragment.refreshChapters();
    }

    @Override
    public void onPageSelected(int position) {
    	// The toast appears only when auto-stop was set, but auto-stop is reset on every page
    	// selection.
    	if (TingshuSettingsFragment.hasAutoStop(getApplicationContext())) {
            UiUtil.showShortToast(getApplicationContext(), getString(R.string.stop_auto_playing_status));
    	}
    	TingshuSettingsFragment.resetAutoStop(getApplicationContext());
    }

    @Override
    public void onChapterSelected(OneChapter chapter) {
    }

    @Override
    public void onAction(int action, Object param) {
        // Only special-type books get the dialog; for any other book, onAction does nothing.
        if (book.isSpecialType()) {
            boolean bookInShelf = PlayerCommands.isBookInShelf(book.getBookKey());
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            
            AlertDialog dialog = builder.create();

		    dialog.show();
		    // The custom layout is set after show(), once the dialog's window content exists, and
		    // the width becomes 85% of the screen, for example 918 px on a 1080 px screen.
		    dialog.setContentView(R.layout.tingshu_dialog_online_read_tips);
		    WindowManager.LayoutParams attrs = dialog.getWindow().getAttributes();
		    attrs.width=(int) (CloudaryApplication.screenWidth*0.85);
		    dialog.getWindow().setAttributes(attrs);
		    
		    Button addToShleftButton = (Button)dialog.findViewById(R.id.online_tips_addshelf_button);
		    Button cancelButton = (Button)dialog.findViewById(R.id.online_tips_cancel_button);
		    
		    // The shelf button gets the shelf state, the action and the param, and the cancel
		    // button gets the dialog and the action.
		    addToShleftButton.setOnClickListener(new AddToShelfClickListener(this, bookInShelf, action, param, dialog));
		    cancelButton.setOnClickListener(new CloseDialogClickListener(this, dialog, action));
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
