/*
 * Turns a tap on a SelectCategoryDialog row into a move_classification broadcast carrying the
 * tapped Classification and the dialog's book ids and batch flag, then closes that dialog.
 */
package unnamed;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

import com.quararex.cloudary.util.DensityUtil;

final class CategoryItemClickListener implements AdapterView.OnItemClickListener {
	CategoryItemClickListener(SelectCategoryDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
		Intent i = new Intent("com.quararex.cloudary.action.move_classification");
		// The position indexes classifications directly because the rows are built from that list
		// in the same order.
		i.putExtra(SelectCategoryDialog.targetClassificationKey, 
				(Parcelable)dialog.classifications.get(position));
		i.putExtra(SelectCategoryDialog.rpidBookIdsKey, dialog.rpidBookIds);
		i.putExtra(SelectCategoryDialog.batchOperationKey, dialog.batchOperation);
		DensityUtil.sendBroadcast(i);
		dialog.dismiss();
	}

	final SelectCategoryDialog dialog;
}
