/*
 * Runs a screen for topping up an account with a mobile phone prepaid card. onCreate builds the
 * form, wires a listener object to each control and fetches the product list from baseUrl.
 * parseChargeData turns a JSON reply into operator groups and their products, and
 * selectOperatorTab picks a group, restores or resets the chosen amount and fills the grid. The
 * shared selection state (selectedIndex, selectedAmount, selectedGoodsId, radioType, operatorName)
 * is read by showChargeConfirmDialog and startCharge, which saves it and sends the card number and
 * password. selectOperatorTab has no group to switch to until parseChargeData has filled groupIds
 * and groupMap.
 */
package com.jaltelio.QDReader.ui.v3;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.common.ConfigStore;
import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.network.ResponseListener;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.dialog.LoadingDialog;
import com.jaltelio.QDReader.ui.state.AppState;
import com.jaltelio.QDReader.ui.widget.AlertDialogBuilder;
import com.jaltelio.QDReader.ui.widget.CheckAwardsPopup;
import com.quararex.cloudary.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Form state lives in private fields; the static helpers below read or write them on a given
 * instance for the listener objects, which onCreate builds with this activity as their constructor
 * argument.
 */
public class MobileCardChargeActivity extends BaseActivity {
    private LoadingDialog loadingDialog;
    private TextView backText;
    private EditText cardNumberInput;
    private EditText passwordInput;
    private Button startChargeButton;
    private TextView gridTitleText;
    private GridView gridView;
    /**
     * Kept as a string so it can be compared with each product's Amount string;
     * showChargeConfirmDialog later parses it with Integer.parseInt, so it must hold digits by
     * then.
     */
    private String selectedAmount;
    private String selectedGoodsId;
    private String operatorName;
    private LinearLayout yidongLayout;
    private LinearLayout liantongLayout;
    private LinearLayout dianxinLayout;
    private TextView yidongText;
    private TextView liantongText;
    private TextView dianxinText;
    private int normalTextColor;
    private int highlightColor;
    private ProductGridAdapter gridAdapter;
    private LinearLayout loadingBar;
    private ResponseListener chargeCallback;
    private ResponseListener restartCallback;
    /**
     * Formatted once with no arguments; it is the address of the initial product request and the
     * prefix of every chargeUrl.
     */
    private String baseUrl = String.format(UrlConstants.cardChargeUrl);
    private String chargeUrl;
    /**
     * Group Ids in the order the JSON lists them, so tab position i maps to the i-th entry;
     * groupMap finds the ChargeGroup for each Id.
     */
    private List groupIds = new ArrayList();
    /**
     * Position of the chosen product inside the current group's product list.
     */
    private int selectedIndex;
    private Map groupMap = new HashMap();
    private String radioType;
    private List productGroups;
    private LayoutInflater inflater;
    private List goodsList = new ArrayList();
    private List goodsCache = new ArrayList();
    private CheckAwardsPopup chargeDialog;
    private ImageView titleLogoImage;
    private TextView titleNameText;
    private TextView titleMoreText;
    private TextView titleInfoText;
    private LinearLayout titleLayout;
    private TextView noticeText;
    private String rechargeAlertUrl;

    static String getSelectedAmount(MobileCardChargeActivity activity) {
        return activity.selectedAmount;
    }

    static int getNormalTextColor(MobileCardChargeActivity activity) {
        return activity.normalTextColor;
    }

    static String getRechargeAlertUrl(MobileCardChargeActivity activity) {
        return activity.rechargeAlertUrl;
    }

    static LoadingDialog getLoadingDialog(MobileCardChargeActivity activity) {
        return activity.loadingDialog;
    }

    /**
     * The setters return the value they store, so a caller can assign and use it in one
     * expression.
     */
    static int setSelectedIndex(MobileCardChargeActivity activity, int index) {
        activity.selectedIndex = index;
        return index;
    }

    static EditText getPasswordInput(MobileCardChargeActivity activity) {
        return activity.passwordInput;
    }

    static int getHighlightColor(MobileCardChargeActivity activity) {
        return activity.highlightColor;
    }

    static LayoutInflater getInflater(MobileCardChargeActivity activity) {
        return activity.inflater;
    }

    /**
     * 发起充值卡充值请求
     */
    static void startCharge(MobileCardChargeActivity activity) {
        // Produces baseUrl?a=c&gid=…&radiomtype=…&sn=…&psd=…; only the card number and password
        // pass through Uri.encode, while the goods id and radio type are appended as they are.
        activity.chargeUrl = activity.baseUrl + "?a=c&gid=" + activity.selectedGoodsId + "&radiomtype="
                + activity.radioType + "&sn=" + Uri.encode(activity.cardNumberInput.getText().toString()) + "&psd="
                + Uri.encode(activity.passwordInput.getText().toString());
        // Reports the charge with this screen's name, the goods id, the radio type and the app
        // channel before the request leaves.
        activity.trackChargeEvent("MobileCardChargeActivity", activity.selectedGoodsId, "",
                activity.radioType, "", activity.appInfo.channel);
        // The reply to a charge goes to restartCallback, not to chargeCallback, which serves the
        // product-list request.
        NetworkRequest.requestAsync(activity.chargeUrl, activity.restartCallback, null);
    }

    static List getProductGroups(MobileCardChargeActivity activity) {
        return activity.productGroups;
    }

    static int getSelectedIndex(MobileCardChargeActivity activity) {
        return activity.selectedIndex;
    }

    static LinearLayout getTitleLayout(MobileCardChargeActivity activity) {
        return activity.titleLayout;
    }

    static CheckAwardsPopup getChargeDialog(MobileCardChargeActivity activity) {
        return activity.chargeDialog;
    }

    static ProductGridAdapter getGridAdapter(MobileCardChargeActivity activity) {
        return activity.gridAdapter;
    }

    static EditText getCardNumberInput(MobileCardChargeActivity activity) {
        return activity.cardNumberInput;
    }

    static String setSelectedGoodsId(MobileCardChargeActivity activity, String goodsId) {
        activity.selectedGoodsId = goodsId;
        return goodsId;
    }

    static void selectOperator(MobileCardChargeActivity activity, int index) {
        activity.selectOperatorTab(index);
    }

    static List getGoodsList(MobileCardChargeActivity activity) {
        return activity.goodsList;
    }

    static GridView getGridView(MobileCardChargeActivity activity) {
        return activity.gridView;
    }

    static String resolveString(MobileCardChargeActivity activity, int res) {
        return activity.getResourceString(res);
    }

    static String setSelectedAmount(MobileCardChargeActivity activity, String amount) {
        activity.selectedAmount = amount;
        return amount;
    }

    static List setProductGroups(MobileCardChargeActivity activity, List list) {
        activity.productGroups = list;
        return list;
    }

    /**
     * 解析运营商及其商品列表，并选中上次使用的运营商
     */
    static void parseChargeData(MobileCardChargeActivity activity, JSONObject object) {
        // A null reply changes nothing: no group is stored and no tab is selected.
        if (object != null) {
            JSONArray array = object.optJSONArray("Data");
            if (array != null) {
                // Each element becomes one ChargeGroup; its Id is appended to groupIds and used as
                // its groupMap key, so a repeated Id appears twice in groupIds while groupMap
                // keeps the later group.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject groupJson = array.optJSONObject(i);
                    ChargeGroup chargeGroup = new ChargeGroup(activity, (byte) 0);
                    ChargeGroup.setId(chargeGroup, groupJson.optString("Id"));
                    ChargeGroup.setRadioType(chargeGroup, groupJson.optString("Radiomtype"));
                    activity.groupIds.add(ChargeGroup.getId(chargeGroup));
                    JSONArray productArray = groupJson.optJSONArray("ProductList");
                    List list = new ArrayList();
                    for (int index = 0; index < productArray.length(); index++) {
                        JSONObject productJson = productArray.optJSONObject(index);
                        ChargeProduct product = new ChargeProduct(activity, (byte) 0);
                        ChargeProduct.setGoodsId(product, productJson.optString("GoodsId"));
                        ChargeProduct.setGoodsInfo(product, productJson.optString("GoodsInfo"));
                        ChargeProduct.setAmount(product, productJson.optString("Amount"));
                        ChargeProduct.setQdAmount(product, productJson.optString("QDAmount"));
                        ChargeProduct.setDisplay(product, productJson.optString("Display"));
                        list.add(product);
                    }
                    // Each group stores its products under its own Id, so later lookups use the
                    // same Id first in groupMap and then in the group's product map.
                    ChargeGroup.getProductMap(chargeGroup).put(ChargeGroup.getId(chargeGroup), list);
                    activity.groupMap.put(ChargeGroup.getId(chargeGroup), chargeGroup);
                }
            }
            // Restores the operator and amount of the last card charge from AppState; the amount
            // is turned into a string so selectOperatorTab can match it against product Amount
            // strings.
            activity.operatorName = AppState.getInstance().getLastCardCharge().operator;
            activity.selectedAmount = String.valueOf(AppState.getInstance().getLastCardCharge().amount);
            // selectOperatorTab(0) loads the first entry of groupIds; the setItems call after it
            // shows the product list stored under the china_yidong key, provided the adapter
            // exists.
            if (activity.operatorName.equals(activity.getString(R.string.china_yidong))) {
                activity.selectOperatorTab(0);
                if (activity.gridAdapter != null) {
                    activity.gridAdapter.setItems((List) ChargeGroup.getProductMap((ChargeGroup) activity.groupMap.get(activity.getString(R.string.china_yidong)))
                            .get(activity.getString(R.string.china_yidong)));
                }
            } else if (activity.operatorName.equals(activity.getString(R.string.china_liantong))) {
                activity.selectOperatorTab(1);
                if (activity.gridAdapter != null) {
                    activity.gridAdapter.setItems((List) ChargeGroup.getProductMap((ChargeGroup) activity.groupMap.get(activity.getString(R.string.china_liantong)))
                            .get(activity.getString(R.string.china_liantong)));
                }
            } else if (activity.operatorName.equals(activity.getString(R.string.china_dianxin))) {
                activity.selectOperatorTab(2);
                if (activity.gridAdapter != null) {
                    activity.gridAdapter.setItems((List) ChargeGroup.getProductMap((ChargeGroup) activity.groupMap.get(activity.getString(R.string.china_dianxin)))
                            .get(activity.getString(R.string.china_dianxin)));
                }
            } else if (activity.operatorName.equals("")) {
                activity.gridTitleText.setVisibility(View.GONE);
                activity.gridView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 保存本次选择并弹出充值确认框
     */
    static void showChargeConfirmDialog(MobileCardChargeActivity activity) {
        // The choice is saved before the dialog opens, so the next visit preselects it even if the
        // user cancels; a non-numeric amount makes Integer.parseInt throw NumberFormatException
        // here.
        AppState.getInstance().saveLastCardCharge(activity.operatorName, Integer.parseInt(activity.selectedAmount));
        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        // The shown number is the amount divided by 100 with integer division, so "3000" shows 30
        // and "1050" shows 10, in red between the two message strings.
        builder.setMessage(Html.fromHtml(activity.getString(R.string.check_chongzhika)
                + "<font color='#cb0b3e'>" + Integer.parseInt(activity.selectedAmount) / 100 + "</font>"
                + activity.getString(R.string.yuan_one) + activity.getString(R.string.sure_chognzhika_num)));
        builder.setTitle(activity.getString(R.string.wenxin_tishi));
        // Both button listeners get the activity so they can reach its state through the static
        // helpers.
        builder.setPositiveButton(activity.getString(R.string.queren), new ConfirmChargeListener(activity));
        builder.setNegativeButton(activity.getString(R.string.quxiao), new CancelChargeListener(activity));
        builder.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView, or Android throws an
        // AndroidRuntimeException.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Keeps the soft keyboard closed when the screen opens, even though it has two text
        // inputs.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        setContentView(R.layout.mobile_card_charge_layout);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Unselected tab text takes its colour from the current theme attribute; the selected tab
        // uses the fixed orange_yellow colour.
        normalTextColor = getAttrColor(R.attr.qd_text_color_new_add_one);
        highlightColor = getResources().getColor(R.color.orange_yellow);
        gridTitleText = ((TextView) findViewById(R.id.gridViewText));
        yidongText = ((TextView) findViewById(R.id.yidongText));
        liantongText = ((TextView) findViewById(R.id.lianTongText));
        dianxinText = ((TextView) findViewById(R.id.dianXinText));
        startChargeButton = ((Button) findViewById(R.id.startChargeBtn));
        backText = ((TextView) findViewById(R.id.charge_back));
        cardNumberInput = ((EditText) findViewById(R.id.kaHaoEdit));
        passwordInput = ((EditText) findViewById(R.id.passwordEdit));
        loadingBar = ((LinearLayout) findViewById(R.id.loadingBar));
        gridView = ((GridView) findViewById(R.id.gridview));
        yidongLayout = ((LinearLayout) findViewById(R.id.chinaYiDongLayout));
        liantongLayout = ((LinearLayout) findViewById(R.id.chinaLianTongLayout));
        dianxinLayout = ((LinearLayout) findViewById(R.id.chinaDianXinLayout));

        if (loadingDialog == null)
            loadingDialog = new LoadingDialog(this, R.style.loadingDialog);

        // Read from ConfigStore under the key "RechargeAlertUrl" and exposed through
        // getRechargeAlertUrl.
        rechargeAlertUrl = new ConfigStore(this).getString("RechargeAlertUrl");
        noticeText = ((TextView) findViewById(R.id.charge_notice));
        // Renders a grey prefix followed by underlined red text, so the notice looks like a link.
        noticeText.setText(Html
                .fromHtml("<font color='#999999'>" + getResourceString(R.string.woyiyuedu_tongyi) + "</font>"
                        + "<u><font color='#cb0b3e'>" + getResourceString(R.string.guanyuchong_yueding)
                        + "</font></u>"));

        // Starts with an empty list so the grid has an adapter before any data arrives; later
        // setItems calls replace its contents.
        gridAdapter = new ProductGridAdapter(this, new ArrayList());
        gridView.setAdapter(gridAdapter);

        titleLayout = ((LinearLayout) findViewById(R.id.charge_title_layout));
        titleNameText = ((TextView) findViewById(R.id.charge_title_name));
        titleNameText.setText(R.string.shouji_chongzhika_chongzhi);
        titleLogoImage = ((ImageView) findViewById(R.id.charge_title_logo));
        titleLogoImage.setVisibility(View.GONE);
        titleMoreText = ((TextView) findViewById(R.id.charge_title_more));
        titleInfoText = ((TextView) findViewById(R.id.charge_title_info));
        // Each listener object receives this activity as its constructor argument.
        titleMoreText.setOnClickListener(new BackClickListener(this));
        startChargeButton.setOnClickListener(new FileNameComparator(this));
        backText.setOnClickListener(new FileListAdapter(this));
        yidongLayout.setOnClickListener(new YidongClickListener(this));
        liantongLayout.setOnClickListener(new LiantongClickListener(this));
        dianxinLayout.setOnClickListener(new DianxinClickListener(this));
        noticeText.setOnClickListener(new NoticeClickListener(this));
        gridView.setOnItemClickListener(new GridItemClickListener(this));

        // Both callbacks are built before any request starts; chargeCallback is also handed to the
        // CheckAwardsPopup together with baseUrl and loadingBar.
        chargeCallback = new ScanStartTask(this);
        restartCallback = new ScanRestartTask(this);

        if (chargeDialog == null)
            chargeDialog = new CheckAwardsPopup(baseUrl, chargeCallback, loadingBar);

        // The product request runs asynchronously, so onCreate returns at once and the grid stays
        // empty until the reply is handled.
        NetworkRequest.requestAsync(baseUrl, chargeCallback, null);
    }

    /**
     * 选择运营商标签
     */
    private void selectOperatorTab(int tabIndex) {
        // The grid is made visible first, even on the paths that return before any product is
        // chosen.
        gridTitleText.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.VISIBLE);

        // With no adapter, the group lookup is skipped and only the tab styling below runs.
        if (gridAdapter == null)
            // 商品表格
            ;
        else {
            // With no groups loaded the method returns before the tab styling; an index past the
            // end falls back to 0, so with two groups a tabIndex of 2 loads the first group and
            // highlights the first tab.
            if (groupIds.size() == 0)
                return;
            else {
                if (tabIndex >= groupIds.size())
                    tabIndex = 0;
            }
            String groupId = (String) groupIds.get(tabIndex);

            ChargeGroup chargeGroup = (ChargeGroup) groupMap.get(groupId);

            // operatorName becomes the group Id, which is the value showChargeConfirmDialog saves
            // to AppState.
            this.radioType = ChargeGroup.getRadioType(chargeGroup);
            this.operatorName = ((String) groupIds.get(tabIndex));

            boolean ifLast = false;

            // The remembered amount is kept only if this group has a product with the same Amount
            // string. Otherwise the first product is chosen and the amount becomes that product's
            // Amount.
            if (!selectedAmount.equals("")) {
                // Example: with selectedAmount "3000" and product amounts "1000", "3000", the loop
                // stops at index 1, so selectedIndex is 1 and ifLast is true.
                query: for (int index = 0; index < ((List) ChargeGroup.getProductMap(chargeGroup).get(groupId)).size(); index++) {
                    ChargeProduct product = (ChargeProduct) ((List) ChargeGroup.getProductMap(chargeGroup).get(groupId))
                            .get(index);
                    if (selectedAmount.equals(ChargeProduct.getAmount(product))) {
                        ifLast = true;
                        selectedIndex = index;
                        break query;
                    }
                }
            } else {
                // An empty amount is reset to "0" here, but the !ifLast branch below then replaces
                // it with the first product's Amount.
                ifLast = false;
                selectedIndex = 0;
                selectedAmount = "0";
            }

            // Also covers a remembered amount that no product in this group has; get(0) needs the
            // group's product list to be non-empty, or it throws IndexOutOfBoundsException.
            if (!ifLast) {
                selectedIndex = 0;
                selectedAmount = ChargeProduct.getAmount((ChargeProduct) ((List) ChargeGroup.getProductMap(chargeGroup).get(groupId)).get(0));
            }
            // The goods id of the chosen product is what startCharge sends as gid.
            selectedGoodsId = ChargeProduct.getGoodsId((ChargeProduct) ((List) ChargeGroup.getProductMap(chargeGroup)
                    .get(groupId)).get(selectedIndex));

            gridAdapter.setItems((List) ChargeGroup.getProductMap(chargeGroup).get(groupId));
        }

        // The chosen tab's layout is disabled, so tapping it again fires no click, while the other
        // two stay enabled; only the chosen tab's text gets the highlight colour.
        if (tabIndex == 0) {
            yidongLayout.setEnabled(false);
            liantongLayout.setEnabled(true);
            dianxinLayout.setEnabled(true);
            yidongText.setTextColor(highlightColor);
            liantongText.setTextColor(normalTextColor);
            dianxinText.setTextColor(normalTextColor);
        } else if (tabIndex == 1) {
            yidongLayout.setEnabled(true);
            liantongLayout.setEnabled(false);
            dianxinLayout.setEnabled(true);
            yidongText.setTextColor(normalTextColor);
            liantongText.setTextColor(highlightColor);
            dianxinText.setTextColor(normalTextColor);
        } else if (tabIndex == 2) {
            yidongLayout.setEnabled(true);
            liantongLayout.setEnabled(true);
            dianxinLayout.setEnabled(false);
            yidongText.setTextColor(normalTextColor);
            liantongText.setTextColor(normalTextColor);
            dianxinText.setTextColor(highlightColor);
        }
    }

    /**
     * Looks up a string resource; resolveString exposes it to the listener objects.
     */
    private String getResourceString(int res) {
        return getResources().getString(res);
    }

}
