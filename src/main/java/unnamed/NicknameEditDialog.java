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
import com.quararex.cloudary.util.DialogUtil;
import com.quararex.cloudary.util.Logger;
import com.quararex.cloudary.util.UiUtil;

/**
 * Nickname editing dialog; NicknameSubmitTask does the submission and calls a() on this dialog
 * when it finishes.
 */
public final class NicknameEditDialog extends DialogFragment implements View.OnClickListener
{

    private EditText nicknameInput;
    
    private NicknameSubmitTask submitTask;

    public static NicknameEditDialog newInstance()
    {
        return new NicknameEditDialog();
    }

    @Override
    public final void a( Bundle bundle )
    {
        super.a(bundle);
    }
    
    @Override
    public final Dialog c()
    {
        // Both buttons share this class as click listener and are told apart by view id.
        View view = LayoutInflater.from(j()).inflate(R.layout.dialog_editor_nickname, null, false);
        View submitButton = view.findViewById(R.id.editor_submit_button);
        submitButton.setOnClickListener(this);
        
        View cancelButton = view.findViewById(R.id.editor_cancel_button);
        cancelButton.setOnClickListener(this);
        nicknameInput = (EditText) view.findViewById(R.id.nickname_input_edittext);

        Dialog dialog = new Dialog(j());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // No title and a transparent window background, so only the inflated layout is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(view);

        // Width takes effect by writing the changed attributes back to the window after
        // setContentView.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = DialogUtil.getDialogWidth(j());
        dialog.getWindow().setAttributes(params);

        return dialog;
    }

    @Override
    public final void onClick( View view )
    {
        switch(view.getId())
        {
        case R.id.editor_submit_button:
            // Trimmed first; under 2 characters, or equal to the current nickname ignoring case,
            // is rejected with a toast.
            String nickname = nicknameInput.getText().toString().trim();
            Logger.getInstance();
            Logger.error("nickname", nickname);
            if(nickname.length() < 2)
            {
                UiUtil.showShortToast(j(), b( R.string.editor_account_has_no_length));
            } else if(nickname.equalsIgnoreCase(UserAccount.getNickname()))
            {
                UiUtil.showShortToast(j(), b(R.string.editor_account_has_same_name));
            } else if(nickname.equalsIgnoreCase(""))
            {
                UiUtil.showShortToast(j(), b(R.string.editor_account_error_tips));
            } else
            {
                submitTask = new NicknameSubmitTask(this, nickname);
                // The single empty argument is ignored by the task.
                submitTask.execute(new String[] {
                    ""
                });
            }
            break;

        case R.id.editor_cancel_button:
            // Same guard as the a() override below.
            if(l() != null )
            {
                super.a();
            }
            break;
        default:
        	break;
        }
    }

    @Override
    public final void a()
    {
        if ( l() != null )
        {
            super.a();
        }
    }
}
