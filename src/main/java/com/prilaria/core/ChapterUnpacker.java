/*
 * Decrypts one chapter of a book container through the native NSAPI calls, parses the resulting
 * XML with ChapterXmlHandler, and keeps the chapter text and status code on one shared object.
 * unpackChapter opens the container, optionally applies a chapter key, reads the chapter into
 * memory and closes the handle before parsing. The handler writes its results back into the
 * package-visible text and code fields when the document ends. getContent reads those fields, so
 * it expects unpackChapter to have run first. generateRsaKey asks the native layer for a key pair
 * and escalates through re-initialisation and a full key reset when that fails.
 */
package com.prilaria.core;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.database.ReaderSettings;
import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.util.Logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import unnamed.AppPrefs;
import unnamed.CharMapper;
import unnamed.StatReporter;

public final class ChapterUnpacker {
    /**
     * Created on the first getInstance call; text and code on it are overwritten by every
     * unpackChapter call.
     */
    private static ChapterUnpacker instance = null;
    /**
     * Chapter text set by ChapterXmlHandler.endDocument, or the content-error string preset by
     * unpackChapter when parsing does not finish.
     */
    String text;
    /**
     * Value of the chapter XML's code element with one trailing newline removed; "1" makes
     * unpackChapter return false.
     */
    String code = null;

    public static ChapterUnpacker getInstance() {
        if (instance == null) {
            instance = new ChapterUnpacker();
        }
        return instance;
    }

    public final String getContent() {
        String no_chapter = CloudaryApplication.getAppContext().getString(R.string.one_chapter_no_content);
        // In reading mode 2 the text goes through CharMapper.mapChars, except the no-content
        // placeholder, which is returned unchanged.
        if (CloudaryApplication.readingMode == 2 && !text.equals(no_chapter)) {
            return CharMapper.mapChars(true, text);
        }
        return text;
    }

    /**
     * Up to three attempts: first a plain call; then native terminate and re-init with the device
     * key; then a reset that marks the key base bad, shuts the wrapper down, deletes the config
     * directory, clears the account's stored keys, resets download status, commits the flags,
     * re-inits and tries once more. A key from the last attempt marks the key base good again; if
     * every attempt fails, null is returned.
     */
    public static String generateRsaKey() {
        String rsakey = NSAPI.NSAPI_GenerateRSAKeyPair();
        Logger.getInstance();
        Logger.error("", "" + rsakey);
        if (rsakey == null) {
            Logger.getInstance();
            Logger.error("", "");
            // Plain terminate leaves NSAPI.mIsInited unchanged; the following InitWrapper sets it
            // to true anyway.
            NSAPI.NSAPI_Terminate();
            NSAPI.NSAPI_InitWrapper(DensityUtil.getDeviceKey(), "/data/data/com.quararex.cloudary/mconfig/");
            rsakey = NSAPI.NSAPI_GenerateRSAKeyPair();
        }
        if (rsakey == null) {
            CloudaryApplication.getAppContext();
            AppPrefs.getInstance().setKeyBaseOk(false);
            SharedPreferences appPrefs = CloudaryApplication.getCloudaryPrefs();
            SharedPreferences.Editor editor = appPrefs.edit();
            NSAPI.NSAPI_TerminateWrapper();
            try {
                // A failed delete is only printed; the reset continues and re-initialises on the
                // same directory.
                DensityUtil.deleteDirectory("/data/data/com.quararex.cloudary/mconfig/");
            } catch (IOException e) {
                e.printStackTrace();
            }
            editor.putBoolean("isconfigmodify", false);
            ReaderSettings.getInstance();
            ReaderSettings.clearAllKeys2(UserAccount.getSdid());
            ReaderSettings.getInstance();
            ReaderSettings.resetDownloadStatus();
            editor.putBoolean("preference_clear_cryptkey", true);
            // Both preference flags are written in this single commit.
            editor.commit();
            NSAPI.NSAPI_InitWrapper(DensityUtil.getDeviceKey(), "/data/data/com.quararex.cloudary/mconfig/");
            String rsakey2 = NSAPI.NSAPI_GenerateRSAKeyPair();
            if (rsakey2 != null) {
                CloudaryApplication.getAppContext();
                AppPrefs.getInstance().setKeyBaseOk(true);
                return rsakey2;
            }
        }
        return rsakey;
    }

    public static String getContentKey() {
        return generateRsaKey();
    }

    /**
     * Returns true only when the native unpack returned content and the parsed code is not "1".
     * Parse errors are only printed, so success can stay true while text still holds the error
     * string.
     */
    public final boolean unpackChapter(String dir, String cryptkey, String chapterId) {
        int openSnbFile;
        String catid = null;
        boolean success = false;
        // Uses the no-argument NSAPI_Init, which picks the key and config directory from the login
        // state.
        if (!NSAPI.mIsInited) {
            NSAPI.NSAPI_Init();
        }
        try {
            // A null chapterId becomes the string "null" here.
            catid = "" + chapterId + "";
            openSnbFile = NSAPI.NSAPI_OpenSnbFile(dir);
            if (cryptkey != null) {
                // The key must be applied to the open handle before the chapter is unpacked; the
                // result is only logged.
                int setKey = NSAPI.NSAPI_SetExternalKey(openSnbFile, catid, cryptkey);
                Log.d("com.yuncheng", "" + setKey);
            }
            String content = NSAPI.NSAPI_UnpackSnbInternalFileToMemAll(openSnbFile, catid);
            NSAPI.NSAPI_CloseSnbFile(openSnbFile);
            // Preset so that a null result or an interrupted parse leaves the error message as the
            // chapter text; a completed parse overwrites it in endDocument.
            this.text = CloudaryApplication.getAppContext().getString(R.string.one_chapter_content_error);
            if (content != null) {
                success = true;
                content = content.replaceAll("", "");
                try {
                    Xml.parse(new ByteArrayInputStream(content.getBytes("utf-8")), Xml.Encoding.UTF_8, new ChapterXmlHandler(this));
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e2) {
                    e2.printStackTrace();
                }
            } else if (!TextUtils.isEmpty(cryptkey) && cryptkey.length() > 4) {
                success = false;
                String errorinfo = "dir:" + dir + "," + "cryptkey:" + (cryptkey == null ? "null" : "***") +
                        ",chapterId:" + chapterId;
                CloudaryApplication.getAppContext();
                AppPrefs.getInstance().setKeyBaseOk(false);
                Logger.getInstance();
                Logger.debug("", "unpack error1:cryptkey -> ***");
                StatReporter.reportBookView(dir, chapterId, errorinfo);
            } else {
                String errorinfo2 = "dir:" + dir + "," + "cryptkey:" + (cryptkey == null ? "null" : "***") +
                        ",chapterId:" + chapterId;
                StatReporter.reportBookView(dir, chapterId, errorinfo2);
            }
        } catch (Exception e22) {
            Logger.getInstance();
            Logger.error("", "dir = " + dir + ", chapterId = " + chapterId + ", cryptkey = "
                    + (cryptkey == null ? "null" : "***") + "" + e22);
            String errorinfo3 = "dir:" + dir + "," + "cryptkey:" + (cryptkey == null ? "null" : "***") +
                    ",chapterId:" + chapterId;
            StatReporter.reportBookView(dir, chapterId, errorinfo3);
            success = false;
        }
        // code is replaced only when a parse reaches endDocument, so after an interrupted parse
        // the value left by the previous chapter decides this check.
        if (this.code == null || !this.code.equals("1")) {
            return success;
        }
        return false;
    }
}
