package com.jaltelio.QDReader.ui.v3;

import android.view.View;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.NetworkRequest;
import com.quararex.cloudary.R;

/**
 * The "more" footer of the comment detail loads the next page of replies; on the SMS top-up,
 * "more ways to pay" goes back to the list of payment ways.
 */
class MoreClickListener implements View.OnClickListener {
	private BookForumCommentDetail detail;
	private MobileMsgChargeActivity chargeActivity;

	MoreClickListener(BookForumCommentDetail detail) {
		this.detail = detail;
	}

	MoreClickListener(MobileMsgChargeActivity chargeActivity) {
		this.chargeActivity = chargeActivity;
	}

	@Override
	public void onClick(View v) {
		if (chargeActivity != null) {
			chargeActivity.finish();
		} else if (detail != null) {
			if (detail.commentList == null) {
				return;
			}
			detail.pageIndex++;
			detail.footerName.setText(R.string.jia_zai_zhong);
			String url = String.format(UrlConstants.commentDetailUrl, detail.commentJson.optInt("Id"),
					detail.pageIndex, detail.lastTime);
			NetworkRequest.request(url, new LoadCommentsCallback(detail));
		}
	}
}
