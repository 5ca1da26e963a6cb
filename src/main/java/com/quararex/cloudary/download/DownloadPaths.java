/*
 * Builds storage paths for downloads under the external directory: book files go under book/<id>/
 * and audio under tingshu/book/<id>/. Files get .snb for format 0 and .mp3 otherwise. It also
 * checks whether an mp3 is already on disk.
 */
package com.quararex.cloudary.download;

import com.quararex.cloudary.util.PathUtil;

import java.io.File;

public final class DownloadPaths {
    public static final StringBuilder bookDirPath = new StringBuilder();
    public static final StringBuilder tingshuDirPath;
    
    static {
        // Both roots are filled once, when the class loads.
        bookDirPath.append(PathUtil.getExternalDir()).append("book/");
        
        tingshuDirPath = new StringBuilder();
        tingshuDirPath.append(PathUtil.getExternalDir()).append("tingshu/book/");   
    }

    public static String getBookDir(String bookId) { 
        return bookDirPath + bookId + File.separator;
    }

    public static String getTingshuDir(String bookId) {
        return tingshuDirPath.toString() + bookId + File.separator;
    }

    public static String getFileName(int format, String name) { 
        // Any format other than 0 gets .mp3.
        return format == 0 ? name + ".snb" : name + ".mp3";
    }

    public static String getMp3Path(String bookId, String chapterName) { 
        bookId = getTingshuDir(bookId);
        chapterName = chapterName + ".mp3";
        // bookId 42 and chapter ch1 give the external directory followed by
        // tingshu/book/42/ch1.mp3.
        return bookId + chapterName;
    }

    public static boolean isMp3Downloaded(String bookId, String chapterName) { 
        boolean downloaded = false;
        String path = getMp3Path(bookId, chapterName); 
        File file = new File(path); 
        if (file.exists()) {
            // A zero-length file counts as not downloaded and is deleted.
            if (file.length() == 0L) {
                file.delete();
            } else {
                downloaded = true;
            }
        }
        return downloaded;
    }
}
