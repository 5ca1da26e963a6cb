/*
 * Feedback form with a character counter and a send button, under a title bar whose left button
 * closes the screen. FeedbackTextWatcher updates limitView as the text changes, and
 * FeedbackSubmitListener handles the send button. sendTask, when set, is cancelled in onDestroy.
 */
package com.quararex.cloudary;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quararex.cloudary.baseactivity.CommonBaseActivity;

public class PageFeedback extends CommonBaseActivity {
    EditText contentEdit;
    private Button commitButton;
    private TextView titleView;
    private final int maxLength = 140;
    TextView limitView;
    private final String limitFormat = "%d/%d";
    FeedbackSubmitTask sendTask;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.page_feedback);

        titleView = (TextView) findViewById(R.id.common_titlebar_name);
        titleView.setText(R.string.menu_feedback);
        commitButton = (Button) findViewById(R.id.page_feedback_btn_commit);
        contentEdit = (EditText) findViewById(R.id.page_feedback_edit_content);
        limitView = (TextView) findViewById(R.id.page_feedback_tv_limit);
        // Starts the counter at "0/140" by filling limitFormat with the used and maximum counts.
        limitView.setText(String.format(limitFormat, 0, maxLength));
        contentEdit.addTextChangedListener(new FeedbackTextWatcher(this));
        commitButton.setOnClickListener(new FeedbackSubmitListener(this));

        TextView textView = (TextView) findViewById(R.id.common_titlebar_left);
        textView.setBackgroundResource(R.drawable.ic_back);
        textView.setText("");
        textView.setOnClickListener(new FeedbackCloseListener(this));
    }

    @Override
    protected void onDestroy() {
        // Cancels with interruption and drops the reference before the activity is torn down.
        if (sendTask != null) {
            sendTask.cancel(true);
            sendTask = null;
        }
        super.onDestroy();
    }
}
