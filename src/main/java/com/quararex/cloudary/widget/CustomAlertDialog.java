/*
 * Builds an input dialog on a custom layout, with a warning-icon title, one text field, and
 * confirm and cancel buttons. The constructor inflates and wires the whole view, so callers can
 * attach listeners and read input before the dialog is shown. onCreate only attaches that view,
 * rounds its background and sizes the window. The buttons are plain views that do not dismiss the
 * dialog themselves, so the supplied listeners decide when it closes.
 */
package com.quararex.cloudary.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.cloudary.R;

public class CustomAlertDialog extends Dialog {
    
    private Context context;
    
    private LayoutInflater inflater;
    
    private View contentView;
    
    private Button confirmButton;
    
    private Button cancelButton;
    
    private EditText normalModeEditText;
    
    /**
     * Fraction of the display width the dialog takes. On a 480-pixel-wide screen, onCreate sets
     * the window width to (int)(480 * 0.85) = 408 pixels.
     */
    private float WIDTH_RATIO = 0.85f;
    
    private WindowManager.LayoutParams windowParams;
    
    public CustomAlertDialog (Context ctx) {
        super(ctx, R.style.CheckInDialogTheme);

        this.context = ctx;

        inflater = LayoutInflater.from(this.context);

        contentView = inflater.inflate(R.layout.custom_search_dialog, null);

        ((ImageView) contentView.findViewById(R.id.custom_dialog_title_icon))
                .setBackgroundResource(R.drawable.custom_warning_icon);
        ((TextView) contentView.findViewById(R.id.custom_dialog_title_text))
                .setText(R.string.input_phonenum);

        normalModeEditText = (EditText) contentView.findViewById(R.id.custom_textview_edit);

        confirmButton = (Button) contentView.findViewById(R.id.custom_dialog_bottom_left_btn);
        confirmButton.setText(R.string.dlg_txt_sure);

        cancelButton = (Button) contentView.findViewById(R.id.custom_dialog_bottom_right_btn);
        cancelButton.setText(R.string.dlg_txt_cancel);
    } 
    
    public String getInputText() {
        // Surrounding whitespace is removed, so an entry of "  123 " returns "123" and a blank
        // field returns an empty string.
        return normalModeEditText.getText().toString().trim();
    }
    
    public void setConfirmListener(View.OnClickListener l) {
        confirmButton.setOnClickListener(l);
    }
    
    public void setCancelListener(View.OnClickListener l) {
        cancelButton.setOnClickListener(l);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        
        setContentView(contentView);
        
        contentView.setBackgroundResource(R.drawable.rounded_corners_view);
        
        if (context != null) {
            
            // The context is cast to Activity, so the dialog must be built with an Activity
            // context or this line throws ClassCastException.
            Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
            windowParams = this.getWindow().getAttributes();
            windowParams.width = (int)(d.getWidth() * WIDTH_RATIO);
            this.getWindow().setAttributes(windowParams);
        }
    }
}
