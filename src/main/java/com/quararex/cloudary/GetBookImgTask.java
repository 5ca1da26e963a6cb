/*
 * Downloads the cover bytes for the page's book key in the background, decodes them into a bitmap
 * and shows it in the cover view. When nothing decodes, the default cover drawable is used
 * instead. A decoded bitmap is also kept in the page's comment data, and the detail flag is
 * cleared in both cases.
 */
package com.quararex.cloudary;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.quararex.cloudary.util.Logger;

import unnamed.HttpServer;

final class GetBookImgTask extends AsyncTask {
    final PageBookDetail page;

    protected final Object doInBackground(Object[] params) {
        return fetchBookImage();
    }

    protected final void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap) result;
        Logger.getInstance();
        Logger.debug("PageBookDetail", "GetBookImgTask onPostExecute");
        if (bitmap != null) {
            page.commentData.setBitmap(bitmap);
            page.coverView.setImageBitmap(bitmap);
        } else {
            page.coverView.setImageResource(R.drawable.bg_book_default);
        }
        page.commentData.clearDetailFlag();
    }

    private PageBookDetail pageRef;
    /**
     * Holds the exception from a failed fetch.
     */
    Exception error;

    public GetBookImgTask(PageBookDetail detail, PageBookDetail attachedPage) {
        page = detail;
        pageRef = attachedPage;
    }

    protected final void onPreExecute() {
        Logger.getInstance();
        Logger.debug("PageBookDetail", "GetBookImgTask onPreExecute");
    }

    private Bitmap fetchBookImage() {
        Logger.getInstance();
        Logger.debug("PageBookDetail", "GetBookImgTask doInBackground");

        try {
            byte[] bitmapData = HttpServer.getInstance().fetchBitmapBytes(page.bookKey);
            return BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length);
        } catch (OutOfMemoryError error) {
            return null;
        } catch (Exception e) {
            error = e;
            return null;
        }
    }

    protected final void onCancelled() {
        Logger.getInstance();
        Logger.debug("PageBookDetail", "GetBookImgTask onCancelled");
    }
}
