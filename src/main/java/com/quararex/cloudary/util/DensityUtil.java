package com.quararex.cloudary.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.baseactivity.ReadinessCheck;
import com.quararex.cloudary.database.DatabaseUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * Static helpers shared by every part: dp and px, files and folders, storage, network, device
 * id and key, dates, md5, apk download and install, text clean-up.
 */
public final class DensityUtil {

    private static final String[] SUPPORTED_EXTENSIONS = { ".txt", ".epub" };

    private static final Random random = new Random();

    private static Context appContext() {
        return CloudaryApplication.getAppContext();
    }

    // ---- dp and px

    public static int dipToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dipToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dipToPx(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dipToPx(context, dp);
    }

    public static int dp(Context context, float dp) {
        return dipToPx(context, dp);
    }

    // ---- empty checks

    public static boolean isEmpty(Collection list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmptyList(Collection list) {
        return isEmpty(list);
    }

    /** A holder is empty while it holds no data. */
    public static boolean isEmpty(ReadinessCheck holder) {
        return !isReady(holder);
    }

    public static boolean isReady(ReadinessCheck loader) {
        return loader != null && loader.isReady();
    }

    public static boolean isLoaded(ReadinessCheck loader) {
        return isReady(loader);
    }

    public static boolean isDataLoaded(ReadinessCheck loader) {
        return isReady(loader);
    }

    public static boolean isValid(Collection list) {
        return !isEmpty(list);
    }

    public static boolean isValid(ReadinessCheck loader) {
        return isReady(loader);
    }

    public static Object[] copyOfRange(Object[] array, int from, int to) {
        return Arrays.copyOfRange(array, from, to);
    }

    /** Elements from index from to index to, both included. */
    public static String[] subArray(String[] array, int from, int to) {
        return Arrays.copyOfRange(array, from, Math.min(to + 1, array.length));
    }

    // ---- broadcasts

    /** Sends intent to the receivers of this process only. */
    public static void sendBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(appContext()).sendBroadcast(intent);
    }

    public static void sendBroadcastIntent(Intent intent) {
        sendBroadcast(intent);
    }

    /** Sends intent to the app's local receivers, where the shelf registers its own. */
    public static void broadcast(Intent intent) {
        sendBroadcast(intent);
    }

    // ---- storage

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isSdCardAvailable() {
        return isSdCardMounted();
    }

    public static boolean isSdcardAvailable() {
        return isSdCardMounted();
    }

    public static boolean isExternalStorageReady() {
        return isSdCardMounted();
    }

    public static boolean hasExternalStorage(Context context) {
        return isSdCardMounted();
    }

    /** Free space of the external storage in MB, 0 when it is not mounted. */
    public static long getSdFreeSpace() {
        if (!isSdCardMounted()) {
            return 0L;
        }
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return stat.getAvailableBytes() / (1024L * 1024L);
        } catch (Exception e) {
            return 0L;
        }
    }

    public static long getFreeSpace() {
        return getSdFreeSpace();
    }

    /** Devices with a built-in card at /mnt/internal_sd keep their files there. */
    public static boolean isInternalSdDevice(Context context) {
        return new File("/mnt/internal_sd").isDirectory();
    }

    public static String getDefaultPath() {
        if (isSdCardMounted()) {
            return Environment.getExternalStorageDirectory().getPath();
        }
        return "/";
    }

    // ---- files and folders

    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.delete();
    }

    /** Makes the folder path and its parents. */
    public static boolean makeDirs(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Makes the folder subDir (for example "book/10_123") under the app folder. */
    public static boolean createDir(String subDir) {
        return makeDirs(PathUtil.getAppDir(subDir));
    }

    public static boolean createFolder(String subDir) {
        return createDir(subDir);
    }

    public static boolean bookDirExists(String bookKey) {
        return BookFileUtils.isBookExists(bookKey);
    }

    public static boolean folderExists(String bookKey) {
        return BookFileUtils.isBookExists(bookKey);
    }

    public static boolean chapterFileExists(String bookKey, int chapterId) {
        return fileExists(DatabaseUtil.getBookFilePath(bookKey, String.valueOf(chapterId)));
    }

    public static boolean isChapterDownloaded(String bookKey, int chapterId) {
        return chapterFileExists(bookKey, chapterId);
    }

    /** Deletes the chapter files of the comma separated chapter ids. */
    public static void deleteChapterFiles(String bookKey, String chapterIds) {
        if (TextUtils.isEmpty(chapterIds)) {
            return;
        }
        for (String id : chapterIds.split(",")) {
            id = id.replace("'", "").trim();
            if (id.length() > 0) {
                deleteFile(DatabaseUtil.getBookFilePath(bookKey, id));
            }
        }
    }

    /** Deletes the folder of the book with all its chapter files. */
    public static void deleteBookFiles(String bookKey) {
        if (!TextUtils.isEmpty(bookKey)) {
            BookFileUtils.deleteDirectory(BookFileUtils.getBookDir(bookKey));
        }
    }

    /** The path with a trailing separator; the folder is made if it is missing. */
    public static String getDirectory(String path) {
        new File(path).mkdirs();
        return path.endsWith(File.separator) ? path : path + File.separator;
    }

    /** Deletes path with everything under it. */
    public static void deleteDirectory(String path) throws IOException {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        clearDirectory(path);
        if (!file.delete()) {
            throw new IOException("cannot delete " + path);
        }
    }

    public static void deleteDir(String path) throws IOException {
        deleteDirectory(path);
    }

    /** Deletes everything under path and keeps path itself. */
    public static void clearDirectory(String path) throws IOException {
        File[] children = new File(path).listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteDirectory(child.getPath());
            } else if (!child.delete()) {
                throw new IOException("cannot delete " + child.getPath());
            }
        }
    }

    // ---- local book files

    public static boolean isSupportedFile(String name) {
        String lower = name.toLowerCase(Locale.US);
        for (String ext : SUPPORTED_EXTENSIONS) {
            if (lower.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    /** The file name without folder and extension. */
    public static String getFileTitle(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The file name without its folder. */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static String getFolderName(String path) {
        return getFileName(path);
    }

    /** The extension in upper case, for example "TXT". */
    public static String getFileFormat(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1).toUpperCase(Locale.US) : "";
    }

    /** The file size, for example "12.5KB". */
    public static String getFileDescription(String path) {
        return formatSize(new File(path).length());
    }

    public static String getFileSummary(String path) {
        return getFileDescription(path);
    }

    public static long getFileTime(String path) {
        return new File(path).lastModified();
    }

    /** Number of folders and supported files in the folder. */
    public static int countItemsIn(String path) {
        File[] files = new File(path).listFiles();
        int count = 0;
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory() || isSupportedFile(file.getName())) {
                    count++;
                }
            }
        }
        return count;
    }

    private static String formatSize(long size) {
        if (size < 1024L) {
            return size + "B";
        } else if (size < 1024L * 1024L) {
            return String.format(Locale.US, "%.1fKB", size / 1024f);
        }
        return String.format(Locale.US, "%.1fMB", size / (1024f * 1024f));
    }

    /** Book kind from the book key: 1 local txt, 2 local epub, 0 online. */
    public static int getBookKind(String bookKey) {
        if (bookKey == null) {
            return 0;
        } else if (bookKey.startsWith("local-txt-")) {
            return 1;
        } else if (bookKey.startsWith("local-epub-")) {
            return 2;
        }
        return 0;
    }

    public static int getFileType(String bookKey) {
        return getBookKind(bookKey);
    }

    // ---- text encodings of local txt books

    /** The charset of a txt file, from its byte order mark or its bytes; GBK by default. */
    public static String detectCharset(String path) {
        byte[] head = new byte[4096];
        int len = 0;
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(path));
            len = in.read(head);
        } catch (IOException e) {
            return "GBK";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        if (len >= 2 && (head[0] & 0xff) == 0xff && (head[1] & 0xff) == 0xfe) {
            return "UTF-16LE";
        }
        if (len >= 2 && (head[0] & 0xff) == 0xfe && (head[1] & 0xff) == 0xff) {
            return "UTF-16BE";
        }
        if (len >= 3 && (head[0] & 0xff) == 0xef && (head[1] & 0xff) == 0xbb
                && (head[2] & 0xff) == 0xbf) {
            return "UTF-8";
        }
        return isUtf8(head, len) ? "UTF-8" : "GBK";
    }

    private static boolean isUtf8(byte[] data, int len) {
        boolean multiByte = false;
        int i = 0;
        while (i < len) {
            int b = data[i] & 0xff;
            int follow;
            if (b < 0x80) {
                follow = 0;
            } else if ((b & 0xe0) == 0xc0) {
                follow = 1;
            } else if ((b & 0xf0) == 0xe0) {
                follow = 2;
            } else if ((b & 0xf8) == 0xf0) {
                follow = 3;
            } else {
                return false;
            }
            if (i + follow >= len) {
                // a sequence cut by the end of the sample
                break;
            }
            for (int k = 1; k <= follow; k++) {
                if ((data[i + k] & 0xc0) != 0x80) {
                    return false;
                }
            }
            multiByte |= follow > 0;
            i += follow + 1;
        }
        return multiByte;
    }

    public static String getCharsetName(String path) {
        return detectCharset(path);
    }

    /** Bytes of one newline in the charset. */
    public static int getNewlineLength(String charset) {
        return charset != null && charset.toUpperCase(Locale.US).startsWith("UTF-16") ? 2 : 1;
    }

    /** Bytes that one character takes at most in the charset (Chinese text). */
    public static int getBytesPerChar(String charset) {
        if (charset == null) {
            return 2;
        }
        String name = charset.toUpperCase(Locale.US);
        if (name.startsWith("UTF-8")) {
            return 3;
        }
        return 2;
    }

    // ---- network

    public static boolean isNetworkAvailable() {
        return NetworkUtil.isNetworkAvailable(appContext());
    }

    public static boolean isNetworkConnected() {
        return isNetworkAvailable();
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected()
                && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifi(Context context) {
        return isWifiConnected(context);
    }

    /** Downloads run on any network. */
    public static boolean isDownloadAllowed(Context context) {
        return isNetworkConnected(context);
    }

    /**
     * The carrier of the SIM card: 0 China Mobile, 1 China Unicom, 2 China Telecom, -1 unknown.
     */
    public static int getOperatorType(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        if (TextUtils.isEmpty(operator)) {
            return -1;
        }
        if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007")) {
            return 0;
        } else if (operator.equals("46001") || operator.equals("46006")) {
            return 1;
        } else if (operator.equals("46003") || operator.equals("46005")
                || operator.equals("46011")) {
            return 2;
        }
        return -1;
    }

    public static boolean isMobileNumber(String text) {
        return text != null && Pattern.matches("^1[3-9]\\d{9}$", text);
    }

    // ---- device

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /** The IMEI where the app may read it, else the Android id. */
    public static String getDeviceId() {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) appContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            id = tm == null ? null : tm.getDeviceId();
        } catch (SecurityException e) {
            id = null;
        }
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(appContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        return id == null ? "" : id;
    }

    public static String getImei() {
        return getDeviceId();
    }

    public static String getSerialNumber() {
        return Build.SERIAL;
    }

    public static String getChannel(Context context) {
        return context.getString(com.quararex.cloudary.R.string.market_channel);
    }

    /** The authorisation tag of preloaded device builds; none in this build. */
    public static String getAuthTag() {
        return "";
    }

    /** The S1 reader device keeps its own book list. */
    public static boolean isS1Device() {
        return false;
    }

    public static String getDeviceInfo() {
        return getDeviceId() + "|" + Build.MODEL;
    }

    /** The key that ties the chapter engine to this device: md5 of the device id. */
    public static String getDeviceKey() {
        return hash(getDeviceId());
    }

    public static String getInitToken() {
        return getDeviceKey();
    }

    public static String getUserId() {
        return com.quararex.cloudary.basetype.UserAccount.getSdid();
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getVersionInfo(Context context) {
        return getVersionName(context);
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    /** True when version a ("1.2.10") is newer than version b. */
    public static boolean isVersionNewer(String a, String b) {
        if (TextUtils.isEmpty(a)) {
            return false;
        }
        if (TextUtils.isEmpty(b)) {
            return true;
        }
        String[] pa = a.replaceAll("[^0-9.]", "").split("\\.");
        String[] pb = b.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long va = i < pa.length && pa[i].length() > 0 ? Long.parseLong(pa[i]) : 0;
            long vb = i < pb.length && pb[i].length() > 0 ? Long.parseLong(pb[i]) : 0;
            if (va != vb) {
                return va > vb;
            }
        }
        return false;
    }

    // Flags of special device builds; this build is the plain one.

    public static boolean isBlocked() {
        return false;
    }

    public static boolean isPhoneLinkOnly() {
        return false;
    }

    public static boolean isWidgetAlwaysEnabled() {
        return false;
    }

    public static boolean hasPreinstalledBooks() {
        return false;
    }

    public static boolean usesNewPresetBooks() {
        return false;
    }

    // ---- md5 and random

    public static String hash(String text) {
        if (text == null) {
            text = "";
        }
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }

    public static String computeMd5(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
            return toHex(md.digest());
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e.getMessage());
        } finally {
            in.close();
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(Character.forDigit((b >> 4) & 0xf, 16));
            builder.append(Character.forDigit(b & 0xf, 16));
        }
        return builder.toString();
    }

    /** A number from 1 to max, both included. */
    public static int randomUpTo(int max) {
        return random.nextInt(max) + 1;
    }

    public static String randomString(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(chars.charAt(random.nextInt(chars.length())));
        }
        return builder.toString();
    }

    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    // ---- dates

    /** .NET ticks (100 ns since year 1) as text to a number; 0 when it is no number. */
    public static long parseTicks(String ticks) {
        try {
            return Long.parseLong(ticks.trim());
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * A server time ("yyyy-MM-dd HH:mm:ss") for a list: the time alone when it is today, month
     * and day with time this year, else the date.
     */
    public static String formatTime(Date now, String time) {
        Date date = parseDate(time);
        if (date == null) {
            return time == null ? "" : time;
        }
        Calendar c1 = Calendar.getInstance();
        c1.setTime(now);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date);
        String pattern;
        if (c1.get(Calendar.YEAR) != c2.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd";
        } else if (c1.get(Calendar.DAY_OF_YEAR) != c2.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    public static String formatDate(Date now, String time) {
        return formatTime(now, time);
    }

    /** The clock shown on a reader page, for example "09:05". */
    public static String formatCurrentTime() {
        return new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
    }

    /** A server time to milliseconds, 0 when it can't be read. */
    public static long parseTimestamp(String time) {
        Date date = parseDate(time);
        if (date != null) {
            return date.getTime();
        }
        long ticks = parseTicks(time);
        return ticks == 0L ? 0L : (ticks - 621356256000000000L) / 10000L;
    }

    public static String formatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(time));
    }

    private static Date parseDate(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        String[] patterns = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
                "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd" };
        for (String pattern : patterns) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(time.trim());
            } catch (Exception e) {
                // try the next pattern
            }
        }
        return null;
    }

    // ---- text

    private static final int SHORT_TEXT_LENGTH = 30;

    /** The first 30 characters of text, with "..." when it was longer. */
    public static String truncate(String text) {
        if (text == null) {
            return "";
        }
        text = text.trim();
        return text.length() > SHORT_TEXT_LENGTH ? text.substring(0, SHORT_TEXT_LENGTH) + "..." : text;
    }

    /** Text without html tags, and with line breaks and tabs as spaces. */
    public static String filterText(String text) {
        if (text == null) {
            return "";
        }
        return text.replaceAll("<[^>]*>", "").replaceAll("[\r\n\t]+", " ").trim();
    }

    public static String filterNickname(String name) {
        return filterText(name);
    }

    /** Paragraph text with its line breaks each followed by the same indent as the first line. */
    public static String formatText(String text) {
        if (text == null) {
            return "";
        }
        return text.trim().replaceAll("\\s*\n\\s*", "\n        ");
    }

    /** Input without spaces. */
    public static String cleanInput(String text) {
        return text == null ? "" : text.replaceAll("\\s", "");
    }

    public static String encodeCredential(String text) {
        return cleanInput(text);
    }

    // ---- ui

    /** Shows message in the given toast, making one when there is none yet. */
    public static Toast showToast(Context context, Toast toast, String message) {
        if (toast == null) {
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        toast.show();
        return toast;
    }

    public static Toast showToastWithMessage(Context context, Toast toast, String message) {
        return showToast(context, toast, message);
    }

    public static void hideSoftInput(Activity activity, Object unused) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /** Width of a dialog: nine tenths of the screen width. */
    public static int getDialogWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels * 9 / 10;
    }

    /** Starts the app recommendation module (its task queue and scheduler) and opens the list of apps the device shows. */
    public static void showMoreApps(Activity activity) {
        com.quararex.recommend.api.RecommendAPI.init(activity, activity.getPackageName(), getChannel(activity));
        com.quararex.recommend.api.RecommendAPI.openRecommendActivity(activity);
    }

    public static void openSetting(Activity activity) {
        showMoreApps(activity);
    }

    // ---- apk

    /**
     * Downloads an apk from url to path through the download notifier of url, reporting to
     * listener. showProgress shows the notification with its progress.
     */
    public static void downloadApk(String url, Activity activity, ProgressListener listener,
            String path, boolean silent, boolean showProgress) {
        if (ProgressNotifier.isRunning(url)) {
            return;
        }
        ProgressNotifier notifier = ProgressNotifier.getInstance(url);
        notifier.setListener(listener);
        notifier.showNotification = showProgress;
        notifier.notificationTitle = getFileName(path);
        notifier.runThread(url, path);
    }

    public static void installApk(String path, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)),
                "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
