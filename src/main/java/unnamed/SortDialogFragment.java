package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.BookSortKey;
import com.quararex.cloudary.util.DensityUtil;

/**
 * The shelf's sort menu: by reading time, by name or by author (the orders BookSortKey knows).
 * The choice is stored by BookSortKey, and the shelf re-sorts on the local broadcast
 * "update_sort_type".
 */
public final class SortDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

	public static SortDialogFragment newInstance() {
		return new SortDialogFragment();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String[] items = new String[] { getString(R.string.shelf_sort_by_time),
				getString(R.string.shelf_sort_by_name), getString(R.string.shelf_sort_by_author) };
		return new AlertDialog.Builder(getActivity()).setTitle(R.string.shelf_sort_title)
				.setSingleChoiceItems(items, BookSortKey.getSortType(), this)
				.setNegativeButton(R.string.common_cancel, null).create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 1:
			BookSortKey.sortByName();
			break;
		case 2:
			BookSortKey.sortByAuthor();
			break;
		default:
			BookSortKey.sortByTime();
			break;
		}
		DensityUtil.sendBroadcast(new Intent("com.quararex.cloudary.action.update_sort_type"));
		dismiss();
	}
}
