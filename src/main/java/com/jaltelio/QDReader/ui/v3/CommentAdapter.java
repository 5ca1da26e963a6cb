package com.jaltelio.QDReader.ui.v3;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quararex.cloudary.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The replies of a forum comment, for either detail screen. The first row is the comment itself
 * with its vote button; each reply row opens the reply editor for that reply's author (request
 * 100, which reloads the list when a reply was posted).
 */
class CommentAdapter extends BaseAdapter {
	private BookForumCommentDetail detail;
	private BookForumCommentDetailActivity detailActivity;

	CommentAdapter(BookForumCommentDetail detail, byte unused) {
		this.detail = detail;
	}

	CommentAdapter(BookForumCommentDetailActivity detailActivity) {
		this.detailActivity = detailActivity;
	}

	private JSONArray replies() {
		return detail != null ? detail.commentList : detailActivity.comments;
	}

	private JSONObject comment() {
		return detail != null ? detail.commentJson : detailActivity.detailJson;
	}

	private int commentId() {
		return detail != null ? detail.commentJson.optInt("Id") : detailActivity.commentBean.id;
	}

	private Activity activity() {
		return detail != null ? detail : detailActivity;
	}

	private Html.ImageGetter imageGetter() {
		return detail != null ? detail.imageGetter : detailActivity.imageGetter;
	}

	@Override
	public int getCount() {
		JSONArray list = replies();
		return 1 + (list == null ? 0 : list.length());
	}

	@Override
	public Object getItem(int position) {
		return position == 0 ? comment() : replies().optJSONObject(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity()).inflate(R.layout.bookstore_comment_reply_item_v3b, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.comment_reply_name);
		TextView content = (TextView) convertView.findViewById(R.id.comment_reply_content);
		TextView vote = (TextView) convertView.findViewById(R.id.comment_reply_vote);
		final JSONObject item = (JSONObject) getItem(position);
		name.setText(item == null ? "" : item.optString("NickName", item.optString("UserName")));
		content.setText(item == null ? "" : Html.fromHtml(item.optString("Content"), imageGetter(), null));
		if (position == 0) {
			vote.setVisibility(View.VISIBLE);
			vote.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (detail != null) {
						detail.voteComment(BookForumCommentDetail.getBookId(detail), 1, 1);
					} else {
						detailActivity.voteTicket(BookForumCommentDetailActivity.getBookId(detailActivity),
								detailActivity.commentBean.id, 1, true);
					}
				}
			});
			convertView.setOnClickListener(null);
		} else {
			vote.setVisibility(View.GONE);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity(), BookForumCommentPublish.class);
					intent.putExtra("ReviewId", commentId());
					intent.putExtra("NickName", item == null ? "" : item.optString("NickName", item.optString("UserName")));
					activity().startActivityForResult(intent, 100);
				}
			});
		}
		return convertView;
	}
}
