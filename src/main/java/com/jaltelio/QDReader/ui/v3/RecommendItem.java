package com.jaltelio.QDReader.ui.v3;

/** A user in the fans, follow or recommendation list. */
class RecommendItem {
	int userType;
	int subscribeUserId;
	String nickName;
	String imageUrl;
	String recommendReason;
	int isFollow;

	RecommendItem(MaybeInterestedInActivity activity) {
	}
}
