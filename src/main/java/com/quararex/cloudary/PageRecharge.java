/*
 * Builds a dialog-styled phone top-up activity that takes a phone number and a choice from a
 * spinner of recharge options. The options are fetched for the current user by RechargeItem, and
 * the confirm and cancel buttons are wired to separate listener classes. onCreate inflates the
 * layout and creates the progress dialog before initViews looks up and fills the views. The static
 * getters expose the number field, spinner and progress dialog to outside code.
 */
package com.quararex.cloudary;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.Display;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

import unnamed.AppUtils;
import unnamed.RechargeCancelListener;
import unnamed.RechargeConfirmListener;
import unnamed.RechargeItem;

/**
 * 话费充值
 * @ClassName: PageRecharge
 */
public class PageRecharge extends Activity {
	
	/**
	 * These accessors return null until onCreate has created the dialog and initViews has looked
	 * up the views.
	 */
	public static EditText get_EditText(PageRecharge activity) { return activity.editText; }
	public static Spinner get_Spinner(PageRecharge activity) { return activity.spinner; }
	public static ProgressDialog get_ProgressDialog(PageRecharge activity) { return activity.progressDialog; }
	
	public void initViews() {
		Display display = getWindowManager().getDefaultDisplay();
		
		// The FILL_PARENT width is overwritten on the next line with 85 percent of the display
		// width, so a 480-pixel screen gives (int)(480 * 0.85) = 408.
		linearLayoutP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		linearLayoutP.width = (int)((double)display.getWidth() * 0.85D);
		
		findViewById(R.id.custom_recharge_dialog_layout).setLayoutParams(linearLayoutP);		
		titleImage = (ImageView)findViewById(R.id.custom_dialog_title_icon);
		titleImage.setBackgroundResource(R.drawable.custom_warning_icon);
		titleText = (TextView)findViewById(R.id.custom_dialog_title_text);
		spinner = (Spinner)findViewById(R.id.sp_recharge_item);
		contentText = (TextView)findViewById(R.id.custom_textview_text);
		editText = (EditText)findViewById(R.id.custom_textview_edit);
		
		titleText.setText(getText(R.string.recharge_tel_recharge).toString());
		contentText.setText(getText(R.string.recharge_phonenum).toString());
		editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText.setHint(getString(R.string.txt_recharge_hint));
		
		leftButton = (Button)findViewById(R.id.custom_dialog_bottom_left_btn);
		leftButton.setText(getText(R.string.common_confirm).toString());		
		// The spinner gets an adapter and the confirm button gets a listener only when fetch
		// returns a non-null list. If fetch returns null, the confirm button has no click handler.
		int userId = AppUtils.getUserId((Context) this);
		RechargeItem model = new RechargeItem(this);
		List<RechargeItem> rechargeItems = model.fetch(userId);
		if (rechargeItems != null){
			int size = rechargeItems.size();
			String[] items = new String[size];
			for (int i = 0; i < size; i++) {
				// Each label is the item name, a resource text, the amount and a currency resource
				// text joined together. Spinner position i therefore matches rechargeItems.get(i),
				// and the same list is handed to the confirm listener.
				items[i] = rechargeItems.get(i).name  
						 + getText(R.string.recharge_d_recharge).toString() 
						 + rechargeItems.get(i).amount 
						 + getText(R.string.recharge_rmb).toString();
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		
			spinner.setAdapter(adapter);
			leftButton.setOnClickListener(new RechargeConfirmListener(this, rechargeItems));
		}
		
		rightButton = (Button)findViewById(R.id.custom_dialog_bottom_right_btn);
		rightButton.setText(getText(R.string.myshelf_btn_cancel).toString());
		rightButton.setOnClickListener(new RechargeCancelListener(this));
	}
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_recharge_dialog);
		// The dialog is created and given its message before initViews runs, so its getter is
		// non-null once the buttons are wired. It is not shown here.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getText(R.string.recharge_sendsms).toString());
		initViews();
	}
	
	private LinearLayout.LayoutParams linearLayoutP;
	private ImageView titleImage;
	private TextView titleText;
	private Spinner spinner;
	private EditText editText;
	private TextView contentText;
	private Button leftButton;
	private Button rightButton;
	private ProgressDialog progressDialog;
}
