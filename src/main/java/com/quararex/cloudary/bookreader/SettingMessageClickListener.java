/*
 * Sends message 1035 to the reader activity's handler with the activity in obj, leaving all
 * further work to that handler.
 */
package com.quararex.cloudary.bookreader;

import android.os.Message;
import android.view.View;

final class SettingMessageClickListener
    implements View.OnClickListener
{

    SettingMessageClickListener(BookReaderMoreSetting setting)
    {
        this.setting = setting;
    }

    @Override
    public final void onClick(View view)
    {
        Message message = new Message();
        message.what = 1035;
        message.obj = setting.activity;
        BookReaderActivity.messageHandler.sendMessage(message);
    }

    final BookReaderMoreSetting setting;
}
