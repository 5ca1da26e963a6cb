/*
 * Opens the screen for a whole category when its row, button or lone label is clicked. The
 * adapter's mode picks the activity class for 1 or 2, and the category's id and name travel as the
 * CATEGORYLISTID and CATEGORYLISTNAME extras.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.cloudary.PageThreeOrderCategoryTabHostActivity;
import com.quararex.cloudary.PageTwoOrderCategoryTabHostActivity;
import com.quararex.cloudary.basetype.Category;

final class CategoryOpenListener implements View.OnClickListener {
	public CategoryOpenListener(CategoryListAdapter adapter,
			Category category) {
		super();
		this.adapter = adapter;
		this.category = category;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent();
		// Any other mode leaves the intent without a target class.
		switch (this.adapter.mode) {
		case 1:
			intent.setClass(this.adapter.context,
					PageThreeOrderCategoryTabHostActivity.class);
			break;

		case 2:
			intent.setClass(this.adapter.context,
					PageTwoOrderCategoryTabHostActivity.class);
			break;

		}
		intent.putExtra("CATEGORYLISTID", this.category.categoryId);
		intent.putExtra("CATEGORYLISTNAME", this.category.name);
		this.adapter.context.startActivity(intent);
	}

	final CategoryListAdapter adapter;
	Category category;

}
