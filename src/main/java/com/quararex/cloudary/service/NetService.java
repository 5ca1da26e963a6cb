/*
 * Runs a started Android service that keeps the local bookshelf content provider in step with a
 * remote shelf API. onStartCommand turns each intent's service_op value into a message for a
 * ServiceHandler on a private HandlerThread, and the static helpers near the bottom let other
 * classes reach the service's private members and methods. Pending user actions, marked in the
 * provider's user_behavior column, are pushed to the server before a sync or update thread is
 * started. The server list is then merged into the shelf table by inserting, updating, flagging or
 * deleting rows. Worker threads are created under the service's own monitor and only while their
 * field is null, and the volatile destroyed flag lets long provider loops return early once
 * onDestroy has run.
 */
package com.quararex.cloudary.service;

import android.app.Notification;
import android.app.Service;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.shelf.PageMyShelf;
import com.quararex.cloudary.R;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import unnamed.AddBookResponse;
import unnamed.ApiClient;
import unnamed.ShelfBookInfo;
import unnamed.BookResponse;
import unnamed.ChapterProvider;
import unnamed.DownloadProvider;
import unnamed.LocalBook;
import com.quararex.cloudary.util.Logger;
import unnamed.ApiRequest;
import com.quararex.cloudary.util.BookFileUtils;
import com.quararex.cloudary.util.NetworkUtil;
import unnamed.ServiceHandler;
import unnamed.ServiceNotifier;
import unnamed.ShelfProvider;
import unnamed.ShelfResponse;
import unnamed.SyncThread;
import unnamed.UpdateThread;
import unnamed.UrlBuilder;

/**
 * Binding is refused in onBind, so work reaches the service only as start intents handled by
 * onStartCommand; some state lives in static fields that outlive each instance and are reset in
 * onCreate and onDestroy.
 */
public class NetService extends Service
{

    /**
     * Holds the literal four-character string "null" as its idle value and is reset to it in
     * onCreate and onDestroy; a first shelf sync with addreaded replaces it with a comma-separated
     * list of single-quoted ids, for example '1_2','3_4'.
     */
    public static String syncBookIds = "null";

    public static int syncFlags = 0;

    /**
     * Cleared to null in onDestroy together with lastUserId; nothing else in this class assigns
     * either of them.
     */
    public static String lastBookId = null;

    public static String lastUserId = null;

    /**
     * Private and only set to true, in startUpdate; no code in this class reads it or clears it.
     */
    private boolean updating;

    /**
     * Private and only set to true, in startSyncThread, under the service monitor.
     */
    private boolean syncing;

    /**
     * Chooses the branch in onDestroy: true, set by stopIfIdle or setExiting, sends an exit
     * broadcast; false cancels every notification instead.
     */
    private boolean exiting;

    /**
     * Created and started in startSyncThread only while null, under the service monitor;
     * stopIfIdle treats null here as meaning no sync thread is running.
     */
    public SyncThread syncThread;

    /**
     * Created and started in startUpdate only while null, under the same monitor that stopIfIdle
     * uses to check it.
     */
    public UpdateThread updateThread;

    /**
     * Receives the message codes posted by onStartCommand and onDestroy and handles them on the
     * looper of the CloudaryService HandlerThread rather than the main thread.
     */
    private ServiceHandler handler;

    private Looper looper;

    private ServiceNotifier notifier;

    private ApiClient apiClient;

    private ArrayList pendingAdds;

    private ArrayList pendingUpdates;

    private ArrayList pendingDeletes;

    /**
     * Cleared in onCreate; syncShelf reads it to decide whether to record ids present on both
     * sides, and clears it only after recording them with addreaded true.
     */
    private boolean firstSync;

    /**
     * notifyId and notifyLevel are zeroed in onCreate and passed to notifier.showResult when
     * stopIfIdle stops the service.
     */
    public int notifyId;

    public int notifyLevel;

    /**
     * Volatile because worker threads poll it inside provider loops, and they must see the write
     * made by onDestroy on the main thread without extra locking.
     */
    public volatile boolean destroyed = false;

    @Override
    public IBinder onBind(Intent intent)
    {
        // Any bindService call against this service fails with this exception.
        throw new UnsupportedOperationException("Cannot bind to Download Manager Service");
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        Logger.getInstance().debug("NetService", "Service onCreate");
        // Moved to the foreground before anything else, so the process is less likely to be killed
        // by the system while sync work runs.
        promoteToForeground();

        this.apiClient = ApiClient.getInstance();

        pendingAdds = new ArrayList();
        pendingUpdates = new ArrayList();
        pendingDeletes = new ArrayList();

        // Handler messages run on this background thread's looper, so network and provider calls
        // made through the handler do not block the main thread.
        HandlerThread thread = new HandlerThread("CloudaryService");
        thread.start();

        looper = thread.getLooper();
        handler = new ServiceHandler(this, looper);

        notifier = new ServiceNotifier(this);
        notifyId = 0;
        notifyLevel = 0;
        exiting = false;
        // syncBookIds is static, so a value left by an earlier instance in the same process would
        // otherwise survive into this one.
        syncBookIds = "null";
        firstSync = false;
    }

    @Override
    public void onDestroy()
    {
        // Set first so a thread still inside a provider loop sees it on its next check and returns
        // before touching more rows.
        destroyed = true;
        syncBookIds = "null";
        /**
         * 如果自动退出
         */
        if (exiting)
        {
            // Sent only on the automatic exit path; receivers registered for this action get the
            // SERVICEEXIT extra set to true.
            Intent in = new Intent();
            in.putExtra("SERVICEEXIT", true);
            in.setAction("com.android.cloudary.nobook");
            in.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.sendBroadcast(in);
        }
        /**
         * 如果用户退出
         */
        else
        {
            notifier.cancelAll();
        }
        // Code 1 goes into the same handler queue as earlier requests, so it is handled after
        // messages already waiting there.
        handler.sendEmptyMessage(1);
        Logger.getInstance().debug("NetService", "Service onDestroy");

        lastBookId = null;
        lastUserId = null;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        int returnValue;
        Logger.getInstance().debug("NetService", "Service onStartCommand");

        // A null intent gets START_NOT_STICKY, so the system will not recreate the service for it;
        // every non-null intent gets START_REDELIVER_INTENT, so if the process dies the service is
        // restarted and that intent is delivered again.
        if (intent == null)
        {
            returnValue = Service.START_NOT_STICKY;
            Logger.getInstance().error("NetService", "Intent is null in onStartCommand: " + new NullPointerException());
        }
        else
        {
            returnValue = Service.START_REDELIVER_INTENT;
            // A missing service_op reads as -1 and, like any unknown value, falls to the final
            // else that posts code 3. Ops 6, 10 and 7 post codes 10, 15 and 11 with no payload;
            // ops 8, 2, 5 and 9 post codes 12, 4, 8 and 14 carrying the rpid_bookid extra as
            // msg.obj.
            int op = intent.getIntExtra("service_op", -1);
            Logger.getInstance().debug("NetService", "onStartCommand op > " + op);
            if (op == 6)
            {
                handler.sendEmptyMessage(10);
            }
            else if (op == 10)
            {
                handler.sendEmptyMessage(15);
            }
            else if (op == 8)
            {
                // getStringExtra yields null when the extra is absent, and the message is still
                // posted with that null payload.
                String updateRecord = intent.getStringExtra("rpid_bookid");
                Message msg = new Message();
                msg.what = 12;
                msg.obj = updateRecord;
                handler.sendMessage(msg);
                Logger.getInstance().debug("NetService", "request to sync book rpid_bookid:" + updateRecord);
            }
            else if (op == 2)
            {
                String downloadBookId = intent.getStringExtra("rpid_bookid");
                Message msg = new Message();
                msg.what = 4;
                msg.obj = downloadBookId;
                handler.sendMessage(msg);
                Logger.getInstance().debug("NetService", "request to download book rpid_bookid:" + downloadBookId);
            }
            else if (op == 5)
            {
                String deleteBookId = intent.getStringExtra("rpid_bookid");
                Message msg = new Message();
                msg.what = 8;
                msg.obj = deleteBookId;
                handler.sendMessage(msg);
                Logger.getInstance().debug("NetService", "request delete book rpid_bookid:" + deleteBookId);
            }
            else if (op == 7)
            {
                handler.sendEmptyMessage(11);
            }
            else if (op == 9)
            {
                String stringExtra = intent.getStringExtra("rpid_bookid");
                Message msg = new Message();
                msg.what = 14;
                msg.obj = stringExtra;
                handler.sendMessage(msg);
                Logger.getInstance().debug("NetService", "request to book order rpid_bookid:" + stringExtra);
            }
            else
            {
                handler.sendEmptyMessage(3);
            }
        }

        return returnValue;
    }

    /**
     * Splits the key at underscores into rpid and book id, calls the delete API and, only on a
     * success status, a follow-up updateBookInfo call whose failure is logged without changing the
     * result. Example: "7_1024" gives rpid "7" and book id "1024". The split and URL building sit
     * outside the try, so a key without an underscore throws to the caller; any exception from the
     * delete call, including a null response, yields false.
     */
    private boolean deleteBookOnServer(String rpid_bookid, String token)
    {
        boolean ret = false;

        String rpid_bookidArr[] = rpid_bookid.split("_");
        UrlBuilder.getInstance();
        String deleteBookUrl = UrlBuilder.getDeleteBookUrl(rpid_bookidArr[0], rpid_bookidArr[1], token);
        Logger.getInstance().debug("NetService", deleteBookUrl);
        try
        {
            Logger.getInstance().debug("NetService", "rpid:" + rpid_bookidArr[0] + "bookid:" + rpid_bookidArr[1]);

            if (this.apiClient.deleteBook(deleteBookUrl).status.isSuccess())
            {
                ret = true;
                Logger.getInstance().debug("NetService", "Sync book delete success");
                String updateBookInfoUrl = UrlBuilder.getUpdateBookInfoUrl(rpid_bookidArr[0], rpid_bookidArr[1], token);
                try
                {
                    this.apiClient.updateBookInfo(updateBookInfoUrl);
                }
                catch (Exception ex)
                {
                    Logger.getInstance().error("NetService", "update  no auto-pay error = " + rpid_bookid);
                }
            }
        }
        catch (Exception ex)
        {
            Logger.getInstance().debug("NetService", "Sync book delete exception:" + ex);
        }

        if (!ret)
        {
            Logger.getInstance().debug("NetService", "Sync book delete fail");
        }

        return ret;
    }

    /**
     * Uses the same key split as deleteBookOnServer; returns true only when addBook gives a
     * non-null response whose status reports success, and false on any exception raised inside the
     * try.
     */
    private boolean addBookOnServer(String rpid_bookid, String token)
    {
        boolean ret = false;

        String rpid_bookidArr[] = rpid_bookid.split("_");
        UrlBuilder.getInstance();
        String addBookUrl = UrlBuilder.getAddBookUrl(rpid_bookidArr[0], rpid_bookidArr[1], token);

        Logger.getInstance().debug("NetService", addBookUrl);
        try
        {
            Logger.getInstance().debug("NetService", "rpid:" + rpid_bookidArr[0] + "bookid:" + rpid_bookidArr[1]);
            AddBookResponse book = this.apiClient.addBook(addBookUrl);

            if (book != null && book.status.isSuccess())
            {
                ret = true;
                Logger.getInstance().debug("NetService", "Sync book add success");
            }
        }
        catch (Exception ex)
        {
            Logger.getInstance().debug("NetService", "Sync book add exception:" + ex);
        }

        if (!ret)
        {
            Logger.getInstance().debug("NetService", "Sync book add fail");
        }

        return ret;
    }

    private void startSyncThread()
    {
        // Queued user adds and deletes are pushed before the checks below, so they run even when
        // the network or external storage check returns early; syncBookAddDelete2 itself returns
        // when there is no token.
        syncBookAddDelete2();

        if (!NetworkUtil.isNetworkAvailable(this))
        {
            Logger.getInstance().debug("NetService", "Net down");
            return;
        }

        // A sync thread is started only with external storage mounted, since book files are kept
        // under a directory on it.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            Logger.getInstance().debug("NetService", "SD card not available");
            return;
        }

        // Locks the monitor shared with stopIfIdle, startUpdate and deleteBookData, so a thread
        // cannot be created while stopIfIdle is deciding to stop; a request while syncThread is
        // non-null only sets syncing.
        synchronized (this)
        {
            syncing = true;
            // new 同步Thread
            if (syncThread == null)
            {
                syncThread = new SyncThread(this, notifier);
                syncThread.start();
            }
        }
    }

    /**
     * Stops only when both worker references are null, checked under the lock that creates them;
     * setting exiting before stopSelf makes onDestroy broadcast the exit rather than cancel the
     * notifications.
     */
    public void stopIfIdle()
    {
        synchronized (this)
        {
            // 如果syncThread 和 updateThread 都结束了的话
            if (updateThread == null && syncThread == null)
            {
                exiting = true;
                notifier.showResult(notifyId, notifyLevel);
                stopSelf();
            }
        }
    }

    /**
     * requestSync and requestSyncRetry both delegate to startSyncThread and behave identically.
     */
    public void requestSync()
    {
        startSyncThread();
    }

    public void requestSyncRetry()
    {
        startSyncThread();
    }

    /**
     * Looks up startForeground(int, Notification) by reflection and invokes it when found, falling
     * back to setForeground(true) when the lookup fails. The notification id is the current time
     * in milliseconds cast to int, which keeps only its low 32 bits.
     */
    void promoteToForeground()
    {
        long key = System.currentTimeMillis();
        Notification n = new Notification();
        n.flags |= Notification.FLAG_AUTO_CANCEL;
        n.flags |= Notification.FLAG_ONGOING_EVENT;
        n.icon = R.drawable.icon_notifation;
        Class[] mStartForegroundSignature = new Class[]
        {
                int.class, Notification.class
        };
        Method mStartForeground = null;
        try
        {
            // getMethod searches public methods including inherited ones, so Service's own
            // startForeground is found where the platform has it; NoSuchMethodException just
            // leaves the reference null.
            mStartForeground = getClass().getMethod("startForeground", mStartForegroundSignature);
        }
        catch (NoSuchMethodException e)
        {
        }

        if (mStartForeground != null)
        {
            Object[] mStartForegroundArgs = new Object[2];
            mStartForegroundArgs[0] = (int) key;
            mStartForegroundArgs[1] = n;
            try
            {
                // Invocation failures are only logged, and the service keeps running without being
                // in the foreground.
                mStartForeground.invoke(this, mStartForegroundArgs);
            }
            catch (InvocationTargetException e)
            {
                Logger.getInstance().debug("NetService", "Unable to invoke startForeground "+e);
            }
            catch (IllegalAccessException e)
            {
                Logger.getInstance().debug("NetService", "Unable to invoke startForeground "+e);
            }
        }
        else
        {
            setForeground(true);
        }
    }

    /**
     * 从书架数据库中删除该书的记录
     */
    private void postSyncDelete(String rpid_bookid)
    {
        // The returned row count is not used; the log line below is written whether zero or more
        // rows were removed.
        int ret = getContentResolver().delete(ShelfProvider.CONTENT_URI, "rpid_bookid==?", new String[] { rpid_bookid });
        Logger.getInstance().debug("NetService", "postSyncDelete " + rpid_bookid + " success");

    }

    /**
     * These static methods give other classes access to the given instance's private fields and
     * methods; each one only reads a field or forwards the call.
     */
    public static ServiceHandler getHandler(NetService service)
    {
        return service.handler;
    }

    public static ServiceNotifier getNotifier(NetService service)
    {
        return service.notifier;
    }

    public static boolean deleteOnServer(NetService service, String rpid_bookid, String token)
    {
        return service.deleteBookOnServer(rpid_bookid, token);
    }

    public static void postDelete(NetService service, String rpid_bookid)
    {
        service.postSyncDelete(rpid_bookid);
    }

    public static void runBookAddDelete(NetService service)
    {
        service.syncBookAddDelete2();
    }

    // 同步用户操作后启动更新线程
    public static void startUpdate(NetService service)
    {
        // Pushes pending user actions and resets the notifier before taking the lock; inside it,
        // updating is set and a new update thread is created only when none exists, with the start
        // progress notification shown just before it starts.
        service.syncBookAddDelete2();
        service.notifier.reset();
        synchronized (service)
        {
            service.updating = true;
            if (service.updateThread == null)
            {
                service.notifier.showProgress("\u5f00\u59cb\u66f4\u65b0", "\u5f00\u59cb\u66f4\u65b0\u4e66\u7c4d\uff0c\u8bf7\u7b49\u5f85");
                service.updateThread = new UpdateThread(service, service.notifier);
                service.updateThread.start();
            }
        }
    }

    public static void startSync(NetService service)
    {
        service.startSyncThread();
    }

    public static boolean syncOneBook(NetService service, String rpid_bookid)
    {
        return service.syncBookRecord(rpid_bookid);
    }

    public static void syncLocalBooks(NetService service)
    {
        service.syncAllLocalBook();
    }

    // 同步书架
    public static void syncShelf(NetService service, boolean addreaded)
    {
        try
        {
            String token = ApiRequest.getToken();
            if (token == null)
            {
                return;
            }
            // 这里需要与书架同步：1获取当前书架列表 2获取本地SQL列表 3更新数据库
            // 1获取当前书架列表
            ShelfResponse bookList = null;
            String orderId = "-1";
            String cn = "0";
            UrlBuilder.getInstance();
            String getShelfBookListUrl = UrlBuilder.getShelfBookListUrl(orderId, cn, token);
            Logger.getInstance().debug("NetService", getShelfBookListUrl);
            try
            {
                bookList = service.apiClient.getShelfBookList(getShelfBookListUrl);
            }
            catch (Exception ex)
            {
                Logger.getInstance().debug("NetService", "Exception" + ex);
                return;
            }

            // A null response or a non-success status ends the sync before any local row is
            // changed.
            if (bookList == null || !bookList.status.isSuccess())
            {
                Logger.getInstance().debug("NetService", "getShelfBookList fail");
                return;
            }

            // books is the response's own list and is modified below: filtered by bookType, then
            // shrunk as local rows are matched.
            ArrayList<ShelfBookInfo> books = bookList.books;

            if (books != null)
            {
                // Refreshes chapter_count on each matching local row before the bookType filter,
                // so books filtered out below still get their count updated; server books with no
                // local row change nothing.
                for (ShelfBookInfo book : books)
                {
                    ContentValues values = new ContentValues();
                    values.put("chapter_count", book.chapterCount);
                    service.getContentResolver().update(ShelfProvider.CONTENT_URI, values, "rpid_bookid = ?", new String[] { book.rpid + "_" + book.bookId });

                }
            }

            // 过滤
            if (books != null)
            {
                // Removes entries whose bookType is not 0; i-- keeps the index on the element that
                // shifted into the removed slot. Example: [A(0), B(1), C(1)] removes B at i=1,
                // steps back to 0, then checks C at the new index 1 and removes it, leaving [A].
                for (int i = 0; i < books.size(); i++)
                {
                    if (books.get(i).bookType != 0)
                    {
                        books.remove(i);
                        i--;
                        continue;
                    }
                }
            }

            // An empty list after filtering ends the sync before the merge, so no local row is
            // deleted; PageMyShelf is told through the nobook broadcast with NOBOOK set to true.
            if (null == books || books.size() == 0)
            {
                Logger.getInstance().debug("NetService", "server returns 0 book,no need to sync");
                Intent in = new Intent();
                in.putExtra("NOBOOK", true);
                in.setClassName(service.getPackageName(), PageMyShelf.class.getName());
                in.setAction("com.android.cloudary.nobook");
                service.sendBroadcast(in);
                return;
            }

            // 操作组
            ArrayList<ShelfBookInfo> arrUpdated = new ArrayList();
            // 需删除的
            ArrayList<String> arrDeleted = new ArrayList();
            // arrOld collects ids present on both sides with a normal status; in this method it is
            // used only to build syncBookIds on a first sync.
            ArrayList<String> arrOld = new ArrayList();

            // 2.读取本地所有记录
            Cursor bookRecord = service.getContentResolver().query(ShelfProvider.CONTENT_URI, new String[] {
                    "_id",
                    "rpid_bookid",
                    "updates",
                    "user_behavior"
            }, "rpid_bookid!=''", null, null);

            try
            {
                if (bookRecord != null && (bookRecord.getCount() > 0))
                {
                    int rpid_bookidIndex = bookRecord.getColumnIndex("rpid_bookid");
                    int lastUpdateIndex = bookRecord.getColumnIndex("updates");
                    int _idIndex = bookRecord.getColumnIndex("_id");
                    // moveToPosition(-1) puts the cursor before the first row, so the while loop
                    // with moveToNext visits every row including the first.
                    bookRecord.moveToPosition(-1);

                    int count = 0;

                    // 轮询SQL中所有条目
                    while (bookRecord.moveToNext())
                    {

                        // Returning here discards the deletion, update and insert work gathered so
                        // far; only status-0 changes already written in earlier iterations remain.
                        if (service.destroyed)
                        {
                            if (bookRecord != null)
                            {
                                bookRecord.close();
                                bookRecord = null;
                            }
                            return;
                        }

                        String rpid_bookid = bookRecord.getString(rpid_bookidIndex);
                        count++;
                        Logger.getInstance().debug("NetService", "merge books,count=" + count);
                        boolean found = false;

                        // Linear scan of the server books still unmatched; a matched entry is
                        // removed, so each server book pairs with at most one local row and
                        // whatever remains afterwards is the set to insert.
                        for (int i = 0; i < books.size(); i++)
                        {
                            ShelfBookInfo book = books.get(i);
                            // 找到服务器有本地有的
                            String rpid_bookidLocal = book.rpid + "_" + book.bookId;
                            if (rpid_bookidLocal.equals(rpid_bookid))
                            {
                                found = true;
                                // Status -1 queues the book for deletion, status 0 sets
                                // audit_status to 0 and drops unfinished downloads while keeping
                                // the row, and any other status compares the stored updates value
                                // with the server updateTime.
                                if (-1 == book.status)
                                {
                                    Logger.getInstance().debug("NetService", book.name + " force delete ");
                                    arrDeleted.add(rpid_bookidLocal);
                                }
                                else if (0 == book.status)
                                {
                                    Logger.getInstance().debug("NetService", book.name + " remove from provider ");
                                    ContentValues values = new ContentValues();
                                    // 将审核态改为拒绝
                                    values.put("audit_status", 0);
                                    service.getContentResolver().update(ShelfProvider.CONTENT_URI, values, "rpid_bookid==?", new String[] { rpid_bookidLocal });
                                    // 删除未完成的下载记录
                                    service.getContentResolver().delete(DownloadProvider.CONTENT_URI, "rpid_bookid==? AND status!='200'", new String[] { rpid_bookidLocal });
                                }
                                else
                                {
                                    // 本地和服务器已经都有这本书了，更新时间不同则需要更新
                                    if (!book.updateTime.equals(bookRecord.getString(lastUpdateIndex)))
                                    {
                                        // The local _id is stored on the server object so the
                                        // later update pass can target the row directly by id.
                                        book.localId = bookRecord.getInt(_idIndex);
                                        Logger.getInstance().debug("NetService", "need update bookname book id " + rpid_bookidLocal + " chapter.mChapterName " + book.name);
                                        arrUpdated.add(book);
                                    }
                                    arrOld.add(rpid_bookid);
                                }

                                books.remove(i);// 已匹配的从服务器列表移除，剩余的为需要插入的
                                break;
                            }
                        }

                        // 本地有服务器没有，且不是待添加到服务器的书
                        if (!found && 2 != bookRecord.getInt(bookRecord.getColumnIndex("user_behavior")))
                        {
                            arrDeleted.add(rpid_bookid);
                        }
                    }
                }

                // The cursor is closed as soon as the merge loop ends; the finally block covers
                // paths that leave before this point.
                if (bookRecord != null)
                {
                    bookRecord.close();
                    bookRecord = null;
                }

                // 先执行删除操作
                for (int i = 0; i < arrDeleted.size(); i++)
                {

                    if (service.destroyed)
                    {
                        if (bookRecord != null)
                        {
                            bookRecord.close();
                            bookRecord = null;
                        }
                        return;
                    }

                    String rpid_bookidLocal = arrDeleted.get(i);
                    ContentValues values = new ContentValues();
                    values.put("author", service.getString(R.string.update_notification_book_delete));
                    values.put("cover_url", "");
                    service.getContentResolver().update(ShelfProvider.CONTENT_URI, values, "cover_url == ?", new String[] { rpid_bookidLocal });

                    service.deleteBookData(rpid_bookidLocal);
                    service.postSyncDelete(rpid_bookidLocal);
                }

                // 第一次同步时，记录本地与服务器都有的书籍
                boolean needComeSync = service.firstSync;
                if (service.firstSync)
                {
                    // Ids are recorded only when addreaded is true; with false, firstSync stays
                    // set and a later call can still record them.
                    if (addreaded)
                    {
                        String upIds = "";
                        for (int i = 0; i < arrOld.size(); i++)
                        {
                            if (service.destroyed)
                            {
                                if (bookRecord != null)
                                {
                                    bookRecord.close();
                                    bookRecord = null;
                                }
                                return;
                            }

                            // Builds a single-quoted comma list: arrOld ["1_2", "3_4"] gives '1_2'
                            // and then '1_2','3_4'. With arrOld empty, syncBookIds becomes the
                            // empty string.
                            if (upIds.equals(""))
                            {
                                upIds = "'" + arrOld.get(i) + "'";
                            }
                            else
                            {
                                upIds = upIds + "," + "'" + arrOld.get(i) + "'";
                            }
                        }

                        syncBookIds = upIds;
                        service.firstSync = false;
                    }
                }

                // 3更新数据库
                long currentTime = System.currentTimeMillis();
                // Every server entry left after the merge had no local row, so each is inserted
                // with audit_status 1, sync_status 1, download_status 0, user_behavior 0 and
                // last_read_chapter_id -1.
                for (int i = 0; i < books.size(); i++)
                {
                    if (service.destroyed)
                    {

                        if (bookRecord != null)
                        {
                            bookRecord.close();
                            bookRecord = null;
                        }
                        return;
                    }

                    ShelfBookInfo book = books.get(i);
                    String bookRecordId = book.rpid + "_" + book.bookId;
                    Logger.getInstance().debug("NetService", "insert bookname" + book.name);
                    ContentValues values = new ContentValues();

                    values.put("rpid_bookid", book.rpid + "_" + book.bookId);
                    values.put("name", book.name);
                    values.put("author", book.author);
                    values.put("audit_status", 1);
                    values.put("chapter_count", book.chapterCount);
                    values.put("update_chapter_count", 0);
                    values.put("updates", book.updateTime);
                    // 同步状态,是否有更新
                    values.put("sync_status", 1);// 需要下载

                    values.put("download_status", 0);
                    values.put("user_behavior", 0);
                    values.put("last_read_time", currentTime);
                    values.put("last_read_chapter_id", -1);

                    // Subtracting i gives earlier list entries later trigger times: with
                    // currentTime 1000 the first three inserts get 1000, 999 and 998, keeping the
                    // server list order in this column.
                    values.put("download_trigger_time", currentTime - i);
                    if (addreaded)
                    {
                        values.put("is_readed", 1);
                    }
                    else
                    {
                        values.put("is_readed", 0);
                    }

                    service.getContentResolver().insert(ShelfProvider.CONTENT_URI, values);
                }

                // check 更新
                // 3更新数据库
                currentTime = System.currentTimeMillis();
                // Rewrites changed rows by the _id captured during the merge rather than by
                // rpid_bookid.
                for (int i = 0; i < arrUpdated.size(); i++)
                {
                    if (service.destroyed)
                    {
                        if (bookRecord != null)
                        {
                            bookRecord.close();
                            bookRecord = null;
                        }
                        return;
                    }
                    ShelfBookInfo book = arrUpdated.get(i);
                    String bookRecordId = book.rpid + "_" + book.bookId;

                    Logger.getInstance().debug("NetService", "update bookname " + book.name + " time " + book.updateTime + " id " + book.localId);
                    ContentValues values = new ContentValues();
                    values.put("rpid_bookid", book.rpid + "_" + book.bookId);
                    values.put("name", book.name);
                    values.put("author", book.author);
                    values.put("audit_status", 1);
                    values.put("chapter_count", book.chapterCount);
                    values.put("updates", book.updateTime);
                    // On a first sync with addreaded true, sync_status is left as stored; in every
                    // other case the row gets sync_status 1, as inserts do.
                    if (!needComeSync || !addreaded)
                    {
                        values.put("sync_status", 1);
                    }
                    values.put("download_status", 0);

                    values.put("last_read_time", currentTime);

                    service.getContentResolver().update(ContentUris.withAppendedId(ShelfProvider.CONTENT_URI, book.localId), values, null, null);

                }

                // Written only when every pass finished without an early return or exception, and
                // only for addreaded calls; commit writes the preference synchronously.
                if (addreaded)
                {
                    CloudaryApplication.getDefaultPrefs().edit().putBoolean("issyncsuccess", true).commit();
                }
                Logger.getInstance().debug("NetService", "sync shelf finish exit");
            }
            catch (Exception ex)
            {
                Logger.getInstance().debug("NetService", "getShelfBookList exception:" + ex);
            }
            finally
            {
                if (bookRecord != null)
                {
                    bookRecord.close();
                    bookRecord = null;
                }
            }
        }
        catch (Exception ex)
        {
            // The outer catch covers code outside the inner try, such as the token lookup, URL
            // building and the bookType filter.
            Logger.getInstance().debug("NetService", "getShelfBookList exception:" + ex);
        }
    }

    /**
     * Both setters return the value just assigned.
     */
    public static boolean setFirstSync(NetService service, boolean status)
    {
        return service.firstSync = status;
    }

    public static boolean setExiting(NetService service, boolean status)
    {
        return service.exiting = status;
    }

    public static boolean isFirstSync(NetService not)
    {
        return not.firstSync;
    }

    /**
     * 同步用户操作
     */
    private void syncBookAddDelete2()
    {
        Logger.getInstance().debug("NetService", "syncBookAddDelete() enter");

        String token = ApiRequest.getToken();
        if (token == null)
        {
            Logger.getInstance().debug("NetService", "not login yet");
            return;
        }

        // 1.更新服务器,分添加删除，添加
        Cursor bookRecord = getContentResolver().query(ShelfProvider.CONTENT_URI, new String[] {
                "rpid_bookid",
        }, "user_behavior=='2'", null, null);

        // 需要添加到书架到书
        if (bookRecord == null || bookRecord.getCount() == 0)
        {
            if (bookRecord != null)
            {
                bookRecord.close();
                bookRecord = null;
            }
            Logger.getInstance().debug("NetService", "no book need add to shelf");
        }
        else
        {
            try
            {
                int rpid_bookidIndex = bookRecord.getColumnIndex("rpid_bookid");

                bookRecord.moveToPosition(-1);
                while (bookRecord.moveToNext())
                {
                    if (destroyed)
                    {
                        if (bookRecord != null)
                        {
                            bookRecord.close();
                            bookRecord = null;
                        }
                        return;
                    }

                    String updateId = bookRecord.getString(rpid_bookidIndex);
                    Logger.getInstance().debug("NetService", "sync book" + updateId);
                    if (!addBookOnServer(updateId, token))
                    {
                        continue;
                    }
                    ContentValues values = new ContentValues();
                    // Resetting user_behavior to 0 takes the row out of this selection and lets
                    // syncShelf treat it like any other local row.
                    values.put("user_behavior", 0);
                    getContentResolver().update(ShelfProvider.CONTENT_URI, values, "rpid_bookid==?", new String[] { updateId });
                    Logger.getInstance().debug("NetService", "successfully add one book to shelf");
                }
                if (bookRecord != null)
                {
                    bookRecord.close();
                    bookRecord = null;
                }

            }
            catch (Exception ex)
            {
                if (bookRecord != null)
                {
                    bookRecord.close();
                    bookRecord = null;
                }
                Logger.getInstance().debug("NetService", "Exception:" + ex);
            }
        }

        // 处理删除的书，需要删除本地，也要删除服务器
        bookRecord = getContentResolver().query(ShelfProvider.CONTENT_URI, new String[] {
                "rpid_bookid",
        }, "user_behavior=='1'", null, null);
        // This return is the normal exit when no deletions are pending.
        if (bookRecord == null || bookRecord.getCount() == 0)
        {
            if (bookRecord != null)
            {
                bookRecord.close();
                bookRecord = null;
            }
            Logger.getInstance().debug("NetService", "no book need to delete from shelf");
            return;
        }
        // 删除按如下步骤，由服务器，到本地到书，到数据库
        {
            int rpid_bookidIndex = bookRecord.getColumnIndex("rpid_bookid");
            try
            {
                bookRecord.moveToPosition(-1);
                while (bookRecord.moveToNext())
                {
                    if (destroyed)
                    {
                        if (bookRecord != null)
                        {
                            bookRecord.close();
                            bookRecord = null;
                        }
                        return;
                    }

                    String updateId = bookRecord.getString(rpid_bookidIndex);
                    Logger.getInstance().debug("NetService", "sync book" + updateId);
                    // The server goes first: local files and rows are removed only after it
                    // accepts the delete, so a failed request leaves the row marked 1 for the next
                    // run.
                    if (!deleteBookOnServer(updateId, token))
                    {
                        continue;
                    }
                    // If deleteBookData returns early because storage is unmounted, postSyncDelete
                    // still removes the shelf row.
                    deleteBookData(updateId);
                    postSyncDelete(updateId);
                    Logger.getInstance().debug("NetService", "successfully delete one book from shelf");
                }

                if (bookRecord != null)
                {
                    bookRecord.close();
                    bookRecord = null;
                }

            }
            catch (Exception ex)
            {
                if (bookRecord != null)
                {
                    bookRecord.close();
                    bookRecord = null;
                }
                Logger.getInstance().debug("NetService", "Exception:" + ex);
            }
        }
    }

    /**
     * 同步单本书的信息
     * @param rpid_bookid
     * @return 书籍仍在书架上并已更新时返回true
     */
    private boolean syncBookRecord(String rpid_bookid)
    {
        // Reads the stored updates and sync_status for one key, fetches that book's info and
        // applies the same three-way status handling as syncShelf. False comes back for a null
        // cursor, a missing row, a request exception, an unsuccessful response, or status -1 or 0.
        Cursor book = null;
        boolean ret = false;
        try
        {
            book = this.getContentResolver().query(ShelfProvider.CONTENT_URI, new String[] {
                    "updates",
                    "sync_status"
            }, "rpid_bookid==?", new String[] { rpid_bookid }, null);
            if (null == book)
            {
                return false;
            }

            if (book.getCount() == 0)
            {
                return ret;
            }
            book.moveToFirst();
            String oldtime = book.getString(book.getColumnIndex("updates"));
            // the old status
            int syncStatus = book.getInt(book.getColumnIndex("sync_status"));

            // Example: "12_345" parses to rpid 12 and book id 345. A non-numeric first part leaves
            // both at 0, a non-numeric second part leaves only the book id at 0, and the request
            // is still sent; a key without an underscore throws, and the outer catch returns
            // false.
            String idArr[] = rpid_bookid.split("_");
            int rpid_book_idInt = 0;
            int bookidInt = 0;
            try
            {
                rpid_book_idInt = Integer.parseInt(idArr[0]);
                bookidInt = Integer.parseInt(idArr[1]);
            }
            catch (NumberFormatException e)
            {
                Logger.getInstance().debug("NetService", "NumberFormatException "+e);
            }

            UrlBuilder.getInstance();
            String syncOneBookUrl = UrlBuilder.getBookInfoUrl(rpid_book_idInt, bookidInt);
            Logger.getInstance().debug("NetService", "syncOneBook -> " + syncOneBookUrl);
            BookResponse bookz;
            try
            {
                bookz = this.apiClient.getBookInfo(syncOneBookUrl);
            }
            catch (Exception ex)
            {
                Logger.getInstance().debug("NetService", "Exception" + ex);
                return ret;
            }

            if (null == bookz || !bookz.status.isSuccess())
            {
                Logger.getInstance().debug("NetService", "syncOneBook fail");
            }
            else
            {
                // The cast expects data to hold a ShelfBookInfo; any other type throws
                // ClassCastException, which the outer catch turns into false.
                ShelfBookInfo result = (ShelfBookInfo) bookz.data;
                if (-1 == result.status)
                {
                    Logger.getInstance().debug("NetService", result.name + " force delete ");
                    ContentValues values = new ContentValues();
                    values.put("author", this.getString(R.string.update_notification_book_delete));
                    values.put("cover_url", "");
                    this.getContentResolver().update(ShelfProvider.CONTENT_URI, values, "cover_url == ?", new String[] { rpid_bookid });
                    this.deleteBookData(rpid_bookid);
                    postSyncDelete(rpid_bookid);
                }
                else if (0 == result.status)
                {
                    Logger.getInstance().debug("NetService", result.name + " remove from provider ");
                    ContentValues values = new ContentValues();
                    // 将审核态改为拒绝
                    values.put("audit_status", 0);
                    this.getContentResolver().update(ShelfProvider.CONTENT_URI, values, "rpid_bookid==?", new String[] { rpid_bookid });
                    // 删除未完成的下载记录
                    this.getContentResolver().delete(DownloadProvider.CONTENT_URI, "rpid_bookid==? AND status!='200'", new String[] { rpid_bookid });
                }
                else
                {

                    // 本地和服务器已经都有这本书了
                    if (!oldtime.equals(result.updateTime))
                    {
                        Logger.getInstance().debug("NetService", "updateTime change, bookname " + result.name + " rpid_bookid " + rpid_bookid);
                        // 非同一时点则更新
                        ContentValues values = new ContentValues();
                        values.put("name", result.name);
                        values.put("author", result.author);
                        values.put("chapter_count", result.chapterCount);
                        values.put("audit_status", 1);
                        values.put("updates", result.updateTime);
                        values.put("sync_status", 1);// 需要下载
                        values.put("download_status", 0);
                        values.put("download_trigger_time", System.currentTimeMillis());
                        values.put("last_read_time", System.currentTimeMillis());
                        this.getContentResolver().update(ShelfProvider.CONTENT_URI, values, "rpid_bookid==?", new String[] { rpid_bookid });
                    }
                    else
                    {
                        Logger.getInstance().debug("NetService", "updateTime change, bookname " + result.name + " rpid_bookid " + rpid_bookid);
                        ContentValues values = new ContentValues();
                        values.put("last_read_time", System.currentTimeMillis());
                        if (syncStatus <= 4)
                        {
                            values.put("sync_status", 1);
                        }
                        values.put("download_trigger_time", System.currentTimeMillis());
                        this.getContentResolver().update(ShelfProvider.CONTENT_URI, values, "rpid_bookid==?", new String[] { rpid_bookid });
                    }

                    // For both branches, download rows not at status '200' are reset to status 0
                    // with numfailed 0 and a new trigger time; the count of updated rows is only
                    // logged.
                    ContentValues values = new ContentValues();
                    values.put("download_trigger_time", System.currentTimeMillis());
                    values.put("status", 0);
                    values.put("numfailed", 0);
                    int ret2 = this.getContentResolver().update(DownloadProvider.CONTENT_URI, values, "rpid_bookid==? AND status!='200'", new String[] { rpid_bookid });
                    Logger.getInstance().debug("NetService", "update " + ret2 + " records");

                    ret = true;
                }
            }
        }
        catch (Exception ex)
        {
            Logger.getInstance().debug("NetService", "syncOneBook Exception "+ex);
            return ret;
        }
        finally
        {
            if (book != null)
            {
                book.close();
                book = null;
            }
        }

        return ret;
    }

    /**
     * 同步本地所有书籍的信息
     */
    private void syncAllLocalBook()
    {
        Logger.getInstance().debug("NetService", "syncAllLocalBooks enter");
        ArrayList localBooks = new ArrayList();
        try
        {
            Cursor c = this.getContentResolver().query(ShelfProvider.CONTENT_URI, new String[] {
                    "_id",
                    "rpid_bookid",
                    "updates"
            }, "rpid_bookid!=''", null, null);

            // A null cursor or an empty shelf returns before any request, so an empty id list is
            // never sent.
            if (c == null || c.getCount() <= 0)
            {
                if (c != null)
                {
                    c.close();
                }
                return;
            }

            String urlAppend = null;

            int _idIndex = c.getColumnIndex("_id");
            int rpid_bookidIndex = c.getColumnIndex("rpid_bookid");
            int updateTimeIndex = c.getColumnIndex("updates");

            int count = c.getCount();
            c.moveToPosition(-1);

            for (int i = 0; i < count; i++)
            {
                c.moveToNext();
                LocalBook item = new LocalBook(this);

                item.id = c.getInt(_idIndex);
                item.rpidBookId = c.getString(rpid_bookidIndex);
                item.updateTime = c.getString(updateTimeIndex);

                localBooks.add(item);
                // Builds the id list: rows "1_2" and "3_4" give "1_2,3_4"; urlAppend starts as
                // null, but index 0 always takes the else branch and overwrites it.
                if (i > 0)
                {
                    urlAppend = urlAppend + "," + item.rpidBookId;
                }
                else
                {
                    urlAppend = item.rpidBookId;
                }
            }

            c.close();
            UrlBuilder.getInstance();
            String getBookBasicInfoListUrl = UrlBuilder.getBookBasicInfoListUrl(urlAppend);
            Logger.getInstance().debug("NetService", "getBookBasicInfoListUrl -> " + getBookBasicInfoListUrl);

            ShelfResponse bookList;
            try
            {
                bookList = this.apiClient.getBookBasicInfoList(getBookBasicInfoListUrl);
            }
            catch (Exception ex)
            {
                Logger.getInstance().debug("NetService", "Exception"+ex);
                return;
            }

            if (bookList == null || !bookList.status.isSuccess())
            {
                Logger.getInstance().debug("NetService", "syncAllLocalBooks fail");
                return;
            }

            // A null books list or more server entries than local rows with a normal status makes
            // the loop throw, and the outer catch only logs the exception.
            ArrayList serverBooks = bookList.books;
            for (int i = 0; i < serverBooks.size(); i++)
            {

                // The cursor is already closed here, so returning on destroy needs no cleanup.
                if (destroyed)
                {
                    return;
                }

                ShelfBookInfo result = (ShelfBookInfo) serverBooks.get(i);
                String rpid_bookid = result.rpid + "_" + result.bookId;
                if (-1 == result.status)
                {
                    Logger.getInstance().debug("NetService", result.name + " force delete ");
                    ContentValues values = new ContentValues();
                    values.put("author", this.getString(R.string.update_notification_book_delete));
                    values.put("cover_url", "");
                    this.getContentResolver().update(ShelfProvider.CONTENT_URI, values, "cover_url == ?", new String[] { rpid_bookid });
                    this.deleteBookData(rpid_bookid);
                    postSyncDelete(rpid_bookid);
                }
                else if (0 == result.status)
                {
                    Logger.getInstance().debug("NetService", result.name + " remove from provider ");
                    ContentValues values = new ContentValues();
                    // 将审核态改为拒绝
                    values.put("audit_status", 0);
                    this.getContentResolver().update(ShelfProvider.CONTENT_URI, values, "rpid_bookid==?", new String[] { rpid_bookid });
                    // 删除未完成的下载记录
                    this.getContentResolver().delete(DownloadProvider.CONTENT_URI, "rpid_bookid==? AND status!='200'", new String[] { rpid_bookid });
                }
                else
                {
                    // Position i pairs this result with the i-th local row; statuses -1 and 0 skip
                    // this check and act on the server's own key instead.
                    LocalBook item = (LocalBook) localBooks.get(i);
                    if (!rpid_bookid.equals(item.rpidBookId))
                    {
                        Logger.getInstance().debug("NetService", "illegal server result,exit");
                        return;
                    }

                    if (!result.updateTime.equals(item.updateTime))
                    {
                        Logger.getInstance().debug("NetService", "updateTime change, bookname " + result.name + " rpid_bookid " + item.rpidBookId);
                        ContentValues values = new ContentValues();
                        values.put("rpid_bookid", "" + item.rpidBookId);
                        values.put("name", result.name);
                        values.put("author", result.author);
                        values.put("audit_status", 1);
                        values.put("chapter_count", result.chapterCount);
                        values.put("updates", result.updateTime);
                        values.put("sync_status", 1);
                        values.put("download_status", 0);

                        // Updates by the local _id stored in LocalBook, which is the same row as
                        // the matching key checked above.
                        this.getContentResolver().update(ContentUris.withAppendedId(ShelfProvider.CONTENT_URI, item.id), values, null, null);
                    }
                }
            }
            Logger.getInstance().debug("NetService", "sync local book finish exit");
        }
        catch (Exception ex)
        {
            Logger.getInstance().debug("NetService", "Exception "+ex);
        }
    }

    /**
     * 删除一本书的章节数据
     * @param rpid_bookid
     */
    public void deleteBookData(String rpid_bookid)
    {
        synchronized (this)
        {
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            {
                Logger.getInstance().debug("NetService", "no sdcard, book is not deleted physically");
                return;
            }

            // 删除本地文件
            String path = BookFileUtils.getBookDir(rpid_bookid);
            File file = new File(path);
            try
            {
                if (file.exists())
                {
                    File files[] = file.listFiles();
                    if (null != files)
                    {
                        for (int i = 0; i < files.length; i++)
                        {
                            files[i].delete();
                        }
                    }
                }
            }
            catch (Exception ex)
            {
                Logger.getInstance().debug("NetService", "Exception:" + ex);
                Logger.getInstance().debug("NetService", "delete snb files fails");
                return;
            }

            // 从数据库中删除chapter和download记录
            Cursor book = this.getContentResolver().query(DownloadProvider.CONTENT_URI, null, "rpid_bookid" + "=?", new String[] { rpid_bookid }, null);
            if (null == book || book.getCount() == 0)
            {
                if (book != null)
                {
                    book.close();
                    book = null;
                }
            }
            else
            {
                // moveToFirst followed by a counted loop with moveToNext at its end visits each
                // row once; chapter_id is concatenated into the where clause while rpid_bookid is
                // bound as an argument.
                book.moveToFirst();
                for (int i = 0; i < book.getCount(); i++)
                {
                    int chapterId = book.getInt(book.getColumnIndex("chapter_id"));
                    this.getContentResolver().delete(ChapterProvider.CONTENT_URI, "chapter_id" + " == " + chapterId + " and " + "rpid_bookid == ?", new String[] { rpid_bookid });
                    book.moveToNext();
                }
                book.close();
            }

            // Removes every download row of the key, finished ones included, after the chapter
            // rows found through them.
            this.getContentResolver().delete(DownloadProvider.CONTENT_URI, "rpid_bookid==?", new String[] { rpid_bookid });

            Logger.getInstance().debug("NetService", "preSyncDelete " + rpid_bookid + " success");
        }
    }
}
