/*
 * Two-tab version of the category page. It reads the category id and name from the intent extras
 * before calling the base onCreate, then shows the title bar and titles it with the name. initTabs
 * builds two PageOneCategory intents that differ only in orderid, 1 and 3, and labels them with
 * the category_order_salesvolume and category_order_addshelfcount strings.
 */
package com.quararex.cloudary;

import android.content.Intent;
import android.os.Bundle;

import com.quararex.cloudary.baseactivity.BaseTwoTabHostActivity;

public class PageTwoOrderCategoryTabHostActivity extends BaseTwoTabHostActivity {

    private int categoryListId;
    private String categoryListName;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // -1 when the extras lack CATEGORYLISTID.
            categoryListId = extras.getInt("CATEGORYLISTID", -1);
            categoryListName = extras.getString("CATEGORYLISTNAME");
        } else {
            finish();
        }
    	super.onCreate(savedInstanceState);
        showTitleBar();
        initTitleBar();
        setLeftButtonMode(true);
        setTitleName(categoryListName);
    }

    @Override
    protected final void initTabs() {
    	// The base setup runs first, before the two tab intents and labels are set.
    	super.initTabs();
        Intent originIntent = new Intent(this, PageOneCategory.class);
        originIntent.putExtra("CATEGORYLISTID", categoryListId);
        originIntent.putExtra("CATEGORYLISTNAME", categoryListName);
        originIntent.putExtra("orderid", 1);

        Intent traditionIntent = new Intent(this, PageOneCategory.class);
        traditionIntent.putExtra("CATEGORYLISTID", categoryListId);
        traditionIntent.putExtra("CATEGORYLISTNAME", categoryListName);
        traditionIntent.putExtra("orderid", 3);


        setOriginIntent(originIntent);
        setTraditionIntent(traditionIntent);
        setOriginTabText(getString(R.string.category_order_salesvolume));
        setTraditionTabText(getString(R.string.category_order_addshelfcount));
  
    }

}
