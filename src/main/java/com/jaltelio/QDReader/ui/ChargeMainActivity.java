/*
 * Recharge entry screen. onCreate returns early when the user is not logged in. Otherwise it shows
 * the last used charge method from SettingsStore and builds the list of charge groups and modes
 * from a local Charge.json or a bundled asset. It then starts an async list request with
 * ChargeListCallback, loads two ads and opens any configured recharge URL. If the Alipay app is
 * installed and SettingOpenAlipay is "0", it launches SmartAlipayActivity with request code 120,
 * and onActivityResult stores the returned moneyNum or closes the screen when none comes back.
 * Each row's click is handled by a ChargeItemClickListener that holds the key, URI and name
 * captured when the row was built.
 */
package com.jaltelio.QDReader.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.util.AssetReader;
import com.jaltelio.QDReader.common.ConfigStore;
import com.jaltelio.QDReader.AppConfig2.ImageLoader;
import com.jaltelio.QDReader.AppConfig2.PaymentCallback;
import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.alipaysmart.SmartAlipayActivity;
import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.ui.v3.view.DownLoadAppView;
import com.jaltelio.QDReader.ui.view.AdView;
import com.quararex.cloudary.R;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChargeMainActivity extends BaseActivity {
    DownLoadAppView downLoadAppView;
    TextView backButton;
    LinearLayout phone1Layout;
    LinearLayout phone2Layout;
    TextView chargeName1;
    TextView chargeName2;
    RelativeLayout historyLayout;
    private TextView lastChargeNameView;
    
    
    /**
     * Last used charge method, read from SettingsStore; each value is an empty string when nothing
     * was saved.
     */
    String lastChargeName;
    String lastChargeUrl;
    String lastChargeKey;
    
    /**
     * Parsed charge list; it stays null when neither the local file nor the asset can be parsed.
     */
    JSONObject chargeListJson;
    /**
     * Scratch values reused across modes while the list is built: a mode that lacks a field keeps
     * the value from the previous mode.
     */
    String chargeName;
    String chargeUri;
    String chargeKey;
    String chargeIcon;
    ConfigStore chargeConfig;
    AdView headAd;
    AdView footAd;
    Context activityContext;
    /**
     * Empty by default and replaced by the intent's "Source" extra when one is present.
     */
    String source = "";
    public int chargeType;
    
	private ImageLoader paymentHelper;
	/**
	 * Null until onActivityResult fills it, so the SmartAlipayActivity launch in onCreate passes
	 * null.
	 */
	private String moneyNum;
	
    PaymentCallback paymentCallback = new ChargePaymentCallback(this);
    
    private View.OnClickListener clickListener = new ChargeClickListener(this);
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        // Pans the window instead of resizing it when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.charge_main);    
        paymentHelper = new ImageLoader(this);
    	activityContext = this;
        chargeConfig = new ConfigStore(this);      
        backButton = (TextView)findViewById(R.id.charge_back);
        // Wired before the login check, so the back button works even when onCreate returns early.
        backButton.setOnClickListener(clickListener);
        
        // When not logged in, setup ends here and none of the other views, lists or ads are bound.
        if(!isLoggedIn()){
            login();
            return;
        } 
        chargeType = getIntent().getIntExtra("type", 0);
        
        downLoadAppView = (DownLoadAppView)findViewById(R.id.down_load_view);
        
    	chargeName1 = (TextView)findViewById(R.id.charge_name1);
    	chargeName2 = (TextView)findViewById(R.id.charge_name2);
    	
    	
        historyLayout = (RelativeLayout)findViewById(R.id.show_history);
        lastChargeNameView = (TextView)findViewById(R.id.lastChargeName);
        
        
        lastChargeName = SettingsStore.getString("SettingLastCharge1", "");
        lastChargeUrl = SettingsStore.getString("SettingLastChargeUrl1", "");
        lastChargeKey = SettingsStore.getString("SettingLastChargeKey1", "");
        
        phone1Layout = (LinearLayout)findViewById(R.id.phone1);
        phone2Layout = (LinearLayout)findViewById(R.id.phone2);
        // The history row appears only for a saved name; the two shortcut keys, compared ignoring
        // case, show a logo with the text cleared, and any other key shows the name with the
        // background removed.
        if(lastChargeName != null && lastChargeName.length() > 0){
            
            historyLayout.setVisibility(View.VISIBLE);

            if(lastChargeKey.equalsIgnoreCase("g_4_alipay_shortcut")){
                lastChargeNameView.setBackgroundResource(R.drawable.zhifubao_logo_icon);
                lastChargeNameView.setText("");
            }else if(lastChargeKey.equalsIgnoreCase("g_4_shengpay_shortcut")){ //盛付通
                
            	lastChargeNameView.setBackgroundDrawable(getAttrDrawable(R.attr.qd_imageview_bg_shengfutong));
                lastChargeNameView.setText("");
                
            }else{
                lastChargeNameView.setText(lastChargeName);
                lastChargeNameView.setBackgroundResource(0);
            }
            

        }
        downLoadAppView.loadCpaConfig("ChargeMainActivity");
        // The view stays hidden whatever the channel is.
        downLoadAppView.setVisibility(View.GONE);
        if(appContext.channel.equals("qq")){
        	downLoadAppView.setVisibility(View.GONE);
        }
        
        phone1Layout.setOnClickListener(clickListener);
        phone2Layout.setOnClickListener(clickListener);
        Intent intent =  getIntent();
        if (intent.hasExtra("Source")) {
            source = intent.getStringExtra("Source");
			// The event is recorded only when the intent carries a Source extra.
			trackEvent(source, "", "", "GetCharge", "", appContext.channelId);
        }
        
        // The local or bundled list is shown at once, before the async request for the list
        // starts.
        loadChargeList();

        String url = String.format(UrlConstants.chargeListUrl);
        NetworkRequest.requestAsync(url, new ChargeListCallback(this),false);        
        
        // Wired even when the history row is hidden, using the saved values, which may be empty.
        setChargeClick(historyLayout,lastChargeUrl,lastChargeKey,lastChargeName);
        
        

        headAd = (AdView)findViewById(R.id.charge_head_ad);
        footAd = (AdView)findViewById(R.id.charge_foot_ad);
        headAd.setPositionMark("charge");
        headAd.loadAds();
        footAd.setPositionMark("charge1");
        footAd.loadAds();
        
        //判定手机上是否装有手机客户端
        List<PackageInfo> pinfoList = appContext.getPackageManager().getInstalledPackages(0);
        
        // Package names are compared ignoring case against the Alipay client package.
        for(PackageInfo pinfo : pinfoList){
        	if(pinfo.packageName.equalsIgnoreCase("com.eg.android.AlipayGphone")){
        		// Defaults to "0", so the Alipay screen opens unless another value is stored;
        		// request code 120 matches the check in onActivityResult.
        		String openAliApp = SettingsStore.getString("SettingOpenAlipay", "0");
        		if(openAliApp.equals("0")){
        			Intent smartIntent = new Intent(this,SmartAlipayActivity.class); 
        			smartIntent.putExtra("key", "g_4_alipay_shortcut");
        			smartIntent.putExtra("source", source);
        			smartIntent.putExtra("moneyNum", moneyNum);

        			this.startActivityForResult(smartIntent,120);  
        		}
        	}
        	
        }
        
    	// A non-empty RechargeActiveUrl from ConfigStore is opened after all other setup.
    	String openUrl = new ConfigStore(this).getConfigValue("RechargeActiveUrl");
    	if(openUrl!=null&&openUrl.length()>0){
    		openRechargeUrl(openUrl);
    	}
    	
    }
    
    /**
     * Prefers Charge.json under the storage root and otherwise uses the bundled charge_list.txt;
     * any exception while reading or parsing falls back to the bundled asset.
     */
    private void loadChargeList(){
        
        try{
            // The root path is joined without a separator, so it must already end with one for the
            // file to be found.
            String file = appContext.getStorage().getRootPath() + "Charge.json";
            File localfile = new File(file);
            String charge;
            if(localfile.exists()){
                charge = AssetReader.readText(localfile, "UTF-8");
            }else{
                charge = new String(AssetReader.readAsset(this, "charge_list.txt"));
            }
            // If the parse succeeds, the catch block below never runs.
            chargeListJson = new JSONObject(charge);
        }catch(Exception e){
            e.printStackTrace();
            String charge = new String(AssetReader.readAsset(this, "charge_list.txt")); //读取充值列表文件
            
            try{
                chargeListJson = new JSONObject(charge);
            }catch(Exception e1){
                e1.printStackTrace();
            }
        }

       if(chargeListJson != null){
        LinearLayout ll = (LinearLayout)findViewById(R.id.add_layout);
        
        JSONArray jar = chargeListJson.optJSONArray("Data");
        
       if(jar != null){
            
            ViewGroup.LayoutParams viewparam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            JSONObject jsonItem;
            JSONObject jsUnit; 
            LinearLayout chargeTypeList;
            RelativeLayout typeLayout;
            TextView typeName;
            TextView actionText;
            LinearLayout chargeItem;
            TextView chargeName;
            ImageView chargeTypeLogo;            
            TextView chargeAction;   
            TextView chargeOtherInfo; //其他补充信息
            
            // The layout is cleared only when Data has entries, so an empty array leaves its
            // existing content in place.
            if(jar!= null && jar.length()>0){
                ll.removeAllViews();
            }
            
            for(int i=0;i<jar.length();i++){
                
               jsonItem = jar.optJSONObject(i);
               
               // Each group gets its own vertical container that holds a header followed by its
               // mode rows.
               chargeTypeList = new LinearLayout(this);
               ll.addView(chargeTypeList, viewparam);
               chargeTypeList.setOrientation(LinearLayout.VERTICAL);
               
               typeLayout = (RelativeLayout)getLayoutInflater().inflate(R.layout.charge_type_item, null);               
               typeName = (TextView)typeLayout.findViewById(R.id.charge_type);
               
               if(jsonItem.has("GroupName")){
                   typeName.setText(jsonItem.optString("GroupName"));
               }
               
               actionText = (TextView)typeLayout.findViewById(R.id.charge_action);
               String actionTxt = jsonItem.optString("ActionText");
               // optString can return the text "null" for a JSON null, so that text is treated as
               // no action.
               if(actionTxt.length() > 0 && !actionTxt.equalsIgnoreCase("null")){
                   actionText.setText(actionTxt);
                   actionText.setVisibility(View.VISIBLE);
                   setActionUrlClick(actionText,jsonItem.optString("ActionUrl"));
               }
               
               chargeTypeList.addView(typeLayout, viewparam);
               
               // A group without Modes shows only its header.
               if(!jsonItem.has("Modes")){
                   continue;
               }
               

                JSONArray modeArray = jsonItem.optJSONArray("Modes"); //充值方式列表
                
                for(int k=0;k<modeArray.length();k++){                       
                    jsUnit = modeArray.optJSONObject(k);                    
                    chargeItem = (LinearLayout)getLayoutInflater().inflate(R.layout.charge_list_item, null);
                    
                    chargeName = (TextView)chargeItem.findViewById(R.id.charge_name);
                    
                    
                    // Each field is overwritten only when the mode has it; otherwise the previous
                    // mode's value is used.
                    if(jsUnit.has("Key")){
                        chargeKey = jsUnit.optString("Key");
                    }
                    
                    if(jsUnit.has("Name")){
                        this.chargeName = jsUnit.optString("Name");
                    }
                    
                    if(jsUnit.has("Uri")){
                    	chargeUri = jsUnit.optString("Uri");
                    }
                    
                    if(jsUnit.has("Icon")){
                    	chargeIcon = jsUnit.optString("Icon");
                    }
                    
                    chargeName.setText(this.chargeName);
                    chargeTypeLogo = (ImageView)chargeItem.findViewById(R.id.charge_logo);
                    chargeOtherInfo = (TextView)chargeItem.findViewById(R.id.chargeOtherInfo);
                    
                    //处理支付宝充值和盛付通充值
                    if("g_4_alipay_shortcut".equals(chargeKey)){
                        
                        chargeTypeLogo.setBackgroundResource(R.drawable.zhifubao_logo_icon);
                        chargeName.setText("");
                        
                    }else if("g_4_shengpay_shortcut".equals(chargeKey)){ //盛付通
                        
                        chargeTypeLogo.setBackgroundDrawable(getAttrDrawable(R.attr.qd_imageview_bg_shengfutong));
                        chargeName.setText("");
                    }else{
                        chargeTypeLogo.setVisibility(View.GONE);
                    }
                    
                    // The extra info line appears only for the two mobile SMS keys and is hidden
                    // for all others.
                    if("g_3_pay1_mobilesms".equals(chargeKey)){
                        chargeOtherInfo.setText("移动/联通/电信手机充值卡");
                    }else if("g_3_pay0_mobilesms".equals(chargeKey)){
                        chargeOtherInfo.setText("移动/联通/电信手机话费");
                    }else{
                        chargeOtherInfo.setVisibility(View.GONE);
                    }
                    
                    chargeAction = (TextView)chargeItem.findViewById(R.id.charge_action);
                    String actionText1 = jsUnit.optString("ActionText");
                    
                    if(actionText1.length() > 0 && !actionText1.equalsIgnoreCase("null")){
                        chargeAction.setText(actionText1);
                        chargeAction.setVisibility(View.VISIBLE);
                        setActionUrlClick(chargeAction,jsUnit.optString("ActionUrl"));
                    }
                    
                    // The last mode hides its divider: with 3 modes, k = 2 hides it.
                    if(k == modeArray.length() - 1){
                        chargeItem.findViewById(R.id.item_split).setVisibility(View.GONE);
                    }                   
                    
                    chargeTypeList.addView(chargeItem,viewparam);                    
                    
                    // The current values are passed in now, so each listener keeps its own copy
                    // even though the fields change on the next mode.
                    setChargeClick(chargeItem,chargeUri,chargeKey,this.chargeName);
                    
                }
            }
            
        }
        }
        
    }

    private void setActionUrlClick(View chargeItem, String url) {
        // A listener is attached only for a non-empty URL that is not the text "null"; otherwise
        // the view gets no click handler.
        if(chargeItem!= null && url != null && url.length() > 0 && !url.equalsIgnoreCase("null")){
            chargeItem.setOnClickListener(new ActionUrlClickListener(this,url));
        }
    }
    final void setChargeClick(View chargeItem,String chargeUrl,String key,String chargeName){
        chargeItem.setOnClickListener(new ChargeItemClickListener(this,key,chargeUrl,chargeName));
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both the request code and the result code must be 120; any exception, such as one from
        // null data or extras, is ignored.
        if(requestCode == 120 && resultCode == 120){
        	try{
        		Bundle bundle = data.getExtras();
        		moneyNum = bundle.getString("moneyNum");
        		// A returned amount is only stored; a missing or empty amount closes the screen.
        		if(moneyNum!=null && !moneyNum.equals("")){
        			
        		}else{
        			ChargeMainActivity.this.finish();
        		}
        	}catch (Exception e) {
			}
        }
    }
    
}
