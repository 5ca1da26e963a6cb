/*
 * Checks the phone number typed into RechargeActivity and starts a PhoneRechargeTask with it and
 * the product code of the option selected in the spinner; an empty number only shows a hint on the
 * shared toast.
 */
package com.quararex.cloudary.order;

import android.view.View;

import com.quararex.cloudary.R;

final class PhoneRechargeClickListener implements View.OnClickListener {
	final RechargeActivity activity;

	PhoneRechargeClickListener(RechargeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		String phoneNumber;
		int selectedPosition;
		String productCode;
		
		phoneNumber = activity.phoneNumberEdit.getText().toString();
		// 号码为空时
		if (phoneNumber == null || phoneNumber.equals("")) {
			activity.toast.cancel();
			activity.toast.setText(R.string.error_phonenum);
			activity.toast.show();
			return;
		}
		
		
		selectedPosition = activity.rechargeSpinner.getSelectedItemPosition();
		// The spinner position indexes options directly, so the two lists must stay in the same
		// order.
		productCode = ((RechargeOption) activity.options.get(selectedPosition)).productCode;
		new PhoneRechargeTask(activity, phoneNumber, productCode).execute(new Void[0]);
	}
}
