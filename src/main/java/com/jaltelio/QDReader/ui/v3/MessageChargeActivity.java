/*
 * Mobile-phone recharge screen where the user picks a goods item in a spinner, types a phone
 * number and submits a charge. onCreate reads RechargeAlertUrl from ConfigStore to decide whether
 * the agreement checkbox and notice are shown, wires the views to listener objects, and submits a
 * LastFileClickListener task. loadGoods fills four parallel lists from goodsArray and binds the
 * spinner. onPayClick checks the agreement and payChannel, then builds orderUrl and calls
 * submitCharge through one of two channel paths. The static helpers let other classes in the
 * package reach private members.
 */
package com.jaltelio.QDReader.ui.v3;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.common.ConfigStore;
import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.model.ChargeGoods;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.dialog.LoadingDialog;
import com.quararex.cloudary.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageChargeActivity extends BaseActivity {
    LinearLayout chargeLoading;
    // 提交
    Button payButton;
    EditText mobileNumEdit;
    // 商品
    Spinner goodsSpinner;
    TextView chargeTipText;
    TextView priceText;
    LinearLayout walletLayout;
    LayoutInflater inflater;
    TextView titleView;
    private TextView payImgText;
    private TextView morePayTypeText;
    String payChannel;
    String source;
    String sourceUrl;
    String orderUrl;
    String chargeTip;
    private String channel;
    /**
     * Created when the activity is constructed, holding a reference to this activity.
     */
    Handler handler = new ChargeHandler(this);
    /**
     * These four lists run in parallel, one element per goods entry at the same index; loadGoods
     * only appends to them, so a second call duplicates every entry.
     */
    ArrayList goodsIds = new ArrayList();
    ArrayList goodsAmounts = new ArrayList();
    ArrayList goodsDisplays = new ArrayList();
    ArrayList goodsList = new ArrayList();
    // 商品id
    String goodsId;
    // 商品索引
    int goodsIndex;
    /**
     * Despite the name, onCreate stores a formatted chargeOrderUrl string here, not a phone
     * number.
     */
    String mobileNumber;
    JSONArray goodsArray;
    View.OnClickListener clickListener = new SearchClickListener(this);
    private CheckBox agreeCheck;
    private String rechargeAlertUrl;
    private TextView chargeNoticeText;
    /**
     * Stays null until onPayClick first creates it, so getLoadingDialog returns null before the
     * first pay click.
     */
    private LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.message_charge_layout);

        ConfigStore cs = new ConfigStore(this);
        rechargeAlertUrl = cs.getString("RechargeAlertUrl");
        agreeCheck = (CheckBox) findViewById(R.id.checker);
        chargeNoticeText = (TextView) findViewById(R.id.charge_notice);
        chargeNoticeText.setText(Html.fromHtml("<font color='#999999'>" + getResString(R.string.woyiyuedu_tongyi) + "</font><u><font color='#cb0b3e'>" + getResString(R.string.guanyuchong_yueding) + "</font></u>"));

        // A missing or empty URL hides both the checkbox and the agreement notice.
        if (rechargeAlertUrl == null || rechargeAlertUrl.length() <= 0) {
            agreeCheck.setVisibility(View.GONE);
            chargeNoticeText.setVisibility(View.GONE);
        } else {
            agreeCheck.setVisibility(View.VISIBLE);
            chargeNoticeText.setVisibility(View.VISIBLE);
        }

        source = getIntent().getStringExtra("source");
        channel = getIntent().getStringExtra("channel");

        inflater = LayoutInflater.from(this);
        titleView = (TextView) findViewById(R.id.set_title);
        walletLayout = (LinearLayout) findViewById(R.id.wo_layout);
        mobileNumEdit = (EditText) findViewById(R.id.mobileNum);
        mobileNumEdit.setVisibility(View.VISIBLE);

        goodsSpinner = (Spinner) findViewById(R.id.goods_spinner);
        payButton = (Button) findViewById(R.id.pay);
        chargeTipText = (TextView) findViewById(R.id.message_charge_tip);
        priceText = (TextView) findViewById(R.id.price);
        chargeLoading = (LinearLayout) findViewById(R.id.charge_loading);
        chargeLoading.setVisibility(View.VISIBLE);
        payImgText = (TextView) findViewById(R.id.payImg);
        payImgText.setText(getResources().getString(R.string.yidong_huafei_chongzhi));
        morePayTypeText = (TextView) findViewById(R.id.morePayType);
        titleView.setText(getResources().getString(R.string.yidong_huafei_chongzhi));

        titleView.setOnClickListener(clickListener);
        payButton.setOnClickListener(clickListener);
        morePayTypeText.setOnClickListener(clickListener);
        // Formats chargeOrderUrl with "g" and two empty strings.
        mobileNumber = String.format(UrlConstants.chargeOrderUrl, "g", "", "");
        submitTask(new LastFileClickListener(this));

        chargeNoticeText.setOnClickListener(new FeedbackClickListener(this));

        goodsSpinner.setOnItemSelectedListener(new FileScanHandler(this));
    }

    private String getResString(int rID) {
        return getResources().getString(rID);
    }

    static String getRechargeAlertUrl(MessageChargeActivity messageChargeActivity) {
        return messageChargeActivity.rechargeAlertUrl;
    }

    static LoadingDialog getLoadingDialog(MessageChargeActivity messageChargeActivity) {
        return messageChargeActivity.loadingDialog;
    }

    static String getResStringForActivity(MessageChargeActivity messageChargeActivity, int rID) {
        return messageChargeActivity.getResString(rID);
    }

    // 加载商品
    static void loadGoods(MessageChargeActivity messageChargeActivity) {
        // goodsArray must already be set and every entry must be a JSON object, or this loop
        // throws NullPointerException.
        for (int i = 0; i < messageChargeActivity.goodsArray.length(); i++) {
            JSONObject gArray = messageChargeActivity.goodsArray.optJSONObject(i);
            ChargeGoods itemGoods = new ChargeGoods();
            itemGoods.goodsId = gArray.optString("GoodsId");
            itemGoods.amount = gArray.optInt("Amount");
            itemGoods.display = gArray.optString("Display");

            messageChargeActivity.goodsIds.add(itemGoods.goodsId);
            // Amount is stored as a boxed int; an entry without the key gets 0 from optInt.
            messageChargeActivity.goodsAmounts.add(itemGoods.amount);
            messageChargeActivity.goodsDisplays.add(itemGoods.display);
            messageChargeActivity.goodsList.add(itemGoods);
        }

        // The adapter is backed by goodsDisplays itself, so the spinner shows the display strings
        // in goods order.
        ArrayAdapter<String> chargeAdapter = new ArrayAdapter<String>(messageChargeActivity, android.R.layout.simple_spinner_item,
                messageChargeActivity.goodsDisplays);
        messageChargeActivity.goodsSpinner.setAdapter(chargeAdapter);
        chargeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Selects the first goods entry after binding.
        messageChargeActivity.goodsSpinner.setSelection(0);
    }

    /**
     * Checks run in a fixed order: the agreement checkbox, then a null payChannel, then the
     * channel branch; sourceUrl holds the typed phone number.
     */
    static void onPayClick(MessageChargeActivity messageChargeActivity) {
        // This check runs whether or not the checkbox is visible, and it shows a toast and stops
        // when the box is unchecked.
        if (!messageChargeActivity.agreeCheck.isChecked()) {
            Toast.makeText(messageChargeActivity, messageChargeActivity.getResString(R.string.yuedu_bing_tongyitiaokuan), Toast.LENGTH_LONG).show();
            return;
        }
        messageChargeActivity.sourceUrl = messageChargeActivity.mobileNumEdit.getText().toString();
        // A null payChannel returns without any message.
        if(messageChargeActivity.payChannel==null) return;
        // Channel "100200" skips the phone-number check, so an empty field still builds
        // rdoChargeUrl with "" as the third argument, and the method returns without the loading
        // dialog or the follow-up task.
        if(messageChargeActivity.payChannel.equals("100200")) {
            messageChargeActivity.orderUrl = String.format(UrlConstants.rdoChargeUrl, new Object[]{"c", messageChargeActivity.payChannel, messageChargeActivity.sourceUrl});
            // The recharge alert is shown before submitCharge is called.
            messageChargeActivity.showRechargeAlert(messageChargeActivity.orderUrl);
            messageChargeActivity.submitCharge("RDOCharge", messageChargeActivity.payChannel, "", messageChargeActivity.source, "", messageChargeActivity.accountInfo.userName);
            return;
        } else if (messageChargeActivity.sourceUrl == null || messageChargeActivity.sourceUrl.equals("")) {
            Toast.makeText(messageChargeActivity, messageChargeActivity.getResString(R.string.forget_pwd_input_phone_edit_hint), Toast.LENGTH_LONG).show();
            return;
        }
        // The dialog is created lazily on the first pay click that reaches this point and is
        // reused afterwards.
        if (messageChargeActivity.loadingDialog == null) {
            messageChargeActivity.loadingDialog = new LoadingDialog(messageChargeActivity, R.style.loadingDialog);
        }
        messageChargeActivity.loadingDialog.setMessage("");
        // The order URL uses the "c" mode with the channel and the typed number, for example
        // channel "A" and number "123" give the arguments "c", "A", "123".
        messageChargeActivity.orderUrl = String.format(UrlConstants.chargeOrderUrl, new Object[]{"c", messageChargeActivity.payChannel, messageChargeActivity.sourceUrl});
        messageChargeActivity.submitCharge("YdMessageCharge", messageChargeActivity.payChannel, messageChargeActivity.sourceUrl, messageChargeActivity.source, "", messageChargeActivity.accountInfo.userName);
        // Runs after submitCharge, so the order submission is started before this task.
        messageChargeActivity.submitTask(new FileItemClickListener(messageChargeActivity));
    }
}
