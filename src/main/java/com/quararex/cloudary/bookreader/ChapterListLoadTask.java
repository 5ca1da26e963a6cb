package com.quararex.cloudary.bookreader;

import android.content.ContentValues;
import android.widget.Toast;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.basetype.BookRecord;
import com.quararex.cloudary.basetype.Chapter;
import com.quararex.cloudary.basetype.OneChapter;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.database.ChapterTable;
import com.quararex.cloudary.database.ReaderSettings;
import com.quararex.cloudary.database.DatabaseUtil;
import com.quararex.cloudary.shelf.BookManagerImpl;
import com.quararex.cloudary.shelf.ShelfBookDao;
import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.util.Logger;
import com.quararex.cloudary.util.UiUtil;
import com.quararex.cloudary.widget.BookReaderDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;

import unnamed.ApiClient;
import unnamed.RequestFactory;
import unnamed.ChapterListAdapter;
import unnamed.HttpServer;
import unnamed.PageResult;
import unnamed.ParallelTask;
import unnamed.ServerException;

/**
 * Background task that loads a book's chapter list and the current chapter. loadChapters returns
 * -1 (failure), 0 (loaded) or 1 (no usable chapter info or nothing new); cancelLoad passes 2.
 * handleResult acts on these codes.
 */
public class ChapterListLoadTask extends ParallelTask implements ProgressListener
{

  /**
   * Read by ChapterLoadRunnable, so it is package-visible.
   */
  BookReaderActivity activity;
  private Book book;
  private ArrayList chapters;
  private int chapterIndex;
  private BookRecord chapterInfo;
  public boolean cancelled;
  private ChapterListAdapter adapter;
  private int postDelay;
  private boolean loadMore;
  private String tag = ChapterListLoadTask.class.getSimpleName();

  public ChapterListLoadTask(BookReaderActivity activity)
  {
    cancelled = false;
    this.activity = activity;
    book = this.activity.getBook();
    adapter = this.activity.viewGroup.chapterView.chapterAdapter;
  }

  /**
   * Must be set before execute, because onPreExecute and every later step branch on it.
   */
  public final void setLoadMore(boolean loadMore)
  {
    this.loadMore = loadMore;
  }

  @Override
  protected void onPreExecute()
  {
    super.onPreExecute();
    adapter.enableTail();
    // On the first load the reader dialog blocks the screen; on load-more only the list tail shows
    // a loading message.
    if (!loadMore)
    {
      try
      {
        activity.getReaderDialog().bindKeyListener(activity, activity.getReaderDialog(), null);
        activity.getReaderDialog();
        BookReaderDialog.showWithMessage(activity.getReaderDialog(), activity.getString(R.string.common_loading));
        // Records that the dialog was shown, so handleResult dismisses it only in that case.
        activity.isUserPaused = true;
      }
      catch (Exception exception)
      {
        activity.isUserPaused = false;
        Logger.getInstance();
        Logger.debug(tag, "dialog error = " + exception);
      }
      // Delay in ms before the page flip after an online load. It stays 0 on load-more, which
      // never posts the flip.
      postDelay = 50;
    } else
    {
      adapter.showTailMessage(activity.getString(R.string.common_loading), true);
    }
  }

  @Override
  protected Object doInBackground(Object params[])
  {
    return loadChapters();
  }

  @Override
  protected void onPostExecute(Object result)
  {
    handleResult((Integer)result);
  }

  @Override
  protected void onProgressUpdate(Object params[])
  {
    Integer values[] = (Integer[])params;
    super.onProgressUpdate(values);
    activity.getProgressDialog().setProgress(values[0].intValue());
  }

  private Integer loadChapters()
  {
    ArrayList loadedChapters = null;
    int k = 0;
    // Chapter count stored before loading. Load-more compares it with the refreshed count to tell
    // whether anything new arrived.
    int i = ShelfBookDao.countChapters(book.getBookKey());
    ReaderSettings.getInstance();
    chapterInfo = ReaderSettings.queryBookmark(UserAccount.getSdid(), book.recordKey);
    if (!loadMore)
    {
      // Chapters already stored locally are used as they are, and the list request is skipped.
      if (i > 0)
      {
        chapters = ReaderSettings.getInstance().queryChapters(UserAccount.getSdid(), book.getBookKey());
        if (chapterInfo != null)
          findChapterIndex(chapterInfo.status);
        fetchCurrentChapter();
        return Integer.valueOf(0);
      }
      try
      {
        BookManagerImpl.getInstance();
        // Requests only the first page of 20 chapters.
        PageResult pageresult = BookManagerImpl.requestChapters(book, "1", "20");
        if (pageresult == null || !pageresult.isSuccessful())
          return Integer.valueOf(-1);
        ArrayList items = pageresult.getItems();
        if (items != null && items.size() > 0)
        {
          loadedChapters = new ArrayList(items.size());
          int j = items.size();
          for (; k < j; k++)
          {
            loadedChapters.add(OneChapter.fromChapter((Chapter)items.get(k)));
            ((OneChapter)loadedChapters.get(k)).pageCount = k;
            // an online chapter has no bookmarks yet; the page reads its list
            ((OneChapter)loadedChapters.get(k)).tags = new ArrayList();
          }
        }
        chapters = loadedChapters;
        // If the bookmarked chapter id is not in the list, chapterIndex keeps its current value,
        // initially 0.
        if (chapterInfo != null)
          findChapterIndex(chapterInfo.status);
        if (chapters != null && chapters.size() > 0)
        {
          // The total count comes from the server, not from the 20-item page.
          activity.chapterTotalCount = pageresult.getTotalCount();
          return Integer.valueOf(fetchCurrentChapter());
        }
      }
      catch (Exception exception)
      {
        exception.printStackTrace();
      }
    } else
    {
      book.updateTag = ShelfBookDao.getUpdateTag(book);
      if (BookManagerImpl.getInstance().updateChapters(null, book, book.updateTag, false, this).loading)
      {
        chapters = ReaderSettings.getInstance().queryChapters(UserAccount.getSdid(), book.getBookKey());
        if (chapterInfo != null)
          findChapterIndex(chapterInfo.status);
        if (chapters != null && chapters.size() > 0)
        {
          // Code 1 means nothing new: the count is unchanged, or nothing was stored and at most
          // one page of 20 arrived.
          if (i == chapters.size())
            return Integer.valueOf(1);
          if (i == 0 && chapters.size() <= 20)
            return Integer.valueOf(1);
          publishProgress(new Integer[] {Integer.valueOf(100)});
          return Integer.valueOf(0);
        }
        return Integer.valueOf(1);
      }
    }
    return Integer.valueOf(-1);
  }

  /**
   * Downloads the content of chapters[chapterIndex]. Returns 0 on success and -1 on a request or
   * save failure. Needs a non-empty list and an index in range.
   */
  private int fetchCurrentChapter()
  {
    // A chapter already on disk is marked visible before the request.
    if (DensityUtil.isChapterDownloaded(book.getBookKey(), ((OneChapter)chapters.get(chapterIndex)).chapterId))
      ((OneChapter)chapters.get(chapterIndex)).visible = true;
    ArrayList request = RequestFactory.getSecureDownloadUrl(book.rpId, book.bookId, "" + ((OneChapter)chapters.get(chapterIndex)).chapterId);
    int i = -1;
    PageResult pageresult;
    try
    {
      pageresult = ApiClient.getInstance().requestChapterSafe(request);
    }
    catch (Exception exception)
    {
      return i;
    }
    if (pageresult == null || !pageresult.isSuccessful() || pageresult.getItems() == null || pageresult.getItems().isEmpty())
      return i;
    // The content URL is taken from the first item of the response.
    if (saveChapter(((Chapter)pageresult.getFirstItem()).url, (OneChapter)chapters.get(chapterIndex)))
    {
      publishProgress(new Integer[] {Integer.valueOf(100)});
      ((OneChapter)chapters.get(chapterIndex)).visible = true;
      i = 0;
    } else
    {
      i = -1;
    }
    return i;
  }

  /**
   * Runs on the UI thread, from onPostExecute and also directly from cancelLoad with code 2.
   */
  private void handleResult(Integer integer)
  {
    int i = 0;
    super.onPostExecute(integer);
    switch (integer.intValue())
    {
    case -1:
      if (loadMore)
      {
        adapter.showTailMessage(activity.getString(R.string.chapter_load_fail), false);
        return;
      }
      UiUtil.showShortToast(activity, activity.getString(R.string.server_error_please_retry_later));
      break;
    case 0:
      if (!loadMore)
      {
        activity.isMenuEnabled = true;
        // With no bookmark, chapter 0 is passed.
        updateChapterList(chapterInfo != null ? chapterInfo.status : i);
        if (activity.getProgressDialog().isShowing())
          activity.getProgressDialog().dismiss();
        try
        {
          if (activity.isUserPaused)
            activity.getReaderDialog().dismiss();
        }
        catch (Exception exception)
        {
          Logger.getInstance();
          Logger.debug(tag, "dialog error = " + exception);
        }
        // For online reading the page flip is posted after postDelay instead of drawing the
        // current page now.
        if (activity.isRequestedOnline)
        {
          BookReaderActivity.messageHandler.postDelayed(new ChapterLoadRunnable(this), postDelay);
          return;
        }
        try
        {
          // The bookmark's updateTime is passed, or 0 when there is no bookmark.
          activity.getPageProvider().checkRange(chapterInfo == null ? 0L : chapterInfo.updateTime, chapterIndex);
          activity.viewGroup.drawPage(activity.viewGroup.pageMode);
          return;
        }
        catch (FileNotFoundException filenotfoundexception)
        {
          filenotfoundexception.printStackTrace();
          return;
        }
        catch (IOException ioexception)
        {
          ioexception.printStackTrace();
          return;
        }
      }
      // Load-more success keeps the current chapter and puts the tail back to its load-more text.
      updateChapterList(activity.getPageProvider().getCurrentChapterId());
      adapter.showTailMessage(activity.getString(R.string.chapter_load_more), false);
      return;
    case 1:
      if (loadMore)
      {
        adapter.showTailMessage(activity.getString(R.string.searchupdatefail), false);
        return;
      }
      Toast.makeText(activity, R.string.onlineread_getchapterinfofail, Toast.LENGTH_SHORT).show();
      break;
    case 2:
      break;
    default:
      return;
    }
    // Reached on the first load for -1 and 1, and always for 2.
    activity.finish();
  }

  /**
   * handleResult(2) finishes the activity before the pending request and the task are cancelled.
   */
  public final void cancelLoad()
  {
    handleResult(Integer.valueOf(2));
    BookManagerImpl.getInstance().cancel();
    cancelled = true;
    cancel(true);
  }

  @Override
  public final void onProgress(int i)
  {
    publishProgress(new Integer[] {Integer.valueOf(i)});
  }

  /**
   * Downloads the chapter bytes from URL url into the chapter's file, then sets its row status to
   * 200. Returns true once the bytes are written, even if the status update then throws.
   */
  private boolean saveChapter(String url, OneChapter onechapter)
  {
    String filePath = DatabaseUtil.getBookFilePath(book.getBookKey(), "" + onechapter.chapterId);
    HttpServer.getInstance();
    HttpGet httpget = HttpServer.createGetRequest(url);
    byte bytes[];
    try
    {
      bytes = HttpServer.getInstance().requestBytes(httpget);
    }
    catch (ServerException serverexception)
    {
      serverexception.printStackTrace();
      bytes = null;
    }
    catch (IOException ioexception)
    {
      ioexception.printStackTrace();
      bytes = null;
    }
    boolean saved;
    if (bytes != null)
    {
      String bookKey = book.getBookKey();
      // The book directory must exist before the stream is opened.
      if (!DensityUtil.bookDirExists(bookKey))
        DensityUtil.createDir("book/" + bookKey);
      File file = new File(filePath);
      // Any existing file is removed, so the content is replaced as a whole.
      if (file.exists())
        file.delete();
      saved = false;
      FileOutputStream fileoutputstream = null;
      try
      {
        fileoutputstream = new FileOutputStream(filePath);
        fileoutputstream.write(bytes);
        saved = true;
        // The book key is a bound argument; the numeric chapter id is concatenated.
        String where = "rpid_bookid = ? and chapter_id = " + onechapter.chapterId;
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("status", Integer.valueOf(200));
        CloudaryApplication.getAppContext().getContentResolver().update(ChapterTable.contentUri, contentvalues, where, new String[] {book.getBookKey()});
        saved = true;
      }
      catch (Exception exception)
      {
        if (fileoutputstream != null)
        {
          try
          {
            fileoutputstream.close();
          }
          catch (IOException ioexception1)
          {
            ioexception1.printStackTrace();
          }
        }
        exception.printStackTrace();
        // Cleared after closing here, so the close below does not run a second time.
        fileoutputstream = null;
      }
      if (fileoutputstream != null)
      {
        try
        {
          fileoutputstream.close();
        }
        catch (IOException ioexception2)
        {
          ioexception2.printStackTrace();
        }
      }
    } else
    {
      saved = false;
    }
    return saved;
  }

  /**
   * Load-more refreshes the adapter directly; the first load lets the chapter view reload itself.
   */
  private void updateChapterList(int i)
  {
    activity.getPageProvider().onPagesLoaded(chapters, i);
    if (loadMore)
    {
      adapter.setChapters(chapters);
      adapter.notifyDataSetChanged();
    } else
    {
      activity.viewGroup.chapterView.loadChapters();
    }
  }

  /**
   * Selects the first chapter with id i. Leaves chapterIndex unchanged when the list is null,
   * empty or has no match.
   */
  private void findChapterIndex(int i)
  {
    if (chapters != null && chapters.size() > 0)
    {
      int j = chapters.size();
      for (int k = 0; k < j; k++)
      {
        if (((OneChapter)chapters.get(k)).chapterId == i)
        {
          chapterIndex = k;
          return;
        }
      }
    }
  }
}
