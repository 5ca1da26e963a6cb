package com.quararex.cloudary.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads EPUB (zip) files: unpacks them, or reads one entry's text or size.
 */
public final class ZipUtil {

    /**
     * Unpacks zip into the folder dir and returns the uncompressed size of each entry by name.
     */
    public static HashMap unzip(File zip, String dir) {
        HashMap sizes = new HashMap();
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zip);
            File root = new File(dir);
            String rootPath = root.getCanonicalPath() + File.separator;
            Enumeration entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                File target = new File(root, entry.getName());
                if (!target.getCanonicalPath().startsWith(rootPath)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                InputStream in = zipFile.getInputStream(entry);
                OutputStream out = new FileOutputStream(target);
                long size;
                try {
                    size = copy(in, out);
                } finally {
                    out.close();
                    in.close();
                }
                sizes.put(entry.getName(), Long.valueOf(size));
            }
        } catch (IOException e) {
            Logger.errorException("ZipUtil", e);
        } finally {
            close(zipFile);
        }
        return sizes;
    }

    /** The text of entry in UTF-8, or null when it can't be read. */
    public static String readZipEntryText(String zipPath, String entryName) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zipPath);
            ZipEntry entry = zipFile.getEntry(entryName);
            if (entry == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = zipFile.getInputStream(entry);
            copy(in, out);
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            Logger.errorException("ZipUtil", e);
            return null;
        } finally {
            close(zipFile);
        }
    }

    /** The uncompressed size of entry, 0 when it is missing. */
    public static long getZipEntrySize(String zipPath, String entryName) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zipPath);
            ZipEntry entry = zipFile.getEntry(entryName);
            return entry == null ? 0L : Math.max(0L, entry.getSize());
        } catch (IOException e) {
            return 0L;
        } finally {
            close(zipFile);
        }
    }

    private static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
            total += len;
        }
        return total;
    }

    private static void close(ZipFile zipFile) {
        if (zipFile != null) {
            try {
                zipFile.close();
            } catch (IOException e) {
            }
        }
    }
}
