/*
 * Background task for a mobile card recharge. The constructor stores the activity and the card and
 * order details. onPreExecute shows the activity's progress dialog, and onPostExecute reads the
 * ItemResult returned by doInBackground. A response that succeeds with code 0 sets skipSave, shows
 * a success dialog, records a success statistic and notifies the activity. Any other response
 * clears skipSave, shows a failure toast and records a failure. The progress dialog is dismissed
 * after either path.
 */
package com.quararex.cloudary.order;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.JsonResponse;

import unnamed.ItemResult;
import unnamed.StatPreference;

final class RechargeTask extends AsyncTask {

    @Override
    protected final Object doInBackground (Object[] params) {
        return null;
    }

    @Override
    protected final void onPostExecute (Object result) {
        ItemResult item = (ItemResult)result;
        super.onPostExecute (item);
        // A null result, or one without a response, skips both branches, so no dialog or toast
        // appears and skipSave keeps its value.
        if (item != null && item.getResponse () != null) {
            JsonResponse jr = item.getResponse ();
            if (jr.isSuccess () && jr.code == 0) {
                activity.skipSave = true;
                // The dialog is shown before its window is sized and filled, so the window exists
                // when the width and content view are set. findViewById below then looks up the
                // button in that layout.
                AlertDialog alertDialog = new AlertDialog.Builder (
                    activity).create ();
                alertDialog.show ();

                Display display = activity.getWindowManager ()
                    .getDefaultDisplay ();
                WindowManager.LayoutParams lp = alertDialog.getWindow ()
                    .getAttributes ();
                // Width is 85% of the display width, truncated to an int. For example, a 720-pixel
                // display gives 612.
                lp.width = (int)(display.getWidth () * 0.85);

                alertDialog.getWindow ().setAttributes (lp);
                alertDialog
                    .setContentView (R.layout.custom_mobilecard_recharge_success_dialog);
                Button finish_button = (Button)alertDialog
                    .findViewById (R.id.mobilecard_dialog_btn);
                // The finish button is wired to close both the dialog and the activity.
                SuccessDialogListener listener = new SuccessDialogListener (
                    RechargeTask.this, alertDialog);
                finish_button.setOnClickListener (listener);

                StatPreference.getInstance ()
                    .recordTypeResult ("mobile_card", "success", "");
                activity.onRechargeSuccess ();
            } else {
                activity.skipSave = false;
                Toast.makeText (
                    activity,
                    activity
                        .getString (R.string.recharge_mobile_commit_fail),
                    Toast.LENGTH_LONG).show ();
                // The failure statistic uses errorMessage as its detail.
                StatPreference.getInstance ().recordTypeResult (
                    "mobile_card", "fail",
                    errorMessage);
            }
        }
        activity.progressDialog2.dismiss ();
    }

    public RechargeTask (MobileCardRechargeActivity act,
        String CardNumber, String CardPassword, String userId,
        String productCode) {
        activity = act;
        cardNumber = CardNumber;
        cardPassword = CardPassword;
        this.userId = userId;
        this.productCode = productCode;
    }

    MobileCardRechargeActivity activity;
    String errorMessage;
    String cardNumber;
    String cardPassword;
    String userId;
    String productCode;

    @Override
    protected final void onPreExecute () {
        super.onPreExecute ();
        activity.progressDialog2.show ();
    }

}
