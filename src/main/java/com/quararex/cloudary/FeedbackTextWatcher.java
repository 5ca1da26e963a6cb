package com.quararex.cloudary;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Updates the character counter shown for the feedback box.
 */
final class FeedbackTextWatcher
    implements TextWatcher
{

    FeedbackTextWatcher(PageFeedback pagefeedback)
    {
        feedback = pagefeedback;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
        // Counts the untrimmed text in UTF-16 units, so five characters show "5/140". The counter
        // does not enforce the limit.
        int i = editable.toString().length();
        feedback.limitView.setText(String.format("%d/%d", new Object[] {
            Integer.valueOf(i), Integer.valueOf(140)
        }));
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    final PageFeedback feedback;
}
