/*
 * Lists comments on top of LoadMoreAdapter, which supplies the inflater, items, tail view, handler
 * and lastUpdate time used here. Each position below items.size() shows one comment in a row
 * recycled through a CommentHolder, and the position equal to items.size() shows the shared tail
 * view, recoloured for the comment page. A tap on a row goes to the handler through
 * CommentClickListener, and a tap on the useful count opens the vote dialog through
 * CommentUsefulClickListener.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.CommentInfo;
import com.quararex.cloudary.util.DensityUtil;

public final class CommentAdapter extends LoadMoreAdapter {

    /**
     * Read by CommentUsefulClickListener to build its dialog and here for colour lookups.
     */
    Context context;
    /** The opening page's comment type: 0 for a book's comments. */
    public int commentType;
    
    public CommentAdapter(Context context, CallbackHandler handler)
    {
    	super(context, handler);
    	this.context = context;
    }

    @Override
    public final long getItemId(int position)
    {
    	return position;
    }

    @Override
    public final int getItemViewType(int position)
    {
    	// With 3 comments, positions 0 to 2 are type 1 and position 3 is the tail, type 0.
    	return position == items.size() ? 0 : 1;
    }

    @Override
    public final int getViewTypeCount()
    {
    	// Covers exactly the two values getItemViewType returns, 0 and 1.
    	return 2;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
    	CommentInfo comment = null;
    	
        if (getItemViewType(position) == 0){
        	// The tail is one view instance from LoadMoreAdapter, not inflated here, so its
        	// background and text colour are set again on every call.
        	convertView = tailView;
        	((RelativeLayout)convertView.findViewById(R.id.cloudaryadapter_tailview_layout)).setBackgroundResource(R.color.comment_color_bg);
        	((TextView)convertView.findViewById(R.id.cloudaryadapter_tailview_text)).setTextColor(
					context.getResources().getColor(R.color.comment_color_reply_name));;
        } else {
        	CommentHolder holder;
            if (convertView == null)
            {
                holder = new CommentHolder();
                convertView = inflater.inflate(R.layout.read_comment_item, null);
                holder.author = (TextView)convertView.findViewById(R.id.comment_author);
                holder.time = (TextView)convertView.findViewById(R.id.comment_time);
                holder.content = (TextView)convertView.findViewById(R.id.comment_content);
                holder.comeFrom = (TextView)convertView.findViewById(R.id.comment_comefrom);
                holder.count = (TextView)convertView.findViewById(R.id.comment_count);
                holder.useful = (TextView)convertView.findViewById(R.id.comment_useful);
                convertView.setTag(holder);
            } else {
                holder = (CommentHolder)convertView.getTag();
            }
            
        	// Every field is refilled on each call, so a recycled row shows only this comment.
        	comment = (CommentInfo) getItem(position);
        	holder.time.setText(DensityUtil.formatTime(lastUpdate, comment.createTime));
            holder.author.setText(comment.nickname);
            holder.comeFrom.setText(comment.rcName);
            holder.content.setText(comment.content);
            // Long comments are cut off after 10 lines.
            holder.content.setMaxLines(10);
            
            holder.count.setVisibility(View.VISIBLE);
            holder.count.setText(comment.replyCount + "");
            holder.useful.setText(comment.usefulCount + "");
            
            // Fresh listeners on every fill keep a recycled row's clicks bound to the comment it
            // now shows.
            holder.useful.setOnClickListener(new CommentUsefulClickListener(this, comment));
            
            convertView.setOnClickListener(new CommentClickListener(this, comment));
        }
            
        return convertView;
    }
    
}
