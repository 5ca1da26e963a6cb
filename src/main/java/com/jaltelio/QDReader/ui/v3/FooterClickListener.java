package com.jaltelio.QDReader.ui.v3;

import android.view.View;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.config.Constants;
import com.jaltelio.QDReader.core.NetworkRequest;
import com.quararex.cloudary.R;

/** The list footer loads the next page of the screen's list. */
class FooterClickListener implements View.OnClickListener {
	private MaybeInterestedInActivity interestedActivity;
	private BookForumCommentDetailActivity commentActivity;
	private FansHomeActivity fansActivity;

	FooterClickListener(MaybeInterestedInActivity activity) {
		this.interestedActivity = activity;
	}

	FooterClickListener(BookForumCommentDetailActivity activity) {
		this.commentActivity = activity;
	}

	FooterClickListener(FansHomeActivity activity) {
		this.fansActivity = activity;
	}

	@Override
	public void onClick(View v) {
		if (interestedActivity != null) {
			MaybeInterestedInActivity activity = interestedActivity;
			if (activity.isLoadingMore || activity.pageState == 1) {
				return;
			}
			activity.isLoadingMore = true;
			activity.pageIndex++;
			activity.footerNameText.setText(R.string.jia_zai_zhong);
			MaybeInterestedInActivity.loadPageForActivity(activity, activity.requestType);
		} else if (commentActivity != null && commentActivity.comments != null) {
			commentActivity.pageIndex++;
			commentActivity.footerNameView.setText(R.string.jia_zai_zhong);
			NetworkRequest.request(String.format(UrlConstants.COMMENT_DETAIL_URL, commentActivity.commentBean.id,
					commentActivity.pageIndex, commentActivity.threadId), new CommentsCallback(commentActivity));
		} else if (fansActivity != null) {
			fansActivity.pageIndex++;
			fansActivity.footerNameView.setText(R.string.jia_zai_zhong);
			fansActivity.weiboFooterLayout.setClickable(false);
			NetworkRequest.requestAsync(String.format(Constants.WEIBO_LIST_JSON_URL, fansActivity.weiboUserId,
					fansActivity.pageIndex, fansActivity.startPage, fansActivity.pageSize), fansActivity.requestCallback,
					(Object) null);
		}
	}
}
