/*
 * Opens the detail screen for a tapped message after recording it as read.
 */
package com.quararex.cloudary.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.quararex.cloudary.basetype.MessageInfo;

final class ItemClickListener implements android.widget.AdapterView.OnItemClickListener
{

    /**
     * Because the adapter's getItem returns null, position indexes activity.messages directly. The
     * item is set to 1 in memory so the adapter hides its new icon, then stored through insert2
     * with that state. It is then sent to CloudaryMessageDetail as a Serializable under the
     * "message" key that screen reads.
     */
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        ((MessageInfo)activity.messages.get(position)).isRead = 1;
        MessageDao messageDao = MessageDao.getInstance();
        messageDao.insert2((MessageInfo)activity.messages.get(position));//这一行居然用了insert
        Intent intent = new Intent();
        intent.setClass(activity, CloudaryMessageDetail.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("message", (MessageInfo)activity.messages.get(position));
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    final CloudaryMessageActivity activity;

    ItemClickListener(CloudaryMessageActivity messageActivity)
    {
        super();
        activity = messageActivity;
    }
}
