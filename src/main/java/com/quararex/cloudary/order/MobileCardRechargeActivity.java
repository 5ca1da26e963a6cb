/*
 * Runs a mobile-phone-card top-up form. onCreate inflates the layout, shows the login name, builds
 * the dialogs and shake animation, and hands this activity to the operator, amount and recharge
 * button listeners, which can reach its package-visible fields. The card number is saved to the
 * default preferences under "mobilecard" on pause and restored on resume, and skipSave can switch
 * that saving off.
 */
package com.quararex.cloudary.order;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;
import com.quararex.cloudary.baseactivity.CommonBaseActivity;
import com.quararex.cloudary.basetype.UserAccount;

public class MobileCardRechargeActivity extends CommonBaseActivity{
	
	Button operatorsButton, amountButton, rechargeButton;
	EditText cardEdit, pwdEdit;
	
	LinearLayout inputLayout;
	/**
	 * -1 marks that no operator or amount has been picked yet.
	 */
	int operatorIndex = -1, amountIndex = -1;
	AlertDialog.Builder alertDialogBuilder, confirmDialogBuilder;
	
	/**
	 * Static, so every instance shares one array, and each onCreate replaces it with two names
	 * built from string resources.
	 */
	static String[] operatorNames = null;
	TextView ptidView, littleTipView;
	ProgressDialog progressDialog2;
	String pendingValue = null;
	Animation shakeAnimation;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_mobilecardrecharge);
		setBackMode(true);
		setTitle(getString(R.string.mobilecard_recharge));
		
		AmountOptions aos = new AmountOptions(this);
		
		operatorsButton = (Button) this.findViewById(R.id.recharge_operators_button);
		amountButton = (Button) this.findViewById(R.id.recharge_amout_button);
		rechargeButton = (Button) this.findViewById(R.id.recharge_mobilecard_btn);
		inputLayout = (LinearLayout) this.findViewById(R.id.recharge_mobilecard_inputlayout);
		cardEdit = (EditText) this.findViewById(R.id.recharge_mobilecard_card);
		pwdEdit = (EditText) this.findViewById(R.id.recharge_mobilecard_pwd);
		ptidView = (TextView) this.findViewById(R.id.recharge_tv_ptid);
		ptidView.setText(UserAccount.getLoginName());
		
		littleTipView = (TextView) findViewById(R.id.recharge_mobilecard_little_tip);
		littleTipView.getPaint().setFakeBoldText(true);
		alertDialogBuilder = new AlertDialog.Builder(this);
		progressDialog2 = new ProgressDialog(this);
		
		operatorNames = new String[] {getString(R.string.recharge_mobile_operators_yd), getString(R.string.recharge_mobile_operators_lt)};
		progressDialog2.setMessage(getString(R.string.recharge_rechargeing));
		
		shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
		
		operatorsButton.setOnClickListener(new OperatorClickListener(this));
		// Only this listener gets the AmountOptions built above.
		amountButton.setOnClickListener(new AmountClickListener(this, aos));
		rechargeButton.setOnClickListener(new MobileCardRechargeClickListener(this));
	}
	
	/**
	 * When true, onPause removes any saved card number instead of storing the current one.
	 */
	boolean skipSave = false;

	/** Tells the screen that opened the form that the top-up went through. */
	final void onRechargeSuccess() {
		setResult(RESULT_OK);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// An empty card field also takes the else branch, so clearing the field erases a
		// previously saved number. commit writes synchronously before the pause finishes.
		if( cardEdit !=null && cardEdit.getText().toString().length() > 0 && !skipSave) 
			CloudaryApplication.getDefaultPrefs().edit().putString("mobilecard", cardEdit.getText().toString()).commit();
		else
			CloudaryApplication.getDefaultPrefs().edit().remove("mobilecard").commit();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Null means nothing was saved, so the field keeps whatever it already shows.
		String savedPref = CloudaryApplication.getDefaultPrefs().getString("mobilecard", null);
		if(savedPref!=null)
			cardEdit.setText(savedPref);
	}
}
