/*
 * Lists comment replies from the inherited items, followed by the inherited tail view at position
 * items.size(), which getItemViewType marks as type 0. Reply rows show name, content and time,
 * hide the divider on the last reply, and send their reply through a ReplyClickListener when
 * clicked. The highlight theme comes from the constructor and the grey theme from setGreyTheme.
 * Both themes style a row only when it is first inflated.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.CommentInfo;
import com.quararex.cloudary.util.DensityUtil;

import java.util.Date;

public final class ReplyListAdapter extends LoadMoreAdapter {
   private Context context;
   private boolean highlightTheme = false;
   private boolean greyTheme = false;

   public ReplyListAdapter(Context context, CallbackHandler handler, boolean highlightTheme) {
      super(context, handler);
      this.context = context;
      this.highlightTheme = highlightTheme;
   }

   /**
    * This takes effect only for rows inflated afterwards; rows already built keep their colors.
    */
   public final void setGreyTheme() {
      this.greyTheme = true;
   }

   public final long getItemId(int position) {
      return (long)position;
   }

   public final View getView(int position, View convertView, ViewGroup parent) {
      if(this.getItemViewType(position) == 0) {
         // The single tail view is returned whatever convertView holds, and its background is
         // reset on each call.
         convertView = this.tailView;
         ((RelativeLayout)convertView.findViewById(R.id.cloudaryadapter_tailview_layout)).setBackgroundResource(R.drawable.ic_bookdetail_comment_middle);
      } else {
         ReplyViewHolder holder;
         if(convertView == null) {
            holder = new ReplyViewHolder();
            convertView = this.inflater.inflate(R.layout.item_list_reply, null);
            holder.itemView = (RelativeLayout)convertView.findViewById(R.id.item_list_reply_id);
            if(this.greyTheme) {
               ;
            }

            holder.innerView = (RelativeLayout)convertView.findViewById(R.id.inner_item_view);
            holder.nameView = (TextView)convertView.findViewById(R.id.item_list_reply_name);
            holder.contentView = (TextView)convertView.findViewById(R.id.item_list_reply_content);
            holder.fromView = (TextView)convertView.findViewById(R.id.item_list_reply_from);
            holder.timeView = (TextView)convertView.findViewById(R.id.item_list_reply_time);
            holder.dividerView = (ImageView)convertView.findViewById(R.id.item_list_reply_devider);
            if(this.highlightTheme) {
               convertView.setBackgroundColor(this.context.getResources().getColor(R.color.pagedetail_color_comment_bg));
               holder.innerView.setBackgroundResource(R.drawable.ic_bookdetail_comment_middle);
               holder.nameView.setTextColor(this.context.getResources().getColor(R.color.pagedetail_color_name));
               holder.contentView.setTextColor(this.context.getResources().getColor(R.color.pagedetail_color_content));
               holder.timeView.setTextColor(this.context.getResources().getColor(R.color.pagedetail_color_comment_item));
               holder.dividerView.setBackgroundResource(R.drawable.ic_comment_white_line);
            }

            // This block runs after the highlight block, so with both flags set the grey colors
            // win. Only this theme recolors fromView.
            if(this.greyTheme) {
               convertView.setBackgroundColor(this.context.getResources().getColor(R.color.pagedetail_color_comment_bg));
               holder.innerView.setBackgroundResource(R.drawable.ic_bookdetail_comment_middle);
               holder.nameView.setTextColor(this.context.getResources().getColor(R.color.font_color_grey_darker));
               holder.contentView.setTextColor(this.context.getResources().getColor(R.color.font_color_grey_darker));
               holder.fromView.setTextColor(this.context.getResources().getColor(R.color.font_color_grey_light));
               holder.timeView.setTextColor(this.context.getResources().getColor(R.color.font_color_grey_light));
               holder.dividerView.setBackgroundResource(R.drawable.ic_comment_white_line);
            }

            convertView.setTag(holder);
         } else {
            holder = (ReplyViewHolder)convertView.getTag();
         }

         boolean hasMore = this.hasMore;
         int count = this.items.size();
         // When hasMore is false the position is compared with count - 1, so position 4 of 5
         // replies hides its divider; otherwise it is compared with count. Both branches set
         // visibility because recycled rows keep the last value.
         if(position == (hasMore ? count : count - 1)) {
            holder.dividerView.setVisibility(View.INVISIBLE);
         } else {
            holder.dividerView.setVisibility(View.VISIBLE);
         }

         CommentInfo reply = (CommentInfo)this.getItem(position);
         holder.nameView.setText(reply.userName);
         holder.contentView.setText(reply.content);
         // formatTime receives the current time along with the reply's creation time.
         Date now = new Date(System.currentTimeMillis());
         holder.timeView.setText(DensityUtil.formatTime(now, reply.createTime));
         // A new listener is set on each bind, so a recycled row clicks through to the reply it
         // now shows.
         convertView.setOnClickListener(new ReplyClickListener(this, reply));
      }

      return convertView;
   }

   /**
    * Separate types keep the tail view from being recycled as convertView for a reply, whose tag
    * would not be a ReplyViewHolder.
    */
   public final int getViewTypeCount() {
      return 2;
   }

   public final int getItemViewType(int position) {
      // Only the position one past the last reply is the tail.
      return position == this.items.size()?0:1;
   }
}
