/*
 * Edits one category name in a single-field dialog and stores it in the user-category table.
 * onCreate takes the action, the udid and a copy of the category list from the arguments.
 * onCreateDialog fills the field, and onClick checks the name, writes it and broadcasts
 * update_classification. Action 1 renames an existing row. Any other action inserts a new row, and
 * action 2, used by SelectCategoryDialog, also broadcasts move_classification for the books it
 * passed in.
 */
package unnamed;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.Classification;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.database.UserCategoryTable;
import com.quararex.cloudary.database.DatabaseUtil;
import com.quararex.cloudary.shelf.CategoryHelper;
import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.util.DensityUtil;

import java.util.ArrayList;
import java.util.Locale;

public final class CategoryEditDialog extends android.support.v4.app.DialogFragment implements View.OnClickListener {
	/**
	 * The udid is read back only when action is 1, where it picks which entry of categoryList is
	 * being renamed.
	 */
	public static CategoryEditDialog newInstance(int action, int udid,
			ArrayList categoryList) {
		CategoryEditDialog dlg = new CategoryEditDialog();
		Bundle args = new Bundle();
		args.putInt("category_action", action);
		args.putInt("category_udid", udid);
		args.putParcelableArrayList("category_list", categoryList);
		dlg.setArguments(args);
		return dlg;
	}
	
	private int action=0;
	private boolean batchOperation;
	/**
	 * Its title field holds the value of UserAccount.getSdid(), which is written as the sdid
	 * column on both update and insert.
	 */
	private Classification category;
	/**
	 * onCreate copies the argument list into this separate list, so the clear in onDismiss does
	 * not empty the argument list itself.
	 */
	private ArrayList categoryList=new ArrayList();
	private EditText inputEdit;
	/**
	 * Set only for action 1 and compared in onClick so that an unchanged name closes the dialog
	 * without writing.
	 */
	private String originalName;
	private String[] rpidBookIds;
	private TextView errorText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		category = new Classification();
		category.title = UserAccount.getSdid();
		Bundle args = getArguments();
		if (args != null) {
			action = args.getInt("category_action");
			ArrayList list = args.getParcelableArrayList("category_list");
			if (list != null) {
				categoryList.addAll(list);
			}
			// For a rename, the current name is found by udid in the list. If no entry matches,
			// originalName stays null and the field starts empty.
			if (action==1) {
				category.udid = args.getInt("category_udid");
				for (Classification c:(ArrayList<Classification>)categoryList) {
					if (c.udid==category.udid) {
						category.name = c.name;
						break;
					}
				}
				originalName=category.name;
			} else if (action==2) {
				rpidBookIds = args.getStringArray(SelectCategoryDialog.rpidBookIdsKey);
				batchOperation = args.getBoolean(SelectCategoryDialog.batchOperationKey);
			}
			if (category.name==null) {
				category.name="";
			}
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
	     LayoutInflater inflater = LayoutInflater.from(getActivity());
	     View layout = inflater.inflate(R.layout.dialog_add_classification,
	                    null, false);
	     layout.findViewById(R.id.btn_ok).setOnClickListener(this);
	     layout.findViewById(R.id.btn_cancel).setOnClickListener(this);
	     final TextView titleView = (TextView)layout.findViewById(R.id.input_title);
	     this.errorText=((TextView)layout.findViewById(R.id.txt_del_content));
		     this.inputEdit = ((EditText)layout.findViewById(R.id.category_edit));
                   this.inputEdit.setText(this.category.name);
                Selection.setSelection(this.inputEdit.getText(), this.inputEdit.getText().length());
		     
		     this.inputEdit.setOnEditorActionListener(new CategoryEditorActionListener(this));
		     if (action==1) {
		    	 titleView.setText(R.string.dialog_txt_category_rename);
		     } else {
		    	 titleView.setText(R.string.shelf_txt_category_create);
		     }
		     getActivity(); 
		     DensityUtil.showSoftInput(inputEdit);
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
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (categoryList!=null) {
			categoryList.clear();
			categoryList=null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The name field's own id lands here when CategoryEditorActionListener forwards an editor
		// action, so the keyboard action works like OK.
		case R.id.category_edit:
		case R.id.btn_ok:
			String name = ImageCache.sanitizeFileName(inputEdit.getText().toString().trim());
		    // The name is trimmed and passed through sanitizeFileName before any check. An empty
		    // result clears the field and shows the red empty-name error, and break keeps the
		    // dialog open.
		    if (name.length()==0) {
		    	inputEdit.setText("");
		    	errorText.setTextColor(Color.parseColor("#ff0000"));
		    	errorText.setText(R.string.shelf_category_input_null);
				break;
		    }
		    // Keeping the same name closes the dialog before the uniqueness check is reached, with
		    // no write and no broadcast.
		    if (action==1 && originalName!=null) {
		    	if (originalName.equals(name)) {
		    		dismiss();
		    		return;
		    	}
		    }
			// A repeated name shows the red duplicate error and leaves the dialog open for another
			// try.
			if (!CategoryHelper.isNameUnique(name, categoryList)) {
				errorText.setTextColor(Color.parseColor("#ff0000"));
				errorText.setText(R.string.shelf_category_input_repeat);
				break;
			}
			category.name = name;
			try {
				if (action==1) {
					if (category != null) {
						// quotes in the name are doubled for the SQL literal
						DatabaseUtil.execSql(String.format(Locale.getDefault(),
								"update %s set %s = '%s' where %s = '%s' and %s = %d", "t_user_vs_category",
								"category_name", category.name.replace("'", "''"), "sdid", category.title,
								"category_udid", Integer.valueOf(category.udid)));
					}
				} else {
					// A new category takes its udid from CategoryHelper.nextUdid over the existing
					// list before the row is inserted with sdid, name and udid.
					category.udid = CategoryHelper.nextUdid(categoryList);
					if (category != null) {
						ContentValues values = new ContentValues();
						values.put("sdid", category.title);
						values.put("category_name", category.name);
						values.put("category_udid", Integer.valueOf(category.udid));
						DatabaseUtil.insertContent(UserCategoryTable.uri, values);
					}
				}
			} catch (Exception e) {
				// Any exception from the write skips both broadcasts and leaves the dialog open
				// without error text.
				break;
			}
			// Sent only after the write above succeeded.
			DensityUtil.sendBroadcast(new Intent("com.quararex.cloudary.action.update_classification"));
			
			// The new category becomes the move target, with the same three extras that
			// CategoryItemClickListener sends for an existing category.
			if (action==2) {
				Intent i = new Intent("com.quararex.cloudary.action.move_classification");
				i.putExtra(SelectCategoryDialog.targetClassificationKey, this.category);
				i.putExtra(SelectCategoryDialog.rpidBookIdsKey, rpidBookIds);
				i.putExtra(SelectCategoryDialog.batchOperationKey, this.batchOperation);
				DensityUtil.sendBroadcast(i);
			}
			dismiss();
			break;
		case R.id.btn_cancel:
			dismiss();
			break;
		}
	}
}
