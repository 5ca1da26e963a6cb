/*
 * Handles a tap on a row's checkbox in the local book browser: folder rows open that folder, and
 * file rows are added to or removed from the shelf. The row's position comes from the view id, and
 * the checkbox is found by its tag, which is the book's path in extraText. Adding an EPUB first
 * reads its package to fill the author and a content path, and a read failure unchecks the box and
 * adds nothing. Each file change sets booksChanged on the page.
 */
package com.quararex.cloudary.shelf;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.quararex.cloudary.AppConfig;
import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.util.BookFileUtils;
import com.quararex.cloudary.util.ResourceUtils;
import com.quararex.cloudary.util.UiUtil;

import java.io.File;

import unnamed.BookInfo;
import unnamed.EpubBookLoader;
import unnamed.ExecutorHelper;

final class LocalBookCheckClickListener implements View.OnClickListener
{
    final PageLocalBooks books;
    
    LocalBookCheckClickListener(PageLocalBooks localBooks)
    {
        this.books = localBooks;
    }
    
    @Override
    public final void onClick(View view)
    {
        // The clicked view's id holds the adapter position of its row.
        int position = view.getId();
        Book book = (Book)this.books.adapter.getItem(position);
        if (book == null) {
            return;
        }
        // checked is flipped before the type is known, so folder rows flip it too; from here on it
        // is the state the user asked for.
        book.checked = (!book.checked);
        ImageView checkBox = (ImageView)this.books.fileList.findViewWithTag(book.extraText);
        if (checkBox == null) {
            return;
        }
        // Type codes 2 and 0 both open the folder at extraText in mode 1; only type 1 goes on to
        // the shelf update, and any other code stops here.
        switch (book.typeCode)
        {
            case 2:
                this.books.pathView.setText(book.extraText);
                this.books.loadFolder(1, book.extraText);
                return;
            case 0:
                this.books.pathView.setText(book.extraText);
                this.books.loadFolder(1, book.extraText);
                return;
            case 1:
                break;
            default:
                return;
        }
        this.books.booksChanged = true;
        if (book.checked)
        {
            if (AppConfig.eventLogEnabled) {
                ExecutorHelper.submitReport(this.books, "onImportLocalBook", "|" + System.currentTimeMillis());
            }
            // Format 5 goes through EpubBookLoader; every other format gets a local-txt key and no
            // metadata read.
            if (book.bookFormat == 5)
            {
                try
                {
                    BookInfo bookInfo = EpubBookLoader.getInstance().openPackage(book.extraText).readBookInfo(book.extraText);
                    // A package with no extras counts as a read failure: the box is shown
                    // unchecked again and checked is set back, undoing the flip above.
                    if ((bookInfo == null) || (bookInfo.getExtras() == null) || (bookInfo.getExtras().size() == 0))
                    {
                        UiUtil.showToast(this.books, "Epub文件加密或破损", Toast.LENGTH_LONG);
                        checkBox.setImageResource(R.drawable.ic_checkbox_blue_normal);
                        book.checked = false;
                        return;
                    }
                    book.authorName = ResourceUtils.joinNames(bookInfo);
                    // The current millisecond time keeps keys of books added at different moments
                    // apart.
                    book.bookKey = ("local-epub-" + System.currentTimeMillis());
                    book.hashKey = (BookFileUtils.getBookDir(book.bookKey) + File.separator + ResourceUtils.extractFolder(bookInfo) + File.separator + bookInfo.getDescription());
                }
                catch (Exception e)
                {
                    UiUtil.showToast(this.books, "Epub文件加密或破损", Toast.LENGTH_LONG);
                    checkBox.setImageResource(R.drawable.ic_checkbox_blue_normal);
                    book.checked = false;
                    return;
                }
            }
            else
            {
                book.bookKey = ("local-txt-" + System.currentTimeMillis());
            }
            // parcelSeq is in whole seconds, e.g. a clock of 12345678 ms gives 12345.
            book.parcelSeq = System.currentTimeMillis() / 1000L;
            if (book.authorName == null) {
                book.authorName = this.books.getText(R.string.txt_local_author).toString();
            }
            // typeCode is already 1 at this point, because every other code has returned above.
            book.typeCode = 1;
            CloudaryApplication.getInstance().getShelfManager().addBook(book);
            checkBox.setImageResource(R.drawable.ic_checkbox_blue_selected);
            String message = this.books.getString(R.string.toast_add_onebook);
            UiUtil.showToast(this.books, message, Toast.LENGTH_LONG);
            return;
        }
        // Prefer the shelf's own instance of the book when one is known for this path
        Book shelfBook = this.books.booksByPath.containsKey(book.extraText) ? (Book)this.books.booksByPath.get(book.extraText) : book;
        CloudaryApplication.getInstance().getShelfManager().removeBookFromShelf(shelfBook, Boolean.valueOf(false));
        String message = this.books.getString(R.string.toast_add_delbook);
        UiUtil.showToast(this.books, message, Toast.LENGTH_LONG);
        checkBox.setImageResource(R.drawable.ic_checkbox_blue_normal);
    }
}
