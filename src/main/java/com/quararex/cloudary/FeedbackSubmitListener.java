/*
 * Click listener for the feedback send button that checks the text and starts FeedbackSubmitTask.
 * Blank or whitespace-only text puts a red error on the input instead of sending. Otherwise the
 * application's collection parameters are appended to the trimmed text. The task runs only when
 * the network is available; without it a toast is shown.
 */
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

    FeedbackSubmitListener(PageFeedback page)
    {
        feedback = page;
    }

    @Override
    public final void onClick(View view)
    {
        String content = feedback.contentEdit.getText().toString().trim();
        if(TextUtils.isEmpty(content))
        {
            String prompt = feedback.getString(R.string.input_word);
            EditText contentEdit = feedback.contentEdit;
            // The span covers the whole prompt, from 0 to its length; an empty prompt leaves no
            // error set.
            if(!TextUtils.isEmpty(prompt))
            {
                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#F80007"));
                SpannableStringBuilder errorText = new SpannableStringBuilder(prompt);
                errorText.setSpan(redSpan, 0, prompt.length(), 0);
                contentEdit.setError(errorText);
            }
        } else
        {
            String feedbackText = (new StringBuilder(String.valueOf(content))).append(CloudaryApplication.buildCollectionParams(feedback)).toString();
            if(!NetworkUtil.isNetworkAvailable(feedback))
            {
                Toast.makeText(feedback, feedback.getString(R.string.network_connection_error_please_check_settings), Toast.LENGTH_SHORT).show();
            } else
            {
                // Each click that passes the checks creates a new task and overwrites the page's
                // sendTask.
                feedback.sendTask = new FeedbackSubmitTask(feedback, (byte)0);
                feedback.sendTask.execute(new String[] {
                    feedbackText
                });
            }
        }
    }

    final PageFeedback feedback;
}
