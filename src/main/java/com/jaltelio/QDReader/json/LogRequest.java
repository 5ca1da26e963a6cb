package com.jaltelio.QDReader.json;

import android.content.Context;

/** The charge and consume log screens' request helper (see ActiveCodeTask). */
public class LogRequest extends ActiveCodeTask {
	public LogRequest(Context context) {
		super(context);
	}
}
