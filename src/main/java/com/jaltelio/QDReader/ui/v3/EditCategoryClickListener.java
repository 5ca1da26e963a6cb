package com.jaltelio.QDReader.ui.v3;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader.model.CategoryItem;

/**
 * A row's edit icon: the first tap opens the name for editing, the second takes the new name into
 * the category (saved with the others by the send button).
 */
class EditCategoryClickListener implements View.OnClickListener {
	private final BookShelfManager manager;
	private final TextView nameText;
	private final EditText nameEdit;
	private final ImageView editImage;

	EditCategoryClickListener(BookShelfManager manager, TextView nameText, EditText nameEdit, ImageView editImage) {
		this.manager = manager;
		this.nameText = nameText;
		this.nameEdit = nameEdit;
		this.editImage = editImage;
	}

	@Override
	public void onClick(View v) {
		CategoryItem item = (CategoryItem) manager.categories.get(((CategoryItemHolder) editImage.getTag()).position);
		if (nameEdit.getVisibility() != View.VISIBLE) {
			nameEdit.setText(item.name);
			nameEdit.setVisibility(View.VISIBLE);
			nameText.setVisibility(View.GONE);
			nameEdit.requestFocus();
		} else {
			item.name = nameEdit.getText().toString().trim();
			nameText.setText(item.name);
			nameEdit.setVisibility(View.GONE);
			nameText.setVisibility(View.VISIBLE);
		}
	}
}
