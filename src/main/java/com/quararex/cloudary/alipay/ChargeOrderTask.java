/*
 * Asks the server for a payment order for the chosen amount and, on the UI thread, turns the reply
 * into a request string for AlipayPayer. onPreExecute hides the error banner, doInBackground runs
 * fetchOrder off the main thread, and onPostExecute dismisses the loading dialog shown by
 * startCharge before it looks at the result. A failed request or a failed payer start puts text in
 * the activity's error banner; the payer is also given the activity's resultHandler.
 */
package com.quararex.cloudary.alipay;

import android.os.AsyncTask;
import android.view.View;

import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.AlipayPayInfo;
import com.quararex.cloudary.basetype.BaseResponse;
import com.quararex.cloudary.util.ErrorToastUtil;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.RequestFactory;
import unnamed.ItemResult;

final class ChargeOrderTask extends AsyncTask {
    final AliPayChargeAvtivity activity;
    /**
     * Set by fetchOrder when the request throws; onPostExecute uses it to choose between a network
     * error message and a generic server error.
     */
    private Exception error;
    private int amount = 0;

    @Override
    protected final Object doInBackground(Object[] params) {
        return fetchOrder();
    }

    @Override
    protected final void onPostExecute(Object result) {
        ItemResult response = (ItemResult) result;
        super.onPostExecute(response);
        activity.dismissLoadingDialog();
        // A null response means the request threw or returned nothing. An unsuccessful response
        // with no recorded exception shows the generic server error.
        if (response != null && response.isSuccessful()) {
            BaseResponse payInfo = response.getItem();
            AlipayHelper alipayHelper = new AlipayHelper(activity);
            // When checkAvailable returns false, nothing is shown, and the loading dialog has
            // already been dismissed.
            if (alipayHelper.checkAvailable()) {
                try {
                    AlipayPayInfo orderResponse = (AlipayPayInfo) payInfo;
                    // Partner and seller are stored in static fields of AlipayConfig, so they
                    // outlast this task.
                    AlipayConfig.partner = orderResponse.partnerId;
                    AlipayConfig.seller = orderResponse.seller;
                    // Each value is wrapped in double quotes and the fields are joined with '&',
                    // as in partner="p"&seller="s"&...&sign="x"&sign_type="RSA"; the signature
                    // comes from the server reply.
                    String info = "partner=" + "\"" + orderResponse.partnerId
                            + "\"";
                    info += "&";
                    info += "seller=" + "\"" + orderResponse.seller
                            + "\"";
                    info += "&";
                    info += "out_trade_no=" + "\"" + orderResponse.orderNo
                            + "\"";
                    info += "&";
                    info += "subject=" + "\"" + orderResponse.subject
                            + "\"";
                    info += "&";
                    info += "body=" + "\"" + orderResponse.body + "\"";
                    info += "&";
                    info += "total_fee=" + "\"" + orderResponse.totalFee
                            + "\"";
                    info += "&";
                    info += "notify_url=" + "\"" + orderResponse.notifyUrl
                            + "\"";
                    info += "&";
                    info += "sign=" + "\"" + ((AlipayPayInfo) payInfo).sign + "\"";
                    info += "&sign_type=" + "\"RSA\"";

                    AlipayPayer alipayPayer = new AlipayPayer();
                    boolean rel = alipayPayer.pay(info, activity.resultHandler,
                            activity);
                    // When pay returns false, a connection failure message is shown; when it
                    // returns true, nothing more happens here.
                    if (!rel) {
                        String strRet1 = activity
                                .getString(R.string.alipay_recharge_connect_failed);
                        activity.errorTipsView.setVisibility(View.VISIBLE);
                        activity.errorTipsText.setText(strRet1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (error == null) {
                activity.errorTipsView.setVisibility(View.VISIBLE);
                activity.errorTipsText.setText(activity
                        .getString(R.string.server_error_please_retry_later));
            } else {
                String strRet = ErrorToastUtil.getNetworkErrorMessage(
                        activity.application, error);
                activity.errorTipsView.setVisibility(View.VISIBLE);
                activity.errorTipsText.setText(strRet);
            }
        }
    }

    public ChargeOrderTask(AliPayChargeAvtivity activity, int amount) {
        this.activity = activity;
        this.amount = amount;
    }

    private ItemResult fetchOrder() {
        ItemResult result = null;
        // The amount is sent as a decimal string, so 5 becomes "5".
        ArrayList commands = RequestFactory.createAlipayTrade("" + amount);
        try {
            result = ApiClient.getInstance().requestAlipayPayInfo(commands);
        } catch (Exception e) {
            this.error = e;
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        activity.errorTipsView.setVisibility(View.INVISIBLE);
    }
}
