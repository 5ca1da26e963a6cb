/*
 * Message callback for PageOneSubject. Without a network it shows a status message and stops;
 * otherwise codes 1 and 200 start a load and code 500 restarts from offset 0.
 */
package com.quararex.cloudary;

import android.os.Handler;
import android.os.Message;

import com.quararex.cloudary.util.NetworkUtil;

final class PageOneSubjectHandler implements Handler.Callback {
    final PageOneSubject subject;

    PageOneSubjectHandler(PageOneSubject activity) {
        subject = activity;

    }

    /**
     * Setting offset to 0 makes the task's increment ask for page 1, which makes SubjectListModel
     * clear the old items. hasLoaded takes the flag.
     */
    private void setLoadingState(boolean re) {
        if (re)
            subject.offset = 0;
        subject.hasLoaded = re;
        subject.dataHolder.startLoad(subject);
    }

    public final boolean handleMessage(Message msg) {
        if (!NetworkUtil.isNetworkAvailable(subject)) {
            subject.dataHolder.getItems();
            subject.showStatus(subject.getString(R.string.network_connection_error_please_check_settings),
                    subject.messageHandler,
                    1);
            return false;
        }
        switch (msg.what) {
            default:
                break;
            case 200:
            case 1:
                setLoadingState(false);
                break;
            case 500:
                setLoadingState(true);
                break;
        }
        return false;
    }
}
