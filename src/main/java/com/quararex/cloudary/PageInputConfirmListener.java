package com.quararex.cloudary;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * OK of the category name page: an empty name or one the user's categories already hold is
 * refused with a tip; any other name goes back to the caller as "category_name".
 */
final class PageInputConfirmListener implements View.OnClickListener {
    final PageInput page;

    PageInputConfirmListener(PageInput page) {
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        String name = page.categoryEdit.getText().toString().trim();
        if (name.length() == 0) {
            page.deleteContent.setText(R.string.shelf_category_input_null);
            return;
        }
        if (PageInput.categoryExists(name)) {
            page.deleteContent.setText(R.string.shelf_category_input_repeat);
            return;
        }
        Intent data = new Intent();
        data.putExtra("category_name", name);
        page.setResult(Activity.RESULT_OK, data);
        page.finish();
    }
}
