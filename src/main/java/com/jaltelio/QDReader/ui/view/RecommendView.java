package com.jaltelio.QDReader.ui.view;

import android.content.Context;

/** The recommendation page of the interaction screen: recommendation tickets ("tj" vote, "TuiJian" left). */
public class RecommendView extends TicketView {
	public RecommendView(Context context) {
		super(context);
		voteType = "tj";
		countKey = "TuiJian";
	}
}
