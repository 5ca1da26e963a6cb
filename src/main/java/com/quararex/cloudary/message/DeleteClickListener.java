/*
 * Handles the detail screen's delete button: sets the stored message's state to 2, then closes the
 * screen so the list drops the message on resume.
 */
package com.quararex.cloudary.message;

import android.view.View;

final class DeleteClickListener implements android.view.View.OnClickListener
{

    public final void onClick(View v)
    {
        MessageDao messageDao = MessageDao.getInstance();
        messageDao.markReaded(detail.message);
        detail.finish();
    }

    final CloudaryMessageDetail detail;

    DeleteClickListener(CloudaryMessageDetail messageDetail)
    {
        super();
        detail = messageDetail;
    }
}
