/*
 * Hides the menu and moves the local-books browser up one folder. At the external storage root it
 * shows a toast instead; otherwise the parent path is shown in pathView and loaded with
 * loadFolder(1, parentPath).
 */
package com.quararex.cloudary.shelf;

import android.os.Environment;
import android.view.View;

import com.quararex.cloudary.R;
import com.quararex.cloudary.util.Logger;
import com.quararex.cloudary.util.PathUtil;
import com.quararex.cloudary.util.UiUtil;

final class ParentDirClickListener implements View.OnClickListener {
	final PageLocalBooks page;

	ParentDirClickListener(PageLocalBooks page) {
		super();
		this.page = page;
	}

	public final void onClick(View view) {
		page.menuLayout.setVisibility(View.GONE);

		String strRoot = Environment.getExternalStorageDirectory()
				.getPath();

		Logger.getInstance();
		Logger.debug("PageLocalBooks",
				"onClick() mCurPath = " + page.currentPath
						+ ",  strRoot = " + strRoot);
		if (strRoot != null && page.currentPath.equals(strRoot)) {
			UiUtil.showToastResId(R.string.txt_toast_root);
		} else {
			String parentPath = PathUtil.getParentPath(page.currentPath);
			// A null parent path leaves both the shown path and the folder unchanged.
			if (parentPath != null) {
				page.pathView.setText(parentPath);
				page.loadFolder(1, parentPath);
			}
		}
	}
}
