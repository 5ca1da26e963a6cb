package com.jaltelio.QDReader.json;

import android.content.Context;

/** The comment detail screen's request helper (see ActiveCodeTask). */
public class Requester extends ActiveCodeTask {
	public Requester(Context context) {
		super(context);
	}
}
