/*
 * Promotion price list that starts with four built-in prices: 10, 50, 99 and 200.
 */
package com.quararex.cloudary.basetype;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PromotionPriceList {
    
    public ArrayList<PriceItem> prices;

    public PromotionPriceList() {
        this.prices = new ArrayList<PriceItem>();
        
        PriceItem item = new PriceItem(10);
        
        this.prices.add(item);
        
        item = new PriceItem(50);
        
        this.prices.add(item);
        
        item = new PriceItem(99);
        
        this.prices.add(item);
        
        item = new PriceItem(200);
        
        this.prices.add(item);
    }
    
    public PromotionPriceList(JSONArray array)
    {
        this();
        
        if(array !=null)
        {
            int max = array.length();
            
            // Four or more server entries replace the defaults; fewer are appended to them, so two
            // entries give six prices.
            if(max >= 4)
            {
                this.prices.clear();
            }
            
            for(int i = 0; i < max; ++i)
            {
                // A JSON error on one element skips only that element.
                try {
                    JSONObject m = (JSONObject)array.get(i);
                    
                    PriceItem item = new PriceItem(m);
                    
                    this.prices.add(item);
                    
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
