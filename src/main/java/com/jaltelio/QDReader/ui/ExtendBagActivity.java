/*
 * Shows the user's current bag count, its expiry and the upgrade choices, all taken from a network
 * reply. onCreate finds the views, shows the loading layout and starts an async request handled by
 * BagDataCallback. showBagInfo reads dataJson, which must be set before it runs, into fields and
 * text views, hides the loading layout and builds upgradeItems through setupUpgradeList. Static
 * accessors expose the private fields and getResString to other classes in the package, and
 * requestUpgrade starts a further request handled by UpgradeCallback.
 */
package com.jaltelio.QDReader.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.util.TimeUtil;
import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.json.UpgradeAdapter;
import com.jaltelio.QDReader.ui.widget.GridViewForScrollview;
import com.quararex.cloudary.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExtendBagActivity extends BaseActivity {

    TextView priceText;
    TextView balanceText;
    TextView availableBagText;
    TextView expiredTimeText;
    TextView okButton;
    TextView backButton;
    LinearLayout loadingLayout;
    
    private GridViewForScrollview gridView;
    private ImageView lineImage;
    private ImageView lineImageTwo;

    /**
     * Taken from UserUnitBag.CurrBagCnt; upgrade options whose Amount is not above it are marked
     * affordable and get no price.
     */
    int currBagCnt;
    int balance;
    JSONObject lastResult;
    LayoutInflater inflater;
    
    private int blackColor;
    private int fontBgColor;
    
    /**
     * Reply data read by showBagInfo and setupUpgradeList; both treat null or a missing key as
     * nothing to show.
     */
    JSONObject dataJson;
    ArrayList upgradeTypes;

    /**
     * Grows by one UpgradeItem for each non-null JSON entry every time setupUpgradeList runs;
     * getUpgradeItems exposes it.
     */
    private List upgradeItems = new ArrayList();
    private com.jaltelio.QDReader.ui.dialog.LoadingDialog loadingDialog;
    com.jaltelio.QDReader.json.UpgradeAdapter upgradeAdapter;
    boolean isLoaded;
    int availableBag;
    /**
     * Read as a long from ExpiredTime and shown through TimeUtil.formatDate.
     */
    long expiredTime;
    private JSONObject bagJson;
    
    
    private LinearLayout accountLayout;
    
    private List bagItems = new ArrayList();
    
    /**
     * Created while the activity is being constructed on the main thread, so runnables posted to
     * it run there.
     */
    private Handler handler = new Handler();

    static int getBlackColor(ExtendBagActivity activity) {
        return activity.blackColor;
    }

    static ImageView getLineImageTwo(ExtendBagActivity activity) {
        return activity.lineImageTwo;
    }

    static List getBagItems(ExtendBagActivity activity) {
        return activity.bagItems;
    }

    static JSONObject getBagJson(ExtendBagActivity activity) {
        return activity.bagJson;
    }

    static LinearLayout getAccountLayout(ExtendBagActivity activity) {
        return activity.accountLayout;
    }

    static com.jaltelio.QDReader.ui.dialog.LoadingDialog getLoadingDialog(ExtendBagActivity activity) {
        return activity.loadingDialog;
    }

    static int getFontBgColor(ExtendBagActivity activity) {
        return activity.fontBgColor;
    }

    static List getUpgradeItems(ExtendBagActivity activity) {
        return activity.upgradeItems;
    }

    static String getResourceString(ExtendBagActivity activity, int resId) {
        return activity.getResString(resId);
    }

    static JSONObject setBagJson(ExtendBagActivity activity, JSONObject json) {
        activity.bagJson = json;
        return json;
    }

    /** 显示当前书包容量、到期时间和扩容选项 */
    static void showBagInfo(ExtendBagActivity activity) {
        activity.loadingLayout.setVisibility(View.GONE);
        // Balance changes only when the key exists; otherwise the earlier value stays.
        if (activity.dataJson != null && activity.dataJson.has("Balance")) {
            activity.balance = activity.dataJson.optInt("Balance");
        }
        // The texts are written only when UserUnitBag exists. If its value is not an object, the
        // counts keep their earlier values but the texts are still written.
        if (activity.dataJson != null && activity.dataJson.has("UserUnitBag")) {
            JSONObject bag = activity.dataJson.optJSONObject("UserUnitBag");
            if (bag != null) {
                activity.availableBag = bag.optInt("AvailableBag");
                activity.expiredTime = bag.optLong("ExpiredTime");
                activity.currBagCnt = bag.optInt("CurrBagCnt");
            }
            // The numbers are wrapped in a red font tag and the whole string is parsed by
            // Html.fromHtml, so the resource strings are treated as HTML too.
            activity.availableBagText.setText(Html.fromHtml(activity.getResString(R.string.dangqian_yongyou_maohao)
                    + "<font color='#cb0b3e'>" + activity.availableBag + "</font>"
                    + activity.getResString(R.string.ce_one)));
            activity.expiredTimeText.setText(Html.fromHtml(activity.getResString(R.string.kuoronghou_daoqishijian_yiyang)
                    + "<font color='#cb0b3e'>"
                    + TimeUtil.formatDate(activity.expiredTime)
                    + "</font>"));
        }
        // Runs even without UserUnitBag, since setupUpgradeList checks dataJson on its own.
        activity.setupUpgradeList();
    }

    /**
     * Creates the loading dialog only if none exists, then sends an async request whose
     * UpgradeCallback receives the amount and price.
     */
    static void requestUpgrade(ExtendBagActivity activity, int amount, int price) {
        if (activity.loadingDialog == null) {
            activity.loadingDialog = new com.jaltelio.QDReader.ui.dialog.LoadingDialog(activity, R.style.loadingDialog);
        }
        NetworkRequest.requestAsync(null, new UpgradeCallback(activity, amount, price), false);
    }

    static ImageView getLineImage(ExtendBagActivity activity) {
        return activity.lineImage;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.extend_bag_activitity_layout);

		inflater = LayoutInflater.from(this);
		loadingLayout = (LinearLayout) findViewById(R.id.extend_bag_loading);
        gridView = (GridViewForScrollview)findViewById(R.id.gridview);
        lineImage = (ImageView) findViewById(R.id.imgLine);
        lineImageTwo = (ImageView) findViewById(R.id.imgLineTwo);
        accountLayout = (LinearLayout)findViewById(R.id.zhanghuLayout);
        backButton = (TextView) findViewById(R.id.extend_month_bag_back);
		availableBagText = (TextView) findViewById(R.id.current_bag_count);
		expiredTimeText = (TextView) findViewById(R.id.expired_time);
		priceText = (TextView) findViewById(R.id.rent_month_price);
		balanceText = (TextView) findViewById(R.id.rent_month_balance);
		okButton = (TextView) findViewById(R.id.extend_month_bag_ok_btn);
		
		blackColor = getResources().getColor(R.color.btn_black);
		
		fontBgColor = getResources().getColor(R.color.month_bag_fontbg);
		
		// The loading layout stays visible until showBagInfo hides it.
		loadingLayout.setVisibility(View.VISIBLE);
		if (upgradeAdapter == null)
			upgradeAdapter = new UpgradeAdapter(this); 
        String url = String.format(UrlConstants.url);
        NetworkRequest.requestAsync(url, new BagDataCallback(this), false);
        gridView.setOnItemClickListener(new UpgradeItemClickListener(ExtendBagActivity.this));

 
        backButton.setOnClickListener(buttonClickListener);
        okButton.setOnClickListener(buttonClickListener);
	}

	
 
    /**
     * Field initializers run when the activity is constructed, before onCreate, so this listener
     * already exists when onCreate attaches it to the back and OK buttons.
     */
    private View.OnClickListener buttonClickListener = new ButtonClickListener(this);
    
 
    /** 显示消息对话框 */
    public final void showMessage(String title, String message, String posText, String negText){
        // Returns early once the activity is finishing; otherwise the dialog is built in
        // ShowMessageRunnable posted to handler, so this can be called from any thread.
        if (this.isFinishing()) {
            return;
        }
        handler.post(new ShowMessageRunnable(this, title, negText, message, posText));  
    }
 
    
    
    /**
     * Turns each object in UserUnitBagUpgradeTypeList into an UpgradeItem and skips null entries.
     * For example, with currBagCnt 3, Amount 3 is affordable and Amount 5 gets a price.
     */
    private void setupUpgradeList()
    {
    	upgradeTypes = new ArrayList();
        if (dataJson != null && dataJson.has("UserUnitBagUpgradeTypeList")) {
			JSONArray upgrades = dataJson.optJSONArray("UserUnitBagUpgradeTypeList");
			if (upgrades != null) {
				for (int i = 0; i < upgrades.length(); i++) {
					JSONObject tempItem = upgrades.optJSONObject(i);
					if (tempItem != null) {
						int extraItemCnt = tempItem.optInt("Amount", 0);
						UpgradeItem u = new UpgradeItem(this, (byte) 0);
						u.jsonObject = tempItem;
						u.amount = tempItem.optInt("Amount", 0);
						// sizes up to the current bag count need no payment
						if(extraItemCnt <= currBagCnt){
							u.affordable = true;
						}else{
							u.affordable = false;
							// Integer division by 100, so a Price of 1250 gives 12.
							u.price = tempItem.optInt("Price", 0)/100;
						}
						upgradeItems.add(u);
					}
					// A new BagGridAdapter is attached after each entry, so the grid ends up with
					// the one made after the last entry.
					BagGridAdapter adapter = new BagGridAdapter(this, (byte) 0);
					gridView.setAdapter(adapter);
				}
			}
        }
    }

    
    View.OnClickListener bagClickListener = new BagClickListener(this);
	
    /**
     * Reads a string resource; getResourceString exposes it to other classes.
     */
    private String getResString(int resId){
        return this.getResources().getString(resId);
    }
    
}
