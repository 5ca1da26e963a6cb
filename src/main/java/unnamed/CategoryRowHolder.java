/*
 * Caches one category row's child views so a recycled row is rebound without repeated lookups;
 * CategoryListAdapter fills it once for each inflated row.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.cloudary.widget.CategoryBtn;

final class CategoryRowHolder {
	CategoryBtn categoryButton;
	TextView firstSubView;
	TextView secondSubView;
	TextView thirdSubView;
	TextView firstTopView;
	TextView secondTopView;
	TextView thirdTopView;
	ImageView firstSeparator;
	ImageView secondSeparator;

	CategoryRowHolder() {
	}
}
