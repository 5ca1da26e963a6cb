package com.jaltelio.QDReader.ui;

import android.util.TypedValue;
import android.widget.TextView;

import com.jaltelio.QDReader.ui.widget.IntroTextView;
import com.jaltelio.QDReader.ui.widget.TextLayoutListener;
import com.quararex.cloudary.R;

/**
 * The first page's prompt reports how its text fits: when it wraps onto more lines, the prompts of
 * pages four and five take its text size, so the pages read alike.
 */
class IntroPromptListener implements TextLayoutListener {
	private final IntroActivity activity;
	private final TextView fourPrompt;
	private final TextView fivePrompt;
	private int lineCount;

	IntroPromptListener(IntroActivity activity, TextView fourPrompt, TextView fivePrompt) {
		this.activity = activity;
		this.fourPrompt = fourPrompt;
		this.fivePrompt = fivePrompt;
	}

	@Override
	public void setLineCount(int lineCount) {
		this.lineCount = lineCount;
	}

	@Override
	public void setSize(int width, int height) {
		if (lineCount <= 1) {
			return;
		}
		IntroTextView prompt = (IntroTextView) activity.page1View.findViewById(R.id.intro_one_promt);
		float size = prompt.getTextSize();
		fourPrompt.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		fivePrompt.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
}
