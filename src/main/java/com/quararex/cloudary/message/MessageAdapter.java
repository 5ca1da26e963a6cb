/*
 * Feeds the activity's messages list to the ListView, one row per message with its title, HTML
 * content, trimmed time and a new-message icon. Rows are reused through MessageViewHolder objects
 * stored as view tags.
 */
package com.quararex.cloudary.message;

import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.MessageInfo;

final class MessageAdapter extends BaseAdapter
{

    /**
     * getItemId and getItem return fixed values; ItemClickListener reads activity.messages by
     * position instead of asking the adapter.
     */
    public final long getItemId(int position)
    {
    	return 0;
    }

    public final Object getItem(int position)
    {
    	return null;
    }

    public final int getCount()
    {
        // A null list counts as empty, so no rows are requested.
        return activity.messages == null ? 0 : activity.messages.size();
    }

    public final View getView(int position, View convertView, ViewGroup parent)
    {
        MessageViewHolder viewHolder;
        // A new row inflates the layout once and keeps its views in a holder tag; a recycled row
        // reuses that holder, and all text and the icon are reset below.
        if(convertView == null)
        {
            viewHolder = new MessageViewHolder(activity);
            convertView = LayoutInflater.from(activity).inflate(R.layout.page_message_item, null);
            viewHolder.titleView = (TextView)convertView.findViewById(R.id.message_title);
            viewHolder.contentView = (TextView)convertView.findViewById(R.id.message_content);
            viewHolder.timeView = (TextView)convertView.findViewById(R.id.message_time);
            viewHolder.newIcon = (ImageView)convertView.findViewById(R.id.message_new);
            convertView.setTag(viewHolder);
        } else
        {
            viewHolder = (MessageViewHolder)convertView.getTag();
        }
        MessageInfo message = (MessageInfo)activity.messages.get(position);
        viewHolder.titleView.setText(message.title);
        Spanned spannedText = Html.fromHtml(message.content);
        viewHolder.contentView.setText(spannedText);
        String endTime = message.time;
        // Times of five characters or fewer are shown as stored; a 19-character value is cut to
        // 14.
        if (endTime != null && endTime.length() > 5){
        	endTime = endTime.substring(2, endTime.length() - 3);//去掉前两位和末尾三位字符
        }
        viewHolder.timeView.setText(endTime);
        // The icon shows for every value except 1, including
        // 0.
        if(message.isRead != 1)//1:已读,2:已删除
            viewHolder.newIcon.setVisibility(View.VISIBLE);
        else
            viewHolder.newIcon.setVisibility(View.GONE);
        return convertView;
    }

    final CloudaryMessageActivity activity;

    MessageAdapter(CloudaryMessageActivity messageActivity)
    {
        super();
        activity = messageActivity;
    }
}
