package com.quararex.cloudary;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quararex.cloudary.util.NetworkUtil;

final class FeedbackSubmitListener
    implements android.view.View.OnClickListener
{

    FeedbackSubmitListener(PageFeedback pagefeedback)
    {
        feedback = pagefeedback;
    }

    @Override
    public final void onClick(View view)
    {
        // Blank or whitespace-only input counts as empty and is never sent.
        String s = feedback.contentEdit.getText().toString().trim();
        if(TextUtils.isEmpty(s))
        {
            String s1 = feedback.getString(R.string.input_word);
            EditText edittext = feedback.contentEdit;
            // The error is set only when the prompt string is non-empty. It is coloured red over
            // its full length.
            if(!TextUtils.isEmpty(s1))
            {
                ForegroundColorSpan foregroundcolorspan = new ForegroundColorSpan(Color.parseColor("#F80007"));
                SpannableStringBuilder spannablestringbuilder = new SpannableStringBuilder(s1);
                spannablestringbuilder.setSpan(foregroundcolorspan, 0, s1.length(), 0);
                edittext.setError(spannablestringbuilder);
            }
        } else
        {
            // The collection parameters are appended directly to the text with no separator.
            String s2 = (new StringBuilder(String.valueOf(s))).append(CloudaryApplication.buildCollectionParams(feedback)).toString();
            // Without a network only a toast is shown and no task is created.
            if(!NetworkUtil.isNetworkAvailable(feedback))
            {
                Toast.makeText(feedback, feedback.getString(R.string.network_connection_error_please_check_settings), 0).show();
            } else
            {
                // A new task is created on each click; the page field holds the latest one.
                feedback.sendTask = new FeedbackSubmitTask(feedback, (byte)0);
                feedback.sendTask.execute(new String[] {
                    s2
                });
            }
        }
    }

    final PageFeedback feedback;
}
