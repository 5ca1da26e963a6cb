/*
 * Lets the list activity's handler rerun loadMessages on message 500. Returning false leaves every
 * message, 500 included, to the Handler's own handleMessage as well.
 */
package com.quararex.cloudary.message;

import android.os.Message;

final class MessageHandlerCallback implements android.os.Handler.Callback {

    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 500:
                activity.loadMessages();
                break;
        }
        return false;
    }

    final CloudaryMessageActivity activity;

    MessageHandlerCallback(CloudaryMessageActivity messageActivity) {
        super();
        activity = messageActivity;
    }
}
