/*
 * Runs a top-up screen that pays through Alipay, by shortcut or by card. onCreate reads the pay
 * URL, pay key and source from the intent and picks a default RMB amount (shown as 100 times that
 * many Qidian coins). It also binds a payment helper and presenter to the charge-info URL and
 * wires listener objects to the views. parseGoodsData later fills the goods grid and swaps the
 * loading bar for the content, while the charge button leads to startCharge, which either starts
 * PayInfoThread or opens the pay URL. The static accessors at the end let the listener, handler
 * and thread classes reach this activity's private state: chargeParams, defaultAmount, goodsList
 * and the views.
 */
package com.jaltelio.QDReader.alipaysmart;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.config.FlowLayoutParams;
import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.network.PaymentBase;
import com.jaltelio.QDReader.network.PaymentConfig;
import com.jaltelio.QDReader.core.network.HttpClientHolder;
import com.jaltelio.QDReader.core.network.ResponseHolder;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.dialog.LoadingDialog;
import com.jaltelio.QDReader.ui.state.AppState;
import com.jaltelio.QDReader.ui.widget.CheckAwardsPopup;
import com.quararex.cloudary.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmartAlipayActivity extends BaseActivity
{
    /**
     * Made visible by parseGoodsData at the same moment loadingLayout is hidden.
     */
    private ScrollView alipayContainer;
    private TextView chargeNoticeView;
    private TextView moneyNumView;
    private TextView qidianBiNumView;
    private TextView chargeBackView;
    private TextView chargeInfoView;
    private TextView payImgView;
    private TextView morePayTypeView;
    private TextView gridItemInfoView;

    private GridView payGridView;

    private Button startChargeButton;

    private EditText chargeOtherInput;

    /**
     * Intent extra "key"; a null key becomes the shortcut key in onCreate, and its value decides
     * isShortcut and the pay type label.
     */
    private String payKey;
    /**
     * Intent extra "url"; handed unchanged to startChargeTask on the shortcut path, or opened with
     * its {amount} placeholder replaced on the other path.
     */
    private String payUrl;
    private String payTypeName;
    private String sourceValue;
    /**
     * RMB amount as an integer string, also treated as the current selection; onCreate parses it
     * with Integer.parseInt, so a non-integer value throws there.
     */
    private String defaultAmount;
    /**
     * Always assigned together with defaultAmount, both in onCreate and in setDefaultAmount.
     */
    private String amountValue;
    private LayoutInflater inflater;

    /**
     * Raw list of GoodsItem; parseGoodsData appends to it without clearing, so each call adds its
     * items after any earlier ones.
     */
    private List goodsList = new ArrayList();
    private List payTypeList = new ArrayList();

    private GoodsAdapter goodsAdapter;

    /**
     * Created once, with the same config name, helper and loading layout that PaymentConfig.bind
     * and the grid loading use.
     */
    private CheckAwardsPopup payPresenter;
    /**
     * Current selection: startCharge reads its amount, and requestPayInfo reads channel,
     * description and amount for the order request.
     */
    private ChargeParams chargeParams;
    /**
     * True only when payKey equals the shortcut key, ignoring case; startCharge uses it to choose
     * between the two pay paths.
     */
    private boolean isShortcut = false;

    private int orangeColor;
    private int textColor;

    private PaymentBase paymentHelper;
    private CheckBox agreementCheckBox;
    private boolean chargeInProgress = false;
    private LoadingDialog loadingDialog;

    /**
     * requestPayInfo posts message 722 through this handler when the server reports Result 0.
     */
    private Handler handler = new ChargeHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call precedes it.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.charge_activity_layout);
        inflater = (LayoutInflater) this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        payUrl = getIntent().getStringExtra("url");
        payKey = getIntent().getStringExtra("key");
        sourceValue = getIntent().getStringExtra("source");

        // The config value arrives as a number; "0" means no amount was configured.
        String defaultAmount = String.valueOf(AppState.getInstance().getPayConfig().defaultAmount);
//        未获取到默认金额时，默认充值50元
        if (defaultAmount.equals("0"))
            this.defaultAmount = this.amountValue = "50";
        else
            this.defaultAmount = this.amountValue = defaultAmount;

        loadingLayout = (LinearLayout) findViewById(R.id.loadingBar);
        loadingDialog = new LoadingDialog(this, R.style.loadingDialog);

        chargeBackView = (TextView) findViewById(R.id.charge_back);
        agreementCheckBox = (CheckBox)findViewById(R.id.checker);
        chargeOtherInput = (EditText) findViewById(R.id.chargeOther);
        chargeInfoView = (TextView) findViewById(R.id.chargeInfoText);

        startChargeButton = (Button) findViewById(R.id.startChargeBtn);
        qidianBiNumView = (TextView) findViewById(R.id.chargeQidianBiNum);
        moneyNumView = (TextView) findViewById(R.id.chargeMoneyNum);
        // Qidian coins are the RMB amount times 100, e.g. "50" shows 5000 coins and 50 yuan.
        updateAmountTexts(String.valueOf(Integer.parseInt(this.defaultAmount) * 100), this.defaultAmount);
        payImgView = (TextView) findViewById(R.id.payImg);
        // payTypeName is still unset here; the label is set again at the end of onCreate once
        // payKey is resolved.
        payImgView.setText(payTypeName);
        morePayTypeView = (TextView) findViewById(R.id.morePayType);
        payGridView = (GridView) findViewById(R.id.gridview);
        alipayContainer = (ScrollView) findViewById(R.id.alipay_container);

        gridItemInfoView = (TextView) findViewById(R.id.grid_item_info);
        FlowLayoutParams layoutParams = new FlowLayoutParams(this);
        // Read from the flow config and handed to the helper classes through getRechargeAlertUrl.
        rechargeAlertUrl = layoutParams.getConfig("RechargeAlertUrl");

        chargeNoticeView = (TextView) findViewById(R.id.charge_notice);
        // Gray lead-in text followed by underlined red agreement text; tapping the whole view runs
        // ChargeNoticeListener.
        chargeNoticeView.setText(Html.fromHtml(
                "<font color='#999999'>" + getStringById(R.string.woyiyuedu_tongyi) +
                "</font><u><font color='#cb0b3e'>" + getStringById(R.string.guanyuchong_yueding) +
                "</font></u>"));

        titleLayout = (LinearLayout) findViewById(R.id.charge_title_layout);

        titleNameView = (TextView) findViewById(R.id.charge_title_name);
        titleLogoView = (ImageView) findViewById(R.id.charge_title_logo);
        titleMoreView = (TextView) findViewById(R.id.charge_title_more);
        titleInfoView = (TextView) findViewById(R.id.charge_title_info);

        chargeNoticeView.setOnClickListener(new ChargeNoticeListener(this));

        chargeBackView.setOnClickListener(new BackClickListener(this));

        // Uses the same listener type as the back button.
        morePayTypeView.setOnClickListener(new BackClickListener(this));

        startChargeButton.setOnClickListener(new ChargeButtonListener(this));

        chargeOtherInput.setOnTouchListener(new ChargeOtherTouchListener(this));
        chargeOtherInput.addTextChangedListener(new ChargeOtherTextWatcher(this));

        payGridView.setOnItemClickListener(new GoodsItemClickListener(this));

        titleMoreView.setOnClickListener(new TitleMoreListener(this));

        boolean wasShortcut = isShortcut;
        textColor = getThemeColor(R.attr.qd_text_color_new_add_one);
        orangeColor = getResources().getColor(R.color.orange_yellow);
        
        if (paymentHelper == null)
        {
            // Built only when no helper exists yet; the same instance goes to the presenter and to
            // PaymentConfig.bind.
            paymentHelper = new PaymentHelper(this);
        }
        
        String configName = String.format(UrlConstants.chargeInfoUrl);
        if (payPresenter == null)
        {
            payPresenter = new CheckAwardsPopup(configName, paymentHelper, loadingLayout);
        }
        PaymentConfig.bind(configName, paymentHelper, false);

        int initPrice = Integer.parseInt(this.defaultAmount);
        chargeParams = new ChargeParams();
        // Description and title carry the coin count, e.g. 50 yuan gives "5000" followed by each
        // string resource's suffix.
        chargeParams.setDescription(String.valueOf(initPrice * 100) + getStringById(R.string.dian_one));
        chargeParams.setAmount(this.defaultAmount);
        chargeParams.setTitle(String.valueOf(initPrice * 100) + getStringById(R.string.qidianbi));

        // With no key in the intent, the screen falls back to the Alipay shortcut.
        if (this.payKey == null)
        {
            this.payKey = "g_4_alipay_shortcut";
        } 

        // The three key checks compare against different strings, so at most one matches; an
        // unknown key leaves payTypeName unset and the title views as the layout defines them.
        if (this.payKey.equalsIgnoreCase("g_4_alipay_shortcut"))
        {
            isShortcut = true;
            payTypeName = "支付宝";
            titleLogoView.setBackgroundResource(R.drawable.zhifubao_logo_icon);
            titleNameView.setText("");
        }
        else
            isShortcut = false;

        if (this.payKey.equalsIgnoreCase("g_1_alipay_creditcard"))
        {
            payTypeName = "信用卡";
            titleLogoView.setVisibility(View.GONE);
            titleNameView.setText("信用卡");
        }

        if (this.payKey.equalsIgnoreCase("g_1_alipay_debitcard"))
        {
            payTypeName = "储蓄卡";
            titleLogoView.setVisibility(View.GONE);
            titleNameView.setText("储蓄卡");
        }
        payImgView.setText(payTypeName);

        if (this.defaultAmount == null || this.defaultAmount.equals(""))
            this.defaultAmount = "50";
    }

    public final void startChargeTask(String chargeUrl)
    {
        // Returns as soon as the thread is started; the result is handled by PayInfoThread.
        PayInfoThread infoThread = new PayInfoThread(this, chargeUrl);
        infoThread.start();
    }

    private void startCharge()
    {
        // Both a non-empty amount and a ticked agreement box are needed; when both fail, the
        // agreement toast wins because it is checked first.
        if (chargeParams.getAmount() != null && !"".equals(chargeParams.getAmount())
                && agreementCheckBox.isChecked())
        {
            if (isShortcut)
            {
                // Shown only if not already on screen, so repeated taps do not reopen it.
                if (loadingDialog != null && !loadingDialog.isShowing())
                {
                    loadingDialog.showLoading("");
                }
                startShortcutPay(new ShortcutPayCallback(this));
            }
            else
            {
                String url = payUrl;
                // With a null or empty payUrl nothing opens on this path, though the event below
                // is still tracked.
                if (url != null && !"".equals(url))
                {
                    String amount = chargeParams.getAmount();
                    // 链接中的 {amount} 占位符替换为所选金额
                    openPayUrl(url.contains("{amount}") ? url.replace("{amount}", amount) : url);
                }
            }
            // Tracked on both pay paths whenever validation passes, with the pay key embedded in
            // the event label.
            trackEvent(sourceValue, chargeParams.getAmount(), "",
                    "Charge(Alipay" + payKey + ")", "", String.valueOf(sortProvider.getUserId()));
        }
        else if (!agreementCheckBox.isChecked())
        {
            Toast.makeText(this, getStringById(R.string.yuedu_bing_tongyitiaokuan), Toast.LENGTH_LONG).show();
        }
        else
        {
            Toast.makeText(this, getStringById(R.string.xuanzhe_chongzhi_jiner), Toast.LENGTH_LONG).show();
        }
    }

    private void parseGoodsData(JSONObject json)
    {
        try
        {
            String goodsTip = json.optString("GoodsTip");
            String tipsUrl = json.optString("TipsUrl");
            // The tip appears only when both fields are present and neither holds the literal text
            // "null".
            if (goodsTip.length() > 0 && !goodsTip.equalsIgnoreCase("null")
                    && tipsUrl.length() > 0 && !tipsUrl.equalsIgnoreCase("null"))
            {
                titleInfoView.setText(Html.fromHtml(goodsTip));
                titleInfoView.setOnClickListener(new TipsClickListener(this, tipsUrl));
                titleInfoView.setVisibility(View.VISIBLE);
            }

            // If "Data" is missing, optJSONArray gives null and data.length() throws; the catch
            // logs it and the loading bar stays visible.
            JSONArray data = json.optJSONArray("Data");
            for (int i = 0; i < data.length(); i++)
            {
                JSONObject goodsJson = data.optJSONObject(i);
                GoodsItem item = new GoodsItem();
                // optInt gives 0 for absent fields, so such items carry zero amounts.
                item.amount = goodsJson.optInt("Amount");
                item.rmbAmount = goodsJson.optInt("RMBAmount");
                item.qdAmount = goodsJson.optInt("QDAmount");
                item.display = goodsJson.optString("Display");
                item.goodsInfo = goodsJson.optString("GoodsInfo");
                item.goodsId = goodsJson.optString("GoodsId");
                goodsList.add(item);
            }

            // The adapter is created only after goodsList is filled, then the info line is matched
            // to the default amount.
            goodsAdapter = new GoodsAdapter(this);
            payGridView.setAdapter(goodsAdapter);
            refreshGridItemInfo();
            loadingLayout.setVisibility(View.GONE);
            alipayContainer.setVisibility(View.VISIBLE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private String requestPayInfo()
    {
        String channel = "";
        String description = "";
        String amount = "";
        // Without chargeParams, the request is sent with empty channel, description and amount.
        if (chargeParams != null)
        {
            channel = chargeParams.getChannel();
            description = chargeParams.getDescription();
            amount = chargeParams.getAmount();
        }

        ResponseHolder response = HttpClientHolder.request(this, String.format(
                UrlConstants.payInfoFormat, channel, description, amount));

        try
        {
            // Only a successful response with Result 0 yields the Data string, after message 722
            // is posted; any other outcome or exception returns null.
            if (response.isSuccess())
            {
                JSONObject json = response.getJson();
                int result = json.optInt("Result");
                if (result == 0)
                {
                    handler.sendEmptyMessage(722);
                    return json.optString("Data");
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    private void updateAmountTexts(String qdAmount, String rmbAmount)
    {
        // Both numbers are drawn in the same red, #cb0b3e, with the unit text after them.
        qidianBiNumView.setText(Html.fromHtml(
                "<font color='#cb0b3e'>" + qdAmount + "</font>" + getStringById(R.string.dian_one)));
        moneyNumView.setText(Html.fromHtml(
                getStringById(R.string.chongzhi) + "<font color='#cb0b3e'>" + rmbAmount + "</font>元"));
    }

    private void refreshGridItemInfo()
    {
        // Matches items by comparing rmbAmount as text with defaultAmount, e.g. "50" matches an
        // item with RMBAmount 50; if several match, the last one's info wins.
        if (defaultAmount != null && !defaultAmount.equalsIgnoreCase(""))
        {
            Iterator iter = goodsList.iterator();
            while (iter.hasNext())
            {
                GoodsItem item = (GoodsItem) iter.next();
                if (String.valueOf(item.rmbAmount).equalsIgnoreCase(defaultAmount))
                {
                    gridItemInfoView.setText(item.goodsInfo);
                }
            }
        }

        // toString never returns null, so visibility depends on whether any text, including text
        // from an earlier call, is present.
        String content = gridItemInfoView.getText().toString();
        if (content != null && content.length() > 0)
            gridItemInfoView.setVisibility(View.VISIBLE);
        else
            gridItemInfoView.setVisibility(View.GONE);
    }

    private String getStringById(int rid)
    {
        return this.getResources().getString(rid);
    }

    private TextView titleNameView;
    /**
     * Shown by parseGoodsData only when a tip and its URL are both present.
     */
    private TextView titleInfoView;
    private ImageView titleLogoView;
    private TextView titleMoreView;
    private LinearLayout titleLayout;
    private LinearLayout loadingLayout;
    private String rechargeAlertUrl;
    /**
     * Set by startShortcutPay and read back by the helper classes through getShortcutPayCallback.
     */
    private ShortcutPayCallback shortcutPayCallback;

    /**
     * Quick pay through the pay app: the order is fetched on its own thread (PayInfoThread); the
     * callback hears how the payment ended. Without the pay app the pay page opens instead.
     */
    private void startShortcutPay(ShortcutPayCallback callback)
    {
        // Stored before the task starts, so the callback is already in place when the thread
        // begins.
        shortcutPayCallback = callback;
        startChargeTask(payUrl);
    }

    // Accessors used by the listener, handler and thread classes of this screen.
    static String requestPayInfo(SmartAlipayActivity activity)
    {
        return activity.requestPayInfo();
    }

    static void parseGoodsData(SmartAlipayActivity activity, JSONObject json)
    {
        activity.parseGoodsData(json);
    }

    static void startCharge(SmartAlipayActivity activity)
    {
        activity.startCharge();
    }

    static void updateAmountTexts(SmartAlipayActivity activity, String qdAmount, String rmbAmount)
    {
        activity.updateAmountTexts(qdAmount, rmbAmount);
    }

    static void refreshGridItemInfo(SmartAlipayActivity activity)
    {
        activity.refreshGridItemInfo();
    }

    static String getStringById(SmartAlipayActivity activity, int rid)
    {
        return activity.getStringById(rid);
    }

    static ChargeParams getChargeParams(SmartAlipayActivity activity)
    {
        return activity.chargeParams;
    }

    static List getGoodsList(SmartAlipayActivity activity)
    {
        // Returns the field itself, so callers work on the same list the adapter displays.
        return activity.goodsList;
    }

    static GoodsAdapter getGoodsAdapter(SmartAlipayActivity activity)
    {
        return activity.goodsAdapter;
    }

    static String getDefaultAmount(SmartAlipayActivity activity)
    {
        return activity.defaultAmount;
    }

    /** Returns the value it stores. */
    static String setDefaultAmount(SmartAlipayActivity activity, String amount)
    {
        // Only these two fields change; chargeParams and the amount texts are left untouched by
        // this method.
        activity.defaultAmount = activity.amountValue = amount;
        return amount;
    }

    static EditText getChargeOtherInput(SmartAlipayActivity activity)
    {
        return activity.chargeOtherInput;
    }

    static String getRechargeAlertUrl(SmartAlipayActivity activity)
    {
        return activity.rechargeAlertUrl;
    }

    static LoadingDialog getLoadingDialog(SmartAlipayActivity activity)
    {
        return activity.loadingDialog;
    }

    static LinearLayout getLoadingLayout(SmartAlipayActivity activity)
    {
        return activity.loadingLayout;
    }

    static Handler getHandler(SmartAlipayActivity activity)
    {
        // The same handler that requestPayInfo posts message 722 to.
        return activity.handler;
    }

    static TextView getTitleInfoView(SmartAlipayActivity activity)
    {
        return activity.titleInfoView;
    }

    static LayoutInflater getInflater(SmartAlipayActivity activity)
    {
        return activity.inflater;
    }

    static int getTextColor(SmartAlipayActivity activity)
    {
        return activity.textColor;
    }

    static int getOrangeColor(SmartAlipayActivity activity)
    {
        return activity.orangeColor;
    }

    static ShortcutPayCallback getShortcutPayCallback(SmartAlipayActivity activity)
    {
        return activity.shortcutPayCallback;
    }
}
