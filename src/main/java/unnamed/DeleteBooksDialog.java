/*
 * Confirms deletion of one or more books. A factory packs matching arrays of book keys and names
 * into the arguments, and onCreateDialog lists the names above a delete-with-file checkbox. OK
 * broadcasts delete_books with the keys and the checkbox state, while Cancel only dismisses.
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
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.util.DensityUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public final class DeleteBooksDialog extends android.support.v4.app.DialogFragment implements View.OnClickListener {
	/**
	 * Single-book form. It returns null for a null book, so callers have no dialog to show in that
	 * case.
	 */
	public static DeleteBooksDialog newInstance(Book book) {
		if (book!=null) {
			DeleteBooksDialog dlg = new DeleteBooksDialog();
			String[] rpids = new String[1];
			String[] names = new String[1];
			rpids[0] = book.bookKey;
			names[0] = book.bookName;
			Bundle args = new Bundle();
			args.putStringArray(rpidBookIdArrayKey, rpids);
			args.putStringArray(bookNameArrayKey, names);
			dlg.setArguments(args);
			return dlg;
		}
		return null;
	}
	
	/**
	 * Looks up each checked key in hashMap. A null or empty set returns null, while a set whose
	 * keys all miss still returns a dialog whose arrays are empty.
	 */
	public static DeleteBooksDialog newInstance(HashMap hashMap, HashSet checkedSet) {
		if (checkedSet!=null && checkedSet.size()>0) {
			DeleteBooksDialog dlg = new DeleteBooksDialog();
			int count = checkedSet.size();
			String[] rpids = new String[count];
			String[] names = new String[count];
			int i=0;
			// A key with no Book in hashMap is skipped, and the arrays are then trimmed to the
			// filled entries. For example, 3 keys with 1 missing give arrays of 2 entries.
			for (Iterator it=checkedSet.iterator(); it.hasNext(); ) {
				String key = (String)it.next();
				Book book = (Book)hashMap.get(key);
				if (book!=null) {
					rpids[i]=book.bookKey;
					names[i]=book.bookName;
					i++;
				}
			}
			if (i<count) {
				rpids = Arrays.copyOf(rpids, i);
				names = Arrays.copyOf(names, i);
			}
			Bundle args = new Bundle();
			args.putStringArray(rpidBookIdArrayKey, rpids);
			args.putStringArray(bookNameArrayKey, names);
			dlg.setArguments(args);
			return dlg;
		}
		return null;
	}
	
	/**
	 * Extra names shared by the fragment arguments and the delete_books broadcast.
	 */
	public static String rpidBookIdArrayKey = "rpid_bookid_array";
	public static String bookNameArrayKey = "book_name_array";
	public static String deleteWithFileKey = "delete_with_file";
	
	private CheckBox deleteFileCheck;
	/**
	 * rpIds and bookNames match by index: entry i of each comes from the same Book in the
	 * factories.
	 */
	private String[] rpIds;
	private String[] bookNames;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			rpIds = args.getStringArray(rpidBookIdArrayKey);
			bookNames = args.getStringArray(bookNameArrayKey);
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View layout = inflater.inflate(R.layout.dialog_delete_files, null, false);
		layout.findViewById(R.id.btn_dialog_ok).setOnClickListener(this);
		layout.findViewById(R.id.btn_dialog_cancel).setOnClickListener(this);	
		deleteFileCheck = (CheckBox) layout.findViewById(R.id.cb_delete_with_file);
		ArrayList bookList = new ArrayList();
		// Relies on bookNames having been set from the arguments built by newInstance.
		for (int i = 0; i < bookNames.length; i++) {
			Map map = new HashMap();	
			map.put("title", bookNames[i]);
			bookList.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(getActivity(), bookList,
				R.layout.item_list_title, new String[] { "title" },
				new int[] { R.id.item_title });
		ListView listView = (ListView)layout.findViewById(R.id.list_books);
		listView.setAdapter(adapter);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)listView.getLayoutParams();
		int viewCount = bookNames.length;
		// The list is at most 5 rows of 47dp. For example, 2 books give 2 × 47dp, and 8 books are
		// capped at 5 × 47dp with the rest reached by scrolling.
		viewCount=viewCount>5?5:viewCount;
		lp.height = viewCount * DensityUtil.dipToPx(getActivity(), 47.0f);
		Dialog dialog = new Dialog(getActivity());
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
	    dialog.setContentView(layout);
	    WindowManager.LayoutParams dialoglp = dialog.getWindow().getAttributes();
	    dialoglp.width = DensityUtil.getDialogWidth(getActivity());
	    dialog.getWindow().setAttributes(dialoglp);
		return dialog;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_dialog_cancel:
				dismiss();
				break;
			case R.id.btn_dialog_ok:
				String[] rpids=rpIds;
				// The keys go out exactly as they arrived, and the checkbox state travels under
				// deleteWithFileKey.
				boolean deleteWithFile=deleteFileCheck.isChecked();
				Intent i = new Intent("com.quararex.cloudary.action.delete_books");
				i.putExtra(rpidBookIdArrayKey, rpids);
				i.putExtra(deleteWithFileKey, deleteWithFile);
				DensityUtil.sendBroadcast(i);
				dismiss();
				break;
		}
	}

	@Override
	public void onDestroy() {
		bookNames=null;
		rpIds=null;
		super.onDestroy();
	}
}
