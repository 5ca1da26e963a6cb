/*
 * Shows a title-less dialog with a nickname field and submit and cancel buttons, both handled in
 * onClick. Submit trims the input and rejects it with a toast when it is under two characters or
 * equals the stored nickname ignoring case; otherwise it starts a NicknameSubmitTask bound to this
 * dialog. Closing always goes through a check for a fragment manager, so a detached dialog skips
 * it.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.util.Logger;
import com.quararex.cloudary.util.UiUtil;

/**
 * Nickname editing dialog; NicknameSubmitTask does the submission and calls dismiss() on this dialog
 * when it finishes.
 */
public final class NicknameEditDialog extends DialogFragment implements View.OnClickListener
{

    /**
     * Set in onCreateDialog, whose views are the only source of clicks, so it is set before
     * onClick reads it.
     */
    private EditText nicknameInput;
    
    /**
     * Replaced by a new task on each valid submit.
     */
    private NicknameSubmitTask submitTask;

    public static NicknameEditDialog newInstance()
    {
        return new NicknameEditDialog();
    }

    @Override
    public final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
    }
    
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Inflated with no parent because the view goes into a plain Dialog rather than a fragment
        // container.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_editor_nickname, null, false);
        View submitButton = view.findViewById(R.id.editor_submit_button);
        submitButton.setOnClickListener(this);
        
        View cancelButton = view.findViewById(R.id.editor_cancel_button);
        cancelButton.setOnClickListener(this);
        nicknameInput = (EditText) view.findViewById(R.id.nickname_input_edittext);

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background leaves only the inflated layout visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(view);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The width comes from DensityUtil.getDialogWidth for the activity, not from the layout.
        params.width = DensityUtil.getDialogWidth(getActivity());
        dialog.getWindow().setAttributes(params);

        return dialog;
    }

    @Override
    public final void onClick( View view )
    {
        switch(view.getId())
        {
        case R.id.editor_submit_button:
            // Trimmed first, so "  ab " counts as two characters and passes the length check.
            String nickname = nicknameInput.getText().toString().trim();
            Logger.getInstance();
            Logger.error("nickname", nickname);
            // Checks run in order: too short, then equal to the current nickname ignoring case
            // ("Reader" against "reader" is rejected), then the rest; only input passing all of
            // them starts a task.
            if(nickname.length() < 2)
            {
                UiUtil.showShortToast(getActivity(), getString(R.string.editor_account_has_no_length));
            } else if(nickname.equalsIgnoreCase(UserAccount.getNickname()))
            {
                UiUtil.showShortToast(getActivity(), getString(R.string.editor_account_has_same_name));
            } else if(nickname.equalsIgnoreCase(""))
            {
                UiUtil.showShortToast(getActivity(), getString(R.string.editor_account_error_tips));
            } else
            {
                // The task gets this dialog so it can show its toasts and close the dialog when
                // finished.
                submitTask = new NicknameSubmitTask(this, nickname);
                submitTask.execute(new String[] {
                    ""
                });
            }
            break;

        case R.id.editor_cancel_button:
            // Same guard as the dismiss() override below.
            if(getFragmentManager() != null )
            {
                super.dismiss();
            }
            break;
        default:
        	break;
        }
    }

    @Override
    public final void dismiss()
    {
        // DialogFragment.dismiss works through the fragment manager, so with none the call is
        // skipped.
        if ( getFragmentManager() != null )
        {
            super.dismiss();
        }
    }
}
