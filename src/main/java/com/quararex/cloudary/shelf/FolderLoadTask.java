package com.quararex.cloudary.shelf;

import android.os.AsyncTask;
import android.os.Message;
import android.widget.Toast;

import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.util.DensityUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Loads the local file list off the UI thread. Every Book it creates carries ownerTaskId in
 * cacheKey.
 */
final class FolderLoadTask extends AsyncTask
{

    public FolderLoadTask(PageLocalBooks pagelocalbooks, int i, String s, String s1)
    {
        books = pagelocalbooks;
        mode = 0;
        folderPath = null;
        ownerTaskId = "";
        mode = i;
        folderPath = s;
        // In mode 1, the page's currentPath changes as soon as the task is built, before any scan
        // runs.
        if(1 == mode)
            pagelocalbooks.currentPath = s;
        ownerTaskId = s1;
    }

    protected final Object doInBackground(Object aobj[])
    {
        ArrayList arraylist = new ArrayList();
        if(folderPath != null)
            scanFolder(arraylist, folderPath);
        return arraylist;
    }

    // Mode 1 lists one folder (files and subfolders); mode 0 walks subfolders
    // recursively and reports each supported file as progress.
    private void scanFolder(ArrayList arraylist, String s)
    {
        // The scan stops once the page has moved on to another task id, so a superseded task adds
        // nothing.
        if(books.taskId.equals(ownerTaskId))
        {
            File afile[] = (new File(s)).listFiles();
            // listFiles returns null for an unreadable path or a non-directory, and then nothing
            // is added.
            if(afile != null)
            {
                for(File file : afile)
                {
                    if(file.isFile())
                    {
                        if(DensityUtil.isSupportedFile(file.getName()))
                        {
                            Book book = new Book();
                            book.typeCode = 1;
                            book.extraText = s + File.separator + file.getName();
                            // format code: 5 for EPUB files, 0 for text
                            book.bookFormat = "EPUB".equalsIgnoreCase(DensityUtil.getFileFormat(book.extraText)) ? 5 : 0;
                            book.bookName = DensityUtil.getFileTitle(book.extraText);
                            book.description = DensityUtil.getFileDescription(book.extraText);
                            // Files already present in booksByPath start out selected.
                            if(books.booksByPath.containsKey(book.extraText))
                                book.selected = true;
                            // timestamp holds the file size in bytes, and parcelSeq holds the file
                            // time.
                            book.timestamp = file.length();
                            book.parcelSeq = DensityUtil.getFileTime(book.extraText);
                            book.cacheKey = ownerTaskId;
                            if(mode == 1)
                                arraylist.add(book);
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
                            switch(mode)
                            {
                            default:
                                break;

                            case 0:
                                scanFolder(arraylist, absolutePath);
                                break;

                            case 1:
                                Book book1 = new Book();
                                book1.extraText = absolutePath;
                                book1.typeCode = 0;
                                book1.bookName = DensityUtil.getFolderName(book1.extraText);
                                book1.description = books.getText(R.string.btn_local_folder) + "  "
                                        + DensityUtil.countItemsIn(book1.extraText)
                                        + books.getText(R.string.txt_local_item);
                                book1.parcelSeq = DensityUtil.getFileTime(book1.extraText);
                                book1.cacheKey = ownerTaskId;
                                if(mode == 1)
                                {
                                    arraylist.add(book1);
                                    break;
                                }
                                onProgressUpdate(book1);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    public final void onProgressUpdate(Object... aobj)
    {
        Book book = (Book)aobj[0];
        // Books from a task whose id no longer matches are dropped. arg1 tells the handler which
        // mode produced the book.
        if(book != null && books.taskId.equals(ownerTaskId))
        {
            Message message = new Message();
            message.what = 0;
            message.obj = book;
            message.arg1 = mode;
            books.refreshHandler.sendMessage(message);
        }
    }

    /**
     * Mode 1 hands the whole collected listing to the adapter. Mode 0 books were already sent one
     * at a time, so only a redraw is needed.
     */
    protected final void onPostExecute(Object obj)
    {
        ArrayList arraylist = (ArrayList)obj;
        books.dismissLoadingDialog();
        if(mode == 1)
            books.adapter.setItems(arraylist);
        else
            books.adapter.refresh();
        PageLocalBooks.updateHeader(books);
    }

    protected final void onPreExecute()
    {
        // Mode 0 shows the loading view and empties the list before rows start streaming in.
        if(mode == 0)
            books.showLoadingDialog();
        // With no path or no activity, the task is cancelled, a short sdcard error toast is shown
        // and the page is closed.
        if(folderPath == null || books.isFinishing())
        {
            cancel(true);
            Toast.makeText(books, R.string.common_sdcard_error, 0).show();
            books.finish();
        }
        if(mode == 0)
            books.adapter.clear();
    }

    final PageLocalBooks books;
    private int mode;
    private String folderPath;
    private String ownerTaskId;
}
