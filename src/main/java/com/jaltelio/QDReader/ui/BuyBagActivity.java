/*
 * Screen for buying reading bags. onCreate binds the views, shows the loading layout, hides the
 * buttons and starts an async request to buyBagUrl with a BuyBagLoadCallback. showBagContent later
 * swaps loading for buttons, fills the notice text from an asset and calls loadBagData, which
 * parses bagResponse into buyItems and sets the grid adapter. The static accessors let the
 * listener, request and adapter classes read this activity's private fields, and all clicks go to
 * listener objects built with this activity.
 */
package com.jaltelio.QDReader.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.AppConfig2.Logger;
import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.json.ActiveCodeTask;
import com.jaltelio.QDReader.ui.dialog.LoadingDialog;
import com.jaltelio.QDReader.ui.widget.GridViewForScrollview;
import com.jaltelio.QDReader.ui.widget.NotificationRequest;
import com.quararex.cloudary.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BuyBagActivity extends BaseActivity{
    private GridViewForScrollview gridView;

    LayoutInflater inflater;
    
    private int monthBagFontColor;
    
    /**
     * Filled with one BuyTypeItem per purchase option in loadBagData and read by other classes
     * through getBuyItems.
     */
    private List buyItems = new ArrayList();
    private List typeItems = new ArrayList();
    private List bagItems = new ArrayList();
    
    TextView backButton;
    LinearLayout loadingLayout;
    
    LinearLayout rentInfoLayout;
    ImageView lineImage;
    ImageView lineBottomImage; 
    TextView rentDurationValue;
    TextView rentPriceValue;
    TextView rentBalanceValue;
    TextView rentOtherValue;
    TextView rentCancelButton;
    TextView rentOkButton;
    
    LinearLayout buttonsLayout;
    TextView noticeText;
    
    
    private LoadingDialog loadingDialog;
    
    private int btnBlackColor;
    
    private JSONObject userBagData;
    
    /**
     * Copied from bagResponse ("Balance", "AvailableBag", "CurrBagCnt"); they stay 0 until a
     * response has been parsed.
     */
    int balance,availableBag,currentBagCount;
    
    JSONObject unitBag;
    
    ArrayList bagTypeList;
    
    boolean isBuying;
    
    ActiveCodeTask requestHelper;
    
    public JSONObject rentResponse;
    
    /**
     * Built during field initialisation, before onCreate has bound any views.
     */
    private View.OnClickListener buttonClickListener = new BuyBagClickListener(this);
    
    View.OnClickListener rentClickListener = new RentClickListener(this);

    private NotificationRequest pageLoader;
    
    JSONObject bagResponse;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must run before setContentView, or Android throws an
        // AndroidRuntimeException.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        setContentView(R.layout.buy_bag_activity);
        inflater = LayoutInflater.from(this);
        backButton = (TextView)findViewById(R.id.buy_bag_back);
        loadingDialog = new LoadingDialog(BuyBagActivity.this, R.style.loadingDialog);
        
        gridView = (GridViewForScrollview)findViewById(R.id.gridview);
        loadingLayout = (LinearLayout)findViewById(R.id.buy_bag_loading);
        rentInfoLayout = (LinearLayout)findViewById(R.id.rent_info_layout);
        lineImage = (ImageView)findViewById(R.id.img_line);
        lineBottomImage = (ImageView)findViewById(R.id.img_line_bottom);
        rentDurationValue = (TextView)findViewById(R.id.rent_during_time_value);
        rentPriceValue = (TextView)findViewById(R.id.rent_price_value);
        rentBalanceValue = (TextView)findViewById(R.id.rent_balance_value);
        rentOtherValue = (TextView)findViewById(R.id.rent_other);
        rentCancelButton = (TextView)findViewById(R.id.rent_cancel_btn);
        rentOkButton = (TextView)findViewById(R.id.rent_ok_btn);
        buttonsLayout = (LinearLayout)findViewById(R.id.buy_bag_btns);     
        noticeText = (TextView)findViewById(R.id.buy_bag_nitice_txt);
        // Loading is shown and the buttons are hidden until showBagContent reverses both.
        loadingLayout.setVisibility(View.VISIBLE);
        buttonsLayout.setVisibility(View.GONE); //先把按钮隐藏
        if(requestHelper == null){
            requestHelper =  new ActiveCodeTask(BuyBagActivity.this);
        }
        
        // With no arguments the URL pattern comes back as is, except that any % sequence in it
        // would be read as a format specifier.
        String url = String.format(UrlConstants.buyBagUrl);
        BuyBagLoadCallback loadCallback = new BuyBagLoadCallback(this);
        // pageLoader and the direct request below share the same callback instance.
        pageLoader = new NotificationRequest(url, loadCallback, loadingLayout); 
        
        NetworkRequest.requestAsync(url, loadCallback,false);

        backButton.setOnClickListener(buttonClickListener);
        rentCancelButton.setOnClickListener(buttonClickListener);
        rentOkButton.setOnClickListener(buttonClickListener);
        
        // Both colours are resolved once here and later handed out by getBlackColor and
        // getFontColor.
        btnBlackColor = getResources().getColor(R.color.btn_black);
        monthBagFontColor = getResources().getColor(R.color.month_bag_fontbg);        
        
        gridView.setOnItemClickListener(new BagItemClickListener(this));
   
    }
    
    // Hides the loading view, shows the notice text and fills the grid from bagResponse
    static void showBagContent(BuyBagActivity activity){
        
        activity.loadingLayout.setVisibility(View.GONE);
        activity.buttonsLayout.setVisibility(View.VISIBLE); //显示按钮
        
        // optInt returns 0 when "Balance" is missing or not numeric; when bagResponse is null,
        // balance keeps its earlier value.
        if(activity.bagResponse!= null){
            activity.balance = activity.bagResponse.optInt("Balance");
        }        
        
        StringBuffer contentBuff = new StringBuffer();
        
        try{
            // If opening or reading the asset fails, the error is printed and the notice shows
            // whatever was read up to that point, possibly nothing.
            InputStreamReader input = new  InputStreamReader(activity.getResources().getAssets().open("buy_bag_notice.txt")); //读取购买阅读包的说明 
            
            BufferedReader bf = new BufferedReader(input);
            String line;

            while ((line = bf.readLine()) != null)  {
                // Every line gets "\r\n" appended, so the notice text ends with a line break.
                contentBuff.append(line+"\r\n");
            }
            
            bf.close();
            input.close();
            
        }catch(Exception e){
            e.printStackTrace();
        }
        
        activity.noticeText.setText(contentBuff.toString());
        
        activity.loadBagData();
        
        
    }
    
    /**
     * These accessors exist because the fields are private and are needed by helper classes in the
     * same package.
     */
    static List getBuyItems(BuyBagActivity activity){
        return activity.buyItems;
    }

    static LoadingDialog getLoadingDialog(BuyBagActivity activity){
        return activity.loadingDialog;
    }

    static int getBlackColor(BuyBagActivity activity){
        return activity.btnBlackColor;
    }

    static int getFontColor(BuyBagActivity activity){
        return activity.monthBagFontColor;
    }

    static String getStringRes(BuyBagActivity activity, int resId){
        return activity.getResources().getString(resId);
    }
    
    /**
     * Starts an async request with a BuyBagRequest that carries the chosen amount and price; the
     * URL argument is null.
     */
    static void buyMonthBag(BuyBagActivity activity, int amount, int price){
        NetworkRequest.requestAsync(null, new BuyBagRequest(activity, amount, price), false);
    }
    
    /**
     * Does nothing when bagResponse is null; CurrBagCnt is read only when UserUnitBag has
     * AvailableBag, and defaults to 0.
     */
    private void loadBagData(){
        
        if(bagResponse!= null){
            //UserUnitBag
            if(bagResponse.has("UserUnitBag")){
                
                unitBag = bagResponse.optJSONObject("UserUnitBag");
                
                if(unitBag!= null && unitBag.has("AvailableBag")){
                    availableBag = unitBag.optInt("AvailableBag");
                    currentBagCount = unitBag.optInt("CurrBagCnt");
                }
            }

            // A fresh empty list is created on every call; this method never adds anything to it.
            bagTypeList = new ArrayList();
            
            if(bagResponse.has("UserUnitBagBuyTypeList")){
                JSONArray bugBuyTypes = bagResponse.optJSONArray("UserUnitBagBuyTypeList");
                
                Logger.log("array====" + bugBuyTypes);
                
                if(bugBuyTypes != null){
                    for(int j=0; j < bugBuyTypes.length(); j++){
                        BuyTypeItem buyTypeItem = null;
                        // Entries that are not JSON objects give null and are skipped.
                        JSONObject json = bugBuyTypes.optJSONObject(j);
                        
                        if(json != null){
                            buyTypeItem = new BuyTypeItem(this, (byte) 0);
                            buyTypeItem.amount = json.optInt("Amount",0);
                            // Integer division drops the remainder: a Price of 1999 becomes 19.
                            buyTypeItem.price = json.optInt("Price",0)/100;
                            // buyItems is appended to and never cleared, so a second call adds the
                            // same options again.
                            buyItems.add(buyTypeItem);
                        }
                        
                        // A new adapter is set for each array entry; when the array is empty, no
                        // adapter is set.
                        BagItemAdapter adapter = new BagItemAdapter(this, (byte) 0);
                        gridView.setAdapter(adapter);
                        
                    }
                }
            }
            
        }
    }
    
    @Override
    public final int dpToPx(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: density 1.5 and 5dp give 7.5 +
        // 0.5 = 8.
        return (int) (getResources().getDisplayMetrics().density * dp + 0.5f);        
    }
    
}
