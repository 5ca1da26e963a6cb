/*
 * Runs when a category deletion is confirmed. If the deleted category is the one shown, the shelf
 * switches to all books; the row is collapsed, its rows in t_user_vs_category are deleted, and the
 * list reloads with row 0 selected.
 */
package com.quararex.cloudary.shelf;

import android.content.DialogInterface;

import com.quararex.cloudary.basetype.Classification;
import com.quararex.cloudary.database.DatabaseUtil;

import java.util.Locale;

final class CategoryDeleteListener implements DialogInterface.OnClickListener {
    final CategoryAdapter categoryAdapter;
    final int deleteCategoryUdid;
    final int deletePosition;
    
    CategoryDeleteListener(CategoryAdapter categoryAdapter, int udid, int position) {
        super();
        this.categoryAdapter = categoryAdapter;
        deleteCategoryUdid = udid;
        deletePosition = position;
    }

    public final void onClick(DialogInterface dialog, int which) {
    	// Reset comes first so the shelf adapter redraws all books rather than a category about to
    	// vanish.
    	if (deleteCategoryUdid == this.categoryAdapter.categoryType) {
    		this.categoryAdapter.resetCategoryType();
    		this.categoryAdapter.shelf.shelfAdapter.notifyDataSetChanged();
    	}
    	
    	// Dropping the udid collapses the row's rename and delete controls.
    	this.categoryAdapter.selectedIds.remove(Integer.valueOf(deleteCategoryUdid));
    	// Looks the category up by the index captured when the confirm dialog opened.
    	Classification classification = (Classification)this.categoryAdapter.categories.get(deletePosition);
    	if (classification != null)
    	{
    		// quotes are doubled so the value stays inside the SQL string literal
    		String sdid = classification.title == null ? null : classification.title.replace("'", "''");
    		// Deletes rows whose sdid equals the category's title and whose category_udid equals
    		// its udid; e.g. a title it's becomes 'it''s' in the statement.
    		String sql = String.format(Locale.getDefault(),
                    "delete from %s where %s = '%s' and %s = %d",
                    "t_user_vs_category",
                    "sdid",
                    sdid,
                    "category_udid",
                    Integer.valueOf(classification.udid));
    		DatabaseUtil.execSql(sql);
    	}
    	// Reloading before selectCategory(0) means the all-books choice is saved and drawn against
    	// the new list.
    	categoryAdapter.reloadCategories();
        this.categoryAdapter.selectCategory(0);
    }
}
