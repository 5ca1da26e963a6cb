/*
 * Binds CommentInfo items to comment rows and adds one extra tail row after the last item for
 * loading more. getItemViewType marks that tail position as type 0 and every other position as
 * type 1. For type 0, getView returns the base adapter's shared tailView; otherwise it returns a
 * recycled or newly inflated row bound through a TextViewHolder.
 */
package com.quararex.cloudary.tingshu.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.CommentInfo;
import com.quararex.cloudary.util.DensityUtil;

import unnamed.CallbackHandler;
import unnamed.LoadMoreAdapter;

public final class CommentAdapter extends LoadMoreAdapter {

    Context context;

	public CommentAdapter(Context con, CallbackHandler handler) {
        super(con, handler);
        context = con;
    }

	@Override
    public final long getItemId(int position) {
        return position;
    }

	@Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == 0) {
            // 列表尾部的加载更多视图
            convertView = tailView;
            // The same tailView instance is returned on every call and is restyled with the
            // comment colours each time.
            RelativeLayout relativeLayout = (RelativeLayout)convertView.findViewById(R.id.cloudaryadapter_tailview_layout);
            relativeLayout.setBackgroundResource(R.color.comment_color_bg);
            TextView textView = (TextView)convertView.findViewById(R.id.cloudaryadapter_tailview_text);
            textView.setTextColor(context.getResources().getColor(R.color.comment_color_reply_name));
        }
        else {
            TextViewHolder textViewHolder;
        	// Because there are two view types, a recycled convertView reaching this branch is a
        	// comment row, so its tag holds a TextViewHolder.
        	if (convertView == null) {
	            textViewHolder = new TextViewHolder();
	            
	            convertView = inflater.inflate(R.layout.tingshu_read_comment_item, null);
	            
	            textViewHolder.author = (TextView)convertView.findViewById(R.id.comment_author);
	            
	            textViewHolder.time = (TextView)convertView.findViewById(R.id.comment_time);
	            
	            textViewHolder.content = (TextView)convertView.findViewById(R.id.comment_content);
	            
	            textViewHolder.comeFrom = (TextView)convertView.findViewById(R.id.comment_comefrom);
                textViewHolder.count = (TextView)convertView.findViewById(R.id.comment_count);
                textViewHolder.useful = (TextView)convertView.findViewById(R.id.comment_useful);
	            
	            convertView.setTag(textViewHolder);

	        } else {
                textViewHolder = (TextViewHolder)convertView.getTag();
	        }
	
	        CommentInfo comment = (CommentInfo)getItem(position);
	
	        textViewHolder.time.setText(DensityUtil.formatTime(lastUpdate, comment.createTime));
	        textViewHolder.author.setText(comment.userName);
	        textViewHolder.comeFrom.setText(comment.source);
	        textViewHolder.content.setText(comment.content);
	        textViewHolder.content.setMaxLines(10);
	        textViewHolder.count.setVisibility(View.VISIBLE);
	        // Concatenating with an empty string passes text to setText; an int argument would be
	        // read as a resource id.
	        textViewHolder.count.setText("" + comment.replyCount);
            textViewHolder.useful.setText(""+comment.usefulCount);
            // Listeners are replaced on each bind, so a recycled row acts on the comment it now
            // shows.
            textViewHolder.useful.setOnClickListener(new UsefulDialogClickListener(this, comment));
	
	        convertView.setOnClickListener(new MessageClickListener(this, comment));
	    }
	    return convertView;
    }
	
	@Override
	public final int getItemViewType(int position) {
		// With 5 items, positions 0 to 4 are comments (type 1) and position 5 is the tail (type
		// 0).
		return position == items.size() ? 0 : 1;
	}

	@Override
	public final int getViewTypeCount() {
	    // This count must match the two values returned by getItemViewType.
	    return 2;
    }
}
