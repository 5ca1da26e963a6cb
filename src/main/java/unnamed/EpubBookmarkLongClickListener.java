package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.BookRecord;

final class EpubBookmarkLongClickListener implements View.OnLongClickListener {
	   final EpubBookmarkAdapter adapter;
	   final int position;
	   final BookRecord bookmark;

	   EpubBookmarkLongClickListener(EpubBookmarkAdapter adapter, int position, BookRecord bookmark) {
	      this.adapter = adapter;
	      this.position = position;
	      this.bookmark = bookmark;
	   }

	   /**
	    * A long press offers "go to reader" (index 0) and "delete" (index 1);
	    * BookmarkDialogClickListener relies on this order. Returning true consumes the press so no
	    * click follows.
	    */
	   public final boolean onLongClick(View v) {
	      if (adapter.getItemViewType(position) != 0) {
	         AlertDialog optionDialog = (new AlertDialog.Builder(adapter.activity))
	               .setItems(
	            		   new String[]{adapter.activity.getString(R.string.bookmark_gotoreader), adapter.activity.getString(R.string.bookmark_del)},
	                     new BookmarkDialogClickListener(this)).create();
	         // Touching outside closes the dialog without taking any action.
	         optionDialog.setCanceledOnTouchOutside(true);
	         optionDialog.show();
	      }

	      return true;
	   }
	}
