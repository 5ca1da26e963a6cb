/*
 * Scans a folder on a background thread and feeds the books and subfolders it finds to a
 * PageLocalBooks page. onPreExecute shows the loading dialog and clears the adapter for a
 * recursive scan, or cancels and closes the page when there is no path. doInBackground walks the
 * folder through scanFolder. A single-folder listing returns its rows as the result, while a
 * recursive scan posts each book to the page's refreshHandler as soon as it is found.
 * onPostExecute hands the rows to the adapter or just refreshes it, then updates the header. The
 * page's taskId is compared with this task's own id, so a superseded scan stops adding rows.
 */
package com.quararex.cloudary.shelf;

import android.os.AsyncTask;
import android.os.Message;
import android.widget.Toast;

import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.util.DensityUtil;

import java.io.File;
import java.util.ArrayList;

final class FolderLoadTask extends AsyncTask
{

    public FolderLoadTask(PageLocalBooks page, int loadMode, String path, String taskId)
    {
        books = page;
        mode = 0;
        folderPath = null;
        ownerTaskId = "";
        mode = loadMode;
        folderPath = path;
        // In mode 1 the page's current path is set here, when the task is built, before it runs.
        if(1 == mode)
            page.currentPath = path;
        ownerTaskId = taskId;
    }

    protected final Object doInBackground(Object params[])
    {
        ArrayList results = new ArrayList();
        if(folderPath != null)
            scanFolder(results, folderPath);
        return results;
    }

    // Mode 1 lists one folder (files and subfolders); mode 0 walks subfolders
    // recursively and reports each supported file as progress.
    private void scanFolder(ArrayList results, String folder)
    {
        // Returns at once once the page has started a newer task, which also cuts the recursion
        // short partway through the tree.
        if(books.taskId.equals(ownerTaskId))
        {
            File files[] = (new File(folder)).listFiles();
            // listFiles gives null for a path that cannot be listed, so such a folder adds
            // nothing.
            if(files != null)
            {
                for(File file : files)
                {
                    if(file.isFile())
                    {
                        if(DensityUtil.isSupportedFile(file.getName()))
                        {
                            Book book = new Book();
                            book.typeCode = 1;
                            book.extraText = folder + File.separator + file.getName();
                            // format code: 5 for EPUB files, 0 for text
                            book.bookFormat = "EPUB".equalsIgnoreCase(DensityUtil.getFileFormat(book.extraText)) ? 5 : 0;
                            book.bookName = DensityUtil.getFileTitle(book.extraText);
                            book.description = DensityUtil.getFileDescription(book.extraText);
                            // Files already present in booksByPath start out checked.
                            if(books.booksByPath.containsKey(book.extraText))
                                book.checked = true;
                            // timestamp receives the file size in bytes, and parcelSeq receives
                            // the file time from DensityUtil.
                            book.timestamp = file.length();
                            book.parcelSeq = DensityUtil.getFileTime(book.extraText);
                            // cacheKey records which scan produced this row.
                            book.cacheKey = ownerTaskId;
                            if(mode == 1)
                                results.add(book);
                            else
                                onProgressUpdate(book);
                        }
                    } else
                    if(file.isDirectory())
                    {
                        String absolutePath = file.getAbsolutePath();
                        // directories whose path contains a dot are skipped
                        if(absolutePath.indexOf(46) == -1)
                        {
                            // Mode 0 descends into the subfolder and mode 1 adds a folder row; any
                            // other mode ignores subfolders.
                            switch(mode)
                            {
                            default:
                                break;

                            case 0:
                                scanFolder(results, absolutePath);
                                break;

                            case 1:
                                Book folderBook = new Book();
                                folderBook.extraText = absolutePath;
                                folderBook.typeCode = 0;
                                folderBook.bookName = DensityUtil.getFolderName(folderBook.extraText);
                                // The description joins the folder label, two spaces, the number
                                // of items in the folder and the item label, e.g. label + "  " +
                                // 12 + item label.
                                folderBook.description = books.getText(R.string.btn_local_folder) + "  "
                                        + DensityUtil.countItemsIn(folderBook.extraText)
                                        + books.getText(R.string.txt_local_item);
                                folderBook.parcelSeq = DensityUtil.getFileTime(folderBook.extraText);
                                folderBook.cacheKey = ownerTaskId;
                                if(mode == 1)
                                {
                                    results.add(folderBook);
                                    break;
                                }
                                onProgressUpdate(folderBook);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    public final void onProgressUpdate(Object... values)
    {
        Book book = (Book)values[0];
        // Drops the row if the page's taskId has changed since the scan began, so a stale scan
        // does not reach the list. The message has what 0, carries the Book in obj and the scan
        // mode in arg1.
        if(book != null && books.taskId.equals(ownerTaskId))
        {
            Message message = new Message();
            message.what = 0;
            message.obj = book;
            message.arg1 = mode;
            books.refreshHandler.sendMessage(message);
        }
    }

    protected final void onPostExecute(Object result)
    {
        // In mode 0 the result list stays empty because every row already went out as a message,
        // so the adapter is only refreshed.
        ArrayList items = (ArrayList)result;
        books.dismissLoadingDialog();
        if(mode == 1)
            books.adapter.setItems(items);
        else
            books.adapter.refresh();
        PageLocalBooks.updateHeader(books);
    }

    protected final void onPreExecute()
    {
        if(mode == 0)
            books.showLoadingDialog();
        // A null path or a finishing page cancels the task, shows the storage error toast and
        // closes the page.
        if(folderPath == null || books.isFinishing())
        {
            cancel(true);
            Toast.makeText(books, R.string.common_sdcard_error, Toast.LENGTH_SHORT).show();
            books.finish();
        }
        // Only a recursive scan empties the list first, before its rows arrive one by one; mode 1
        // replaces the whole list in onPostExecute.
        if(mode == 0)
            books.adapter.clear();
    }

    final PageLocalBooks books;
    /**
     * 0 means a recursive scan that streams rows, 1 means a listing of a single folder.
     */
    private int mode;
    private String folderPath;
    /**
     * Id of the page task that started this scan; it is compared with books.taskId to spot stale
     * work.
     */
    private String ownerTaskId;
}
