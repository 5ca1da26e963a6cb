/*
 * Handles a click that closes the shelf menu and moves the local file browser up one folder from
 * books.rootPath, showing that parent in pathView and loading it in mode 1.
 */
package com.quararex.cloudary.shelf;

import android.os.Environment;
import android.view.View;

import com.quararex.cloudary.util.PathUtil;

final class ExternalStorageClickListener implements View.OnClickListener
{
    final PageLocalBooks books;
    
    ExternalStorageClickListener(PageLocalBooks localBooks)
    {
        this.books = localBooks;
    }
    
    @Override
    public final void onClick(View view)
    {
        this.books.menuLayout.setVisibility(View.GONE);
        String parentPath = PathUtil.getParentPath(this.books.rootPath);
        String storagePath = Environment.getExternalStorageDirectory().getPath();
        // Nothing moves when either path is unknown or when the parent is the external storage
        // directory itself, so this click never opens that directory.
        if ((storagePath != null) && (parentPath != null) && (!parentPath.equals(storagePath)))
        {
            this.books.pathView.setText(parentPath);
            this.books.loadFolder(1, parentPath);
        }
    }
}
