package com.jaltelio.QDReader.components;

import android.content.Context;

import com.jaltelio.QDReader.json.ActiveCodeTask;

/** The feedback screens' request helper: sends feedback and loads the replies (see ActiveCodeTask). */
public class FeedbackSender extends ActiveCodeTask {
	public FeedbackSender(Context context) {
		super(context);
	}
}
