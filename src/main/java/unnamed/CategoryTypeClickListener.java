/*
 * Opens a subcategory's screen when its label is clicked, choosing the activity from the
 * subcategory's parentId and passing its id and name as extras through the adapter's context.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.cloudary.PageThreeOrderCategoryTabHostActivity;
import com.quararex.cloudary.PageTwoOrderCategoryTabHostActivity;
import com.quararex.cloudary.basetype.Category;

final class CategoryTypeClickListener implements View.OnClickListener {
	public CategoryTypeClickListener(CategoryListAdapter adapter,
			Category category) {
		super();
		this.adapter = adapter;
		this.category = category;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent();
		// Only parentId 1 leads to PageThreeOrderCategoryTabHostActivity; 2, 6569 and every other
		// value lead to PageTwoOrderCategoryTabHostActivity.
		switch (this.category.parentId) {
		case 2:
			intent.setClass(this.adapter.context,
					PageTwoOrderCategoryTabHostActivity.class);
			break;
		case 6569:
			intent.setClass(this.adapter.context,
					PageTwoOrderCategoryTabHostActivity.class);
			break;
		case 1:
			intent.setClass(this.adapter.context,
					PageThreeOrderCategoryTabHostActivity.class);
			break;
		default:
			intent.setClass(this.adapter.context,
					PageTwoOrderCategoryTabHostActivity.class);
			break;
		}
		// The extra keys match those CategoryOpenListener sends, so both listeners pass the same
		// extras.
		intent.putExtra("CATEGORYLISTID", this.category.categoryId);
		intent.putExtra("CATEGORYLISTNAME", this.category.name);
		this.adapter.context.startActivity(intent);
	}

	final CategoryListAdapter adapter;
	Category category;

}
