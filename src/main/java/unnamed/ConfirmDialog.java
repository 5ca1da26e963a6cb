package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quararex.cloudary.R;

/**
 * A yes/no dialog of the older screens, shown as soon as it is made; the caller then sets its
 * title, message and the two buttons (left = positive, right = negative).
 */
public final class ConfirmDialog {
    private final AlertDialog dialog;

    public ConfirmDialog(Activity activity) {
        dialog = new AlertDialog.Builder(activity).create();
        dialog.show();
        dialog.setContentView(R.layout.dialog_confirm);
    }

    public final void setTitle(String title) {
        ((TextView) dialog.findViewById(R.id.custom_dialog_title_text)).setText(title);
    }

    public final void setMessage(String message) {
        ((TextView) dialog.findViewById(R.id.custom_dialog_message)).setText(message);
    }

    public final void setPositiveButton(String text, View.OnClickListener listener) {
        Button button = (Button) dialog.findViewById(R.id.custom_dialog_bottom_left_btn);
        button.setText(text);
        button.setOnClickListener(listener);
    }

    public final void setNegativeButton(String text, View.OnClickListener listener) {
        Button button = (Button) dialog.findViewById(R.id.custom_dialog_bottom_right_btn);
        button.setText(text);
        button.setOnClickListener(listener);
    }

    public final void dismiss() {
        dialog.dismiss();
    }
}
