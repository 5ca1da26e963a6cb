/*
 * Receives the payment client's result on the thread this handler was created on and turns it into
 * UI feedback. Only messages with what equal to 1 are acted on. An empty result shows a generic
 * failure; a result for which PaySignVerifier.checkSign() returns 1 shows a signature warning;
 * status 9000 shows a success toast and closes the activity; any other status shows the generic
 * failure text followed by a message for that code. Every exception is caught and logged, so a
 * malformed result cannot crash the handler.
 */
package com.quararex.cloudary.alipay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.quararex.cloudary.R;
import com.quararex.cloudary.util.UiUtil;

final class ResultHandler extends Handler {
    final AliPayChargeAvtivity activity;

    ResultHandler(AliPayChargeAvtivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        try {
            String strRet = (String) msg.obj;
            // Logging happens before the message code is checked, so even ignored messages are
            // logged.
            activity.log(AliPayChargeAvtivity.logTag, strRet);
            switch (msg.what) {
                // pay result
                case 1: {
                    if (TextUtils.isEmpty(strRet)) {
                        String strRet1 = activity.getString(R.string.alipay_recharge_failed);
                        activity.errorTipsView.setVisibility(View.VISIBLE);
                        activity.errorTipsText.setText(strRet1);
                        return;
                    }
                    activity.log(AliPayChargeAvtivity.logTag, strRet);
                    try {
                        // The status is parsed before the signature check but used only after the
                        // check passes; a result with no status block gives 0, which leads to the
                        // unknown-error text.
                        int status = AliPayChargeAvtivity.parseResultStatus(strRet);
                        PaySignVerifier verifier = new PaySignVerifier(strRet);
                        // A checkSign value of 1 is treated as a signature failure; any other
                        // value lets the status be handled.
                        if (verifier.checkSign() == 1) {
                            String strRet1 = activity
                                    .getString(R.string.alipay_recharge_sign_failed_warning);
                            activity.errorTipsView.setVisibility(View.VISIBLE);
                            activity.errorTipsText.setText(strRet1);
                            return;
                        }

                        // 9000 is the only status treated as success; every other value lands in
                        // the failure branch below.
                        switch (status) {
                            case 9000:
                                UiUtil.showShortToast(activity.application,
                                        activity.getString(R.string.recharge_success));
                                activity.finish();
                                return;
                            default:
                                Context context = activity.application;
                                String strRet1;
                                switch (status) {
                                    case 4000:
                                        strRet1 = context.getString(R.string.ALIPAY_REQUEST_CODE_SYSTEM_ERROR);
                                        break;
                                    case 4001:
                                        strRet1 = context.getString(R.string.ALIPAY_REQUEST_CODE_DATA_FORMAT_ERROR);
                                        break;
                                    case 4003:
                                        strRet1 = context.getString(R.string.ALIPAY_REQUEST_CODE_ACCOUNT_FORBIDDEN);
                                        break;
                                    case 4004:
                                        strRet1 = context.getString(R.string.ALIPAY_REQUEST_CODE_ACCOUNT_UNBIND);
                                        break;
                                    case 4005:
                                        strRet1 = context.getString(R.string.ALIPAY_REQUEST_CODE_ACCOUNT_BIND_ERROR);
                                        break;
                                    case 4006:
                                        strRet1 = context.getString(R.string.ALIPAY_REQUEST_CODE_ORDER_FAILED);
                                        break;
                                    case 4010:
                                        strRet1 = context.getString(R.string.ALIPAY_REQUEST_CODE_ACCOUNT_REBIND);
                                        break;
                                    case 6000:
                                        strRet1 = context.getString(R.string.ALIPAY_REQUEST_CODE_SERVICE_UPGRADING);
                                        break;
                                    case 6001:
                                        strRet1 = context.getString(R.string.ALIPAY_REQUEST_CODE_ORDER_CANCELLED_BY_USER);
                                        break;
                                    case 6002:
                                        strRet1 = context.getString(R.string.ALIPAY_REQUEST_CODE_NETWORK_ERROR);
                                        break;
                                    case 9000:
                                        strRet1 = context.getString(R.string.ALIPAY_REQUEST_CODE_SUCCESS);
                                        break;
                                    default:
                                        strRet1 = context.getString(R.string.ALIPAY_REQUEST_CODE_UNKNOWN_ERROR);
                                        break;
                                }
                                // For status 6001, for example, the banner shows the failure text,
                                // a comma, and then the user-cancelled message.
                                String showMsg = activity.getString(R.string.alipay_recharge_failed) + "," + strRet1;
                                activity.errorTipsView.setVisibility(View.VISIBLE);
                                activity.errorTipsText.setText(showMsg);
                                return;

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        String strRet1 = activity.getString(R.string.alipay_recharge_failed);
                        activity.errorTipsView.setVisibility(View.VISIBLE);
                        activity.errorTipsText.setText(strRet1);
                        return;
                    }
                }
                // Every path in case 1 returns, so this only runs for other message codes, which
                // are ignored after logging.
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
