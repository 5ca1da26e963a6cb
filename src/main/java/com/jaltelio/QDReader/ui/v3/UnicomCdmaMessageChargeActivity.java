/*
 * Sells goods by SMS on the CDMA or WCDMA channel. onCreate reads the url, key, source and channel
 * extras, maps the channel to a port code in channelKey, builds requestUrl from
 * UrlConstants.chargeFormat with "g", and submits GoodsLoadCallback. populateGoods fills the
 * parallel lists and the spinner from goodsArray. startCharge builds pendingText with "c" and
 * selectedServiceId and submits SmsSendCallback. sendSms then sends smsBody to smsNumber through
 * SmsManager, while openSmsApp hands both to the messaging app instead. smsReceiver listens for
 * the sent and delivered broadcasts between onCreate and onDestroy.
 */
package com.jaltelio.QDReader.ui.v3;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.common.ConfigStore;
import com.jaltelio.QDReader.AppConfig2.Logger;
import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.model.ChargeGoods;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.dialog.LoadingDialog;
import com.jaltelio.QDReader.ui.widget.AlertDialogBuilder;
import com.quararex.cloudary.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 联通/电信短信计费充值逻辑处理类
 */
public class UnicomCdmaMessageChargeActivity extends BaseActivity {

    /**
     * One of these is copied into channelKey depending on the channel extra; a channel that is
     * neither CDMA nor WCDMA leaves channelKey null.
     */
    public final String wcdmaPort = "5556";
    public final String cdmaPort = "9165";

    private String rechargeAlertUrl;

    public String url;
    public String key;
    public String source;
    public String channel;

    TextView priceView;
    private TextView noticeView;
    private CheckBox agreementBox;
    private LoadingDialog loadingDialog;
    Spinner goodsSpinner;
    private TextView payTypeLabel;
    private TextView morePayTypeView;
    TextView titleView;
    Button payButton;
    LinearLayout loadingLayout;
    LayoutInflater inflater;


    /**
     * populateGoods reads goodsArray, so goodsArray must be set before it runs. The four lists are
     * appended together, one entry per goods element, so the same index refers to the same item in
     * each list.
     */
    JSONArray goodsArray;
    Handler handler = new UnicomCdmaChargeHandler(this);
    ArrayList serviceIds = new ArrayList();
    ArrayList goodsAmounts = new ArrayList();
    ArrayList goodsDisplays = new ArrayList();
    ArrayList goodsItems = new ArrayList();
    String channelKey;
    String tipText;
    String requestUrl;
    String queryUrl;

    View.OnClickListener clickListener = new ChargeClickListener(this);
    TextView tipView;

    int pendingIndex;
    /**
     * pendingText holds the charge request string that startCharge formats before submitting
     * SmsSendCallback.
     */
    String pendingText;
    String smsNumber;
    String smsBody;
    String selectedServiceId;

    /**
     * Receives the SENT_SMS_ACTION and DELIVERED_SMS_ACTION broadcasts fired by the PendingIntents
     * that sendSms creates.
     */
    BroadcastReceiver smsReceiver = new SmsClickListener(this);

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        setContentView(R.layout.message_charge_layout);
        loadingDialog = new LoadingDialog(this, R.style.loadingDialog);
        rechargeAlertUrl = new ConfigStore(this).getString("RechargeAlertUrl");

        agreementBox = (CheckBox)findViewById(R.id.checker);
        noticeView = (TextView)findViewById(R.id.charge_notice);
        // Grey lead-in text followed by underlined red agreement text. Taps on it go to
        // UnicomCdmaNoticeClickListener.
        noticeView.setText(Html.fromHtml("<font color='#999999'>" + getStringRes(R.string.woyiyuedu_tongyi) + "</font><u><font color='#cb0b3e'>" + getStringRes(R.string.guanyuchong_yueding) + "</font></u>"));

        // The agreement checkbox and notice are shown only when RechargeAlertUrl is non-empty; a
        // null or empty value hides both.
        if (rechargeAlertUrl != null && rechargeAlertUrl.length() > 0){
            agreementBox.setVisibility(View.VISIBLE);
            noticeView.setVisibility(View.VISIBLE);
        }
        else{
            agreementBox.setVisibility(View.GONE);
            noticeView.setVisibility(View.GONE);
        }

        Intent i = getIntent();
        url = i.getStringExtra("url");
        key = i.getStringExtra("key");
        source = i.getStringExtra("source");
        // channel is a required extra: it is dereferenced below without a null check.
        channel = i.getStringExtra("channel");

        inflater = LayoutInflater.from(this);

        goodsSpinner = (Spinner)findViewById(R.id.goods_spinner);
        loadingLayout = (LinearLayout)findViewById(R.id.charge_loading);
        loadingLayout.setVisibility(View.VISIBLE);
        payButton = (Button)findViewById(R.id.pay);
        priceView = (TextView)findViewById(R.id.price);
        titleView = (TextView)findViewById(R.id.set_title);
        payTypeLabel = (TextView)findViewById(R.id.payImg);
        morePayTypeView = (TextView)findViewById(R.id.morePayType);
        morePayTypeView.setOnClickListener(clickListener);
        tipView = (TextView)findViewById(R.id.message_charge_tip);
        // The comparison ignores case, so "cdma" and "Wcdma" also match.
        if (channel.equalsIgnoreCase("CDMA")) {
            channelKey = cdmaPort;

            titleView.setText(getStringRes(R.string.dianxin_chongzhi));
            payTypeLabel.setText(getStringRes(R.string.dianxin_chongzhi));
        } else if (channel.equalsIgnoreCase("WCDMA")) {
            channelKey = wcdmaPort;

            titleView.setText(getStringRes(R.string.liantong_chongzhi));
            payTypeLabel.setText(getStringRes(R.string.liantong_chongzhi));
        }
        titleView.setOnClickListener(clickListener);

        payButton.setOnClickListener(clickListener);

        Logger.info("请求前");

        // The goods request uses "g" with an empty service id; startCharge later uses the same
        // format with "c" and the chosen id.
        requestUrl = String.format(UrlConstants.chargeFormat, "g", channelKey, "");
        submitTask(new GoodsLoadCallback(this));

        noticeView.setOnClickListener(new UnicomCdmaNoticeClickListener(this));

        goodsSpinner.setOnItemSelectedListener(new GoodsSelectListener(this));

        IntentFilter filter = new IntentFilter();
        filter.addAction("SENT_SMS_ACTION");
        filter.addAction("DELIVERED_SMS_ACTION");
        // Registered here and unregistered in onDestroy, which ignores a failure to unregister.
        registerReceiver(smsReceiver, filter);
    }

    static CheckBox getAgreementBox(UnicomCdmaMessageChargeActivity act) {
        return act.agreementBox;
    }

    /**
     * The positive button runs ConfirmClickListener; the negative button has no listener and only
     * dismisses the dialog.
     */
    public final void showConfirmDialog(String message, String detail) {
        AlertDialogBuilder dialog = new AlertDialogBuilder(this);
        dialog.setTitle(message);
        dialog.setMessage(detail);
        dialog.setPositiveButton(getStringRes(R.string.queren), new ConfirmClickListener(this));
        dialog.setNegativeButton(getStringRes(R.string.quxiao), null);
        dialog.show();
    }

    static String getRechargeAlertUrl(UnicomCdmaMessageChargeActivity act) {
        return act.rechargeAlertUrl;
    }

    /**
     * Clears the dialog message, then formats the charge request from channelKey and
     * selectedServiceId. It records the same two values with statPage and submits SmsSendCallback
     * to send the request.
     */
    static void startCharge(UnicomCdmaMessageChargeActivity act) {
        if (act.loadingDialog != null) {
            act.loadingDialog.setMessage("");
        }
        act.pendingText = String.format(UrlConstants.chargeFormat, "c", act.channelKey, act.selectedServiceId);
        act.statPage("UnicomCdmaMessageCharge", act.channelKey, act.selectedServiceId, act.source, "", act.statInfo.pageId);
        act.submitTask(new SmsSendCallback(act));
    }

    public final void sendSms() {
        TelephonyManager phoneMgr = (TelephonyManager)this.getSystemService(TELEPHONY_SERVICE);
        // A device with no phone radio gets a toast and nothing is sent; the loading layout is not
        // shown in that case.
        if (phoneMgr.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE){
            Toast.makeText(this, getStringRes(R.string.gaishebei_buneng_faduanxin), Toast.LENGTH_SHORT).show();
            return;
        }
        loadingLayout.setVisibility(View.VISIBLE);
        SmsManager smsManager = SmsManager.getDefault();
        // divideMessage splits a body longer than one SMS into parts. Each part is sent with the
        // same two PendingIntents, so the receiver can get one sent and one delivered broadcast
        // per part.
        List<String> texts = smsManager.divideMessage(smsBody);
        Intent sentIntent = new Intent("SENT_SMS_ACTION");
        sentIntent.putExtra("to", smsNumber);
        // Request codes 0 and 1 give the two PendingIntents separate identities, and
        // FLAG_UPDATE_CURRENT replaces the "to" extra if a matching PendingIntent already exists.
        PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, sentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent deliveredIntent = new Intent("DELIVERED_SMS_ACTION");
        deliveredIntent.putExtra("to", smsNumber);
        PendingIntent deliverPI = PendingIntent.getBroadcast(this, 1, deliveredIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Any exception ends the loop without a message, so later parts are not sent and the
        // loading layout stays visible.
        try {
            for (String s : texts) {
                smsManager.sendTextMessage(smsNumber, null, s, sentPI, deliverPI);
            }
        }
        catch(Exception ex){

        }
    }

    /**
     * Hides the loading layout and opens the messaging app on an smsto: address with sms_body
     * prefilled, so the user sends the message manually.
     */
    public final void openSmsApp(){
        loadingLayout.setVisibility(View.GONE);
        Uri uri = Uri.parse("smsto:" + smsNumber);
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.putExtra("sms_body", smsBody);
        startActivityForResult(it, 0);
    }

    static String resolveString(UnicomCdmaMessageChargeActivity act, int strId){
        return act.getStringRes(strId);
    }

    /**
     * 填充商品列表
     */
    static void populateGoods(UnicomCdmaMessageChargeActivity act) {
        // Each element is read with opt getters, so a missing ServiceId or Display becomes "" and
        // a missing Amount becomes 0. The lists are appended to and never cleared, so a second
        // call adds the items again.
        JSONObject o = null;
        ChargeGoods goods = null;
        act.loadingLayout.setVisibility(View.GONE);
        for (int i = 0; i < act.goodsArray.length(); i++) {
            o = act.goodsArray.optJSONObject(i);
            goods = new ChargeGoods();
            goods.serviceId = o.optString("ServiceId");
            goods.amount = o.optInt("Amount");
            goods.display = o.optString("Display");

            act.serviceIds.add(goods.serviceId);
            act.goodsAmounts.add(goods.amount);
            act.goodsDisplays.add(goods.display);
            act.goodsItems.add(goods);
        }

        ArrayAdapter adapter = new ArrayAdapter(act, android.R.layout.simple_spinner_item, act.goodsDisplays);
        act.goodsSpinner.setAdapter(adapter);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        act.goodsSpinner.setSelection(0);
        // Shows the first item's amount in red. For goods
        // [{"ServiceId":"a","Amount":100,"Display":"x"}], it shows the chongzhi_qidianbi_red text,
        // a red 100, then dian_one. An empty goodsArray makes get(0) throw
        // IndexOutOfBoundsException.
        act.priceView.setText(Html.fromHtml(act.getStringRes(R.string.chongzhi_qidianbi_red) + "<font color='#cb0b3e'>" + act.goodsAmounts.get(0) + "</font>" + act.getStringRes(R.string.dian_one)));
    }

    protected void onDestroy() {
        super.onDestroy();
        try{
            unregisterReceiver(smsReceiver);
        }
        catch (Exception ex){}
    }

    static LoadingDialog getLoadingDialog(UnicomCdmaMessageChargeActivity act) {
        return act.loadingDialog;
    }

    /**
     * Private; the static resolveString gives other classes access to it.
     */
    private String getStringRes(int id) {
        return getResources().getString(id);
    }
}
