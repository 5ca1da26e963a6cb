/*
 * A single price value, set directly or read from the "price" key of a JSON object; a null object
 * leaves 0.
 */
package com.quararex.cloudary.basetype;

import org.json.JSONObject;

public final class PriceItem {
    
    public int price;

    public PriceItem(int price) {
        this.price = 0;
        this.price = price;
    }
    
    public PriceItem(JSONObject obj)
    {
        super();
        
        if(obj !=null)
        {
            this.price = obj.optInt("price");
        }
    }
}
