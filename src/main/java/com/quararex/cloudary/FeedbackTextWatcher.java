/*
 * Text watcher that shows the feedback length as a counter after every edit, for example "12/140"
 * for twelve characters against the fixed figure of 140.
 */
package com.quararex.cloudary;

import android.text.Editable;
import android.text.TextWatcher;

final class FeedbackTextWatcher
    implements TextWatcher
{

    FeedbackTextWatcher(PageFeedback page)
    {
        feedback = page;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
        // Counts the UTF-16 chars of the whole text, not just the changed span.
        int length = editable.toString().length();
        feedback.limitView.setText(String.format("%d/%d", new Object[] {
            Integer.valueOf(length), Integer.valueOf(140)
        }));
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    final PageFeedback feedback;
}
