/*
 * Passes editor actions from a non-null text view to CategoryEditDialog.onClick, which treats the
 * field's id like OK, and returns false.
 */
package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

final class CategoryEditorActionListener implements TextView.OnEditorActionListener {
	CategoryEditorActionListener(CategoryEditDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final boolean onEditorAction(TextView textView, int actionId,
			KeyEvent keyEvent) {
		if (textView != null)
			dialog.onClick(textView);
		return false;
	}

	final CategoryEditDialog dialog;
}
