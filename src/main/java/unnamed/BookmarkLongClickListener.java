/*
 * On a long press of a bookmark row, shows a two-item menu built from the goto and delete strings.
 * ChoiceDialogListener receives the chosen item, and heading rows get no menu.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.BookRecord;

final class BookmarkLongClickListener implements View.OnLongClickListener
{

	final BookmarkAdapter adapter;
	final int position;
	final BookRecord bookmark;
 
	BookmarkLongClickListener(BookmarkAdapter adapter, int position,
			BookRecord bookmark) {
		this.adapter = adapter;
		this.position = position;
		this.bookmark = bookmark;
	}

	@Override
	public final boolean onLongClick(View view) {
		// Returning true for heading rows still consumes the long press, so no normal click
		// follows it.
		if (this.adapter.getItemViewType(position)==0) return true;
		AlertDialog dialog = new AlertDialog.Builder(this.adapter.activity)
				.setItems( new String[] {
						this.adapter.activity.getString(R.string.bookmark_gotoreader),
						this.adapter.activity.getString(R.string.bookmark_del) },
						new ChoiceDialogListener(this)).create();
		// A touch outside the dialog dismisses it without making a choice.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		return true;
	}


}
