/*
 * Lists the given categories so one or more books can be moved into one. Tapping a row lets
 * CategoryItemClickListener broadcast the move. The create button hands the same book ids and
 * batch flag to CategoryEditDialog with action 2, which creates a category and then broadcasts the
 * move itself. The list, the ids and the flag all travel through the fragment arguments.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.Classification;
import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class SelectCategoryDialog extends android.support.v4.app.DialogFragment implements View.OnClickListener {
	/**
	 * Returns null when there are no book ids, so callers must check the result before showing it.
	 */
	public static SelectCategoryDialog newInstance(ArrayList classifications,
			String[] rpidBookIds, boolean batch) {
		if (rpidBookIds==null || rpidBookIds.length<=0) {
			return null;
		}
		SelectCategoryDialog dlg = new SelectCategoryDialog();
		Bundle args = new Bundle();
		args.putParcelableArrayList(classificationsKey, classifications);
		args.putStringArray(rpidBookIdsKey, rpidBookIds);
		args.putBoolean(batchOperationKey, batch);
		dlg.setArguments(args);
		return dlg;
	}
	
	/**
	 * Key names used both in these arguments and by CategoryEditDialog and the move broadcast, so
	 * senders and readers agree.
	 */
	public static String classificationsKey = "book_classifications";
	public static String rpidBookIdsKey = "book_rpidbookids";
	public static String targetClassificationKey = "target_classification";
	public static String batchOperationKey = "batch_operation";
	
	/**
	 * Package-private so that CategoryItemClickListener can read them when a row is tapped.
	 */
	ArrayList classifications;
	String[] rpidBookIds;
	boolean batchOperation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			ArrayList list = args.getParcelableArrayList(classificationsKey);
			rpidBookIds = args.getStringArray(rpidBookIdsKey);
			batchOperation = args.getBoolean(batchOperationKey);
			if (list!=null) {
				// A fresh list, so the clear in onDestroy empties only this copy. If the argument
				// is missing, the field stays null.
				classifications = new ArrayList();
				classifications.addAll(list);
			}
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
	     LayoutInflater inflater = LayoutInflater.from(getActivity());
	     View layout = inflater.inflate(R.layout.dialog_select_category, null, false);
	     layout.findViewById(R.id.btn_create_category).setOnClickListener(this);
	     ArrayList categoryList = new ArrayList();
	     // Rows are built in the order of classifications, which lets the click listener map a
	     // position straight back to its Classification.
	     for (int i=0; i<classifications.size(); i++) {
	    	 Map map = new HashMap();
	    	 map.put("title", ((Classification)classifications.get(i)).name);
	    	 categoryList.add(map);
	     }
	     SimpleAdapter adapter = new SimpleAdapter(getActivity(), categoryList,
	    		 R.layout.item_list_title, new String[] { "title" },
	    		 new int[] { R.id.item_title });
	     ListView listView = (ListView)layout.findViewById(R.id.list_category);
	     listView.setAdapter(adapter);
	     listView.setOnItemClickListener(new CategoryItemClickListener(this));
	     LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)listView.getLayoutParams();
	     // Height is capped at 5 rows of 47dp. For example, 3 categories give 3 rows, while 12
	     // give 5 and the list scrolls.
	     int viewCount = classifications.size();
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
			case R.id.btn_create_category:
				// Action 2 makes CategoryEditDialog create a category and then send the move for
				// these books. This dialog closes once the edit dialog has been shown.
				CategoryEditDialog dlg = new CategoryEditDialog();
				Bundle args = new Bundle();
				args.putInt("category_action", 2);
				args.putParcelableArrayList("category_list", classifications);
				args.putStringArray(rpidBookIdsKey, rpidBookIds);
				args.putBoolean(batchOperationKey, batchOperation);
				dlg.setArguments(args);
				dlg.show(getActivity().getSupportFragmentManager(), "AddOrEditDialog");
				dismiss();
				break;
		}
	}

	@Override
	public void onDestroy() {
		if (classifications!=null) {
			classifications.clear();
			classifications=null;
		}
		super.onDestroy();
	}
}
