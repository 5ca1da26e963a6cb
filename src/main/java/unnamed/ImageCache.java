/*
 * Caches images and other payloads under string keys, in memory and optionally on disk. The memory
 * side is a synchronized map of LazyBitmap wrappers. The disk side is one file per key in an app
 * cache directory, named after the sanitized key plus "dat". put stores in memory and, when asked,
 * also on disk; saveToDisk writes only the file. get checks memory first and falls back to
 * fetchBytes, which reads through readFileWithRetry and readFile2. Every disk read or write runs
 * under the instance monitor and then the lock object, recreating the cache directory if needed,
 * and a cache file that exists but cannot be read is deleted.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.quararex.cloudary.AppConfig;
import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.database.DatabaseUtil;
import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.util.Logger;
import com.quararex.cloudary.util.PathUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 内存缓存, 幷同时缓存到磁盘
 * 
 */
public final class ImageCache {

    /**
     * Guards all file access in the cache directory; fetchBytes and writeFile take the instance
     * monitor first and this lock second, and readFile2 is reached only from inside fetchBytes, so
     * the order is always monitor then lock.
     */
    private Object lock = new Object();
    /**
     * Reassigned from createCacheDir by each disk operation, so a directory removed at runtime is
     * recreated before the next read or write.
     */
    private static String cacheDir = "";
    private Context context;

    // key -> LazyBitmap (包装 Bitmap, String 或 byte[])
    private static Map memory;

    private static ImageCache instance = null;

    /**
     * Lazy creation under the class lock. The constructor also replaces the static memory map and
     * cacheDir.
     */
    public static synchronized ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache(CloudaryApplication.getAppContext());
        }
        return instance;
    }

    private ImageCache(Context applicationContext) {
        this.context = applicationContext;
        memory = Collections.synchronizedMap(new HashMap());
        cacheDir = createCacheDir();
    }

    /**
     * Resolves the app's "cache" directory through PathUtil, creates it with any parents when it
     * is absent or not a directory, and returns its absolute path.
     */
    private static String createCacheDir() {
        String dir = PathUtil.getAppDir("cache");
        StringBuilder sb = new StringBuilder(dir);
        File file = new File(sb.toString());
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * get bytes with specific key name <br/>
     * if the file cannot be read, it is deleted from the external cache.
     */
    private synchronized byte[] fetchBytes(String key) {
        byte[] result = null;
        String fileName = key + ".dat";
        result = readFileWithRetry(fileName);
        // A null result means storage was unavailable or the read failed; an existing file is then
        // treated as corrupt and removed so later gets stop retrying it. An empty file reads as a
        // zero-length array, not null, and is kept.
        if (result == null) {
            synchronized (lock) {
                if (CloudaryApplication.isExternalStorageAvailable()) {
                    cacheDir = createCacheDir();
                    // Same sanitizing as readFile2 and writeFile, so the file deleted here is the
                    // one those methods use for this key.
                    fileName = ImageCache.sanitizeFileName(fileName);
                    String fullName = cacheDir + File.separator + fileName;
                    File file = new File(fullName);
                    if (file.exists()) { // bad file, clean
                        file.delete();
                    } 
                }
            }
        }
        return result;
    }

    /**
     * Reads the sanitized file into memory in 1 KB chunks and returns null when storage is
     * unavailable or any Exception occurs while opening or reading. OutOfMemoryError is an Error
     * rather than an Exception, so it escapes to readFileWithRetry.
     */
    private byte[] readFile2(String fileName) {
        Logger.getInstance().info("CloudaryCache", "readFile,fileName=" + fileName);
        byte[] result = null;
        synchronized (lock) {
            fileName = sanitizeFileName(fileName);

            if (CloudaryApplication.isExternalStorageAvailable()) {
                cacheDir = createCacheDir();
                String fullName = cacheDir + File.separator + fileName;

                File file = new File(fullName);
                if (!file.exists()) {
                    // A missing file is handled two ways. Outside S1 mode, three fixed names are
                    // first copied from the app assets under image/ before the read. In S1 mode
                    // the read switches to the same file name under a fixed shared cache directory
                    // on internal SD or external storage.
                    if (!BookListManager.getInstance(context).isS1Mode()) {
                        if (fileName.equals("httpimg1sddcpcom20207182coverjpgdat")
                                || fileName.equals("httpimg1sddcpcom101122201coverjpgdat")
                                || fileName.equals("httpimg1sddcpcom200506116627coverjpgdat")) {
                            DatabaseUtil.copyAssetToFile(CloudaryApplication.getAppContext(), fullName, "image/" + fileName);
                        }
                    } else {
                        fullName = (DensityUtil.isInternalSdDevice(CloudaryApplication.getAppContext())
                                ? "/mnt/internal_sd/Content/Book/cloudary/cache/"
                                : Environment.getExternalStorageDirectory().getPath() + "/Content/Book/cloudary/cache/")
                                + File.separator + fileName;
                    }
                }
                Logger.getInstance().info("CloudaryCache", "readFile() dfullName = " + fullName);

                BufferedInputStream is = null;
                ByteArrayOutputStream out = null;
                try {
                    is = new BufferedInputStream(new FileInputStream(fullName));
                    out = new ByteArrayOutputStream(1024);
                    byte[] temp = new byte[1024];
                    int size = 0;
                    while ((size = is.read(temp)) != -1) {
                        out.write(temp, 0, size);
                    }
                    result = out.toByteArray();
                } catch (Exception e) {
                    Logger.getInstance().debugException("CloudaryCache", e);

                } finally {
                    // Both streams are closed here so a failed read still releases the file
                    // handle.
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        Logger.getInstance().debugException("CloudaryCache", e);
                    }
                }
            }
        }
        return result;
    }

    private byte[] readFileWithRetry(String fileName) {
        byte[] result = null;
        try {
            result = readFile2(fileName);
        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError, garbage collection is requested twice and the read is retried
            // once; a second OutOfMemoryError propagates to the caller of fetchBytes.
            System.gc();
            System.gc();
            result = readFile2(fileName);
        }
        return result;
    }

    /**
     * Returns null for a null key or when neither memory nor disk holds it. A disk hit is wrapped
     * as an undecoded LazyBitmap and returned without being added to memory, so each such get
     * reads the file again.
     */
    public final LazyBitmap get(String key) {
        if (key == null) {
            return null;
        }

        LazyBitmap result = (LazyBitmap) memory.get(key);
        memory.entrySet().iterator();
        if (result == null) {
            byte[] content = fetchBytes(key);
            if (content != null) {
                result = new LazyBitmap(content);
            }
        } 

        return result;
    }

    /** The image downloaded from url (BitmapDownloadUtil's cache); null when none is cached. */
    public static Bitmap getBitmap(String url) {
        return BitmapDownloadUtil.loadBitmap(url);
    }

    /**
     * 在磁盘内保存 byte[]数据
     */
    public final void saveToDisk(String key, byte[] value) {
        // Writes only the file and leaves memory untouched; null or empty values are skipped, with
        // a warning logged in debug builds.
        if (value != null && value.length > 0) {
            if (AppConfig.DISK_CACHE_ENABLED) {
                writeFile(key, value);
            }
        } else {
            if (AppConfig.DEBUG) {
                Log.w("CloudaryCache", "try to write null to key [" + key + "]");
            }
        }
    }

    /**
     * Bitmap、String 与 byte[] 通过此方法存储在 memory, persist 为 true 时也存储在 外部磁盘文件
     * 
     */
    public final void put(String key, Object value, boolean persist) {
        // A null key or value is logged and the call does nothing.
        if (key == null || value == null) {
            Logger.getInstance().error("CloudaryCache", "key or value is null, key=" + key + ",value=" + value);
            return;
        }

        // A byte[] is kept undecoded (LazyBitmap state 2) until first use, while any other object
        // is stored as is (state 1); an existing entry under the same key is replaced.
        if (value instanceof byte[]) {
            memory.put(key, new LazyBitmap((byte[]) value));
        } else {
            memory.put(key, new LazyBitmap(value));
        }

        // The memory entry is already in place here, so with persist set an unsupported type stays
        // cached in memory even though the RuntimeException below is thrown.
        if (persist && AppConfig.DISK_CACHE_ENABLED) {
            if (value instanceof Bitmap) {
                byte[] chunkData = DensityUtil.bitmapToBytes((Bitmap) value);
                writeFile(key, chunkData);
            } else if (value instanceof String) {
                // The String is turned into bytes with the platform default charset.
                writeFile(key, ((String) value).getBytes());
            } else if (value instanceof byte[]) {
                writeFile(key, (byte[]) value);
            } else {
                throw new RuntimeException("Class Type" + value.getClass().toString() + "has not implemented to bytes");
            }
        }
    }

    // 去除文件名中的特殊字符
    public static String sanitizeFileName(String fileName) {
        return fileName.replaceAll("[\\/:\\-\\.\\?\"&\\*<>\\|]", "");
    }

    /**
     * write bytes into cache with specific key name and content(bytes[])
     * 
     * @param fileName key, 文件名为 {key}.dat
     */
    private synchronized void writeFile(String fileName, byte[] content) {
        // Null or empty content or names are skipped without logging.
        if (content == null || content.length == 0 || fileName == null || fileName.length() == 0) {
            return;
        }
        fileName += ".dat"; // append extension name indicate this is a persist
                                 // data
        synchronized (lock) {
            if (CloudaryApplication.isExternalStorageAvailable()) {
                cacheDir = createCacheDir();
                String fullName = cacheDir + File.separator + sanitizeFileName(fileName);
                BufferedOutputStream bos = null;
                try {
                    File file = new File(fullName);
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    // FileOutputStream truncates an existing file, so writing again under the same
                    // key replaces the old content.
                    bos = new BufferedOutputStream(new FileOutputStream(file));
                    bos.write(content);
                    bos.flush();
                } catch (FileNotFoundException e) {
                    Logger.getInstance().debugException("CloudaryCache", e);
                } catch (IOException e) {
                    Logger.getInstance().debugException("CloudaryCache", e);
                } finally {
                    if (bos != null) {
                        try {
                            bos.close();
                        } catch (IOException e) {
                            Logger.getInstance().debugException("CloudaryCache", e);
                        }
                    }
                }
            }
        }
        // Logged even when storage was unavailable or the write failed.
        Logger.getInstance().debug("CloudaryCache", "Write [ " + fileName + "][" + content.length + "]");
    }

}
