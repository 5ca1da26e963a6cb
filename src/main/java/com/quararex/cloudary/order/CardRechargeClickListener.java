/*
 * Validates the recharge card number and password typed into RechargeActivity and, when both pass,
 * starts a CardRechargeTask with them; otherwise it shows a hint on the activity's shared toast.
 */
package com.quararex.cloudary.order;

import android.view.View;

import com.quararex.cloudary.R;

final class CardRechargeClickListener implements View.OnClickListener {
	final RechargeActivity activity;
	
	CardRechargeClickListener(RechargeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		String card = activity.cardNumberEdit.getText().toString();
		String pwd = activity.cardPwdEdit.getText().toString();
        
        // Both fields need at least three characters; the number is checked first, so when both
        // are too short only the number hint appears.
        if (card.length() < 3)
		{
			activity.toast.cancel();
			activity.toast.setText(R.string.sdcard_recharge_nonum);
			activity.toast.show();
		}
		else if (pwd.length() < 3)
		{
		    activity.toast.cancel();
            activity.toast.setText(R.string.sdcard_recharge_nopwd);
            activity.toast.show();
		}
		else 
		{
		    new CardRechargeTask(activity, (byte)0).execute(new String[] { card, pwd });
		}
	}
}
