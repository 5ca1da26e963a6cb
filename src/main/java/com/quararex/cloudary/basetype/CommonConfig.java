/*
 * Collects the general feature settings from the config entry with the common ResId. Its Content
 * field is a JSON array in string form, and each element is an object carrying one of four keys; a
 * matching key replaces the corresponding default part. Every part starts as a default object, so
 * a missing key, an unparseable Content or an empty array still leaves usable defaults.
 */
package com.quararex.cloudary.basetype;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CommonConfig {

    public String resId;

    public String description;

    public CouponConfig firstLoginCoupon;

    public ClickFuncConfig clickFunc;

    public StaticRunConfig staticRun;
    
    public PromotionPriceList promotionPrices;

    public CommonConfig() {
        super();

        // The default id matches the ResId that ConfigBundle routes here.
        this.resId = "80000536_CommonConfig";
        this.description = "";
        this.firstLoginCoupon = new CouponConfig();
        this.clickFunc = new ClickFuncConfig();
        this.staticRun = new StaticRunConfig();
        this.promotionPrices = new PromotionPriceList();
    }

    public CommonConfig(final JSONObject obj) {
        this();

        if (obj != null) {
            this.resId = obj.optString("ResId");
            this.description = obj.optString("Description");

            String contentStr = obj.optString("Content");

            JSONArray itemArray = null;

            try {
                // An empty or invalid Content string fails here and leaves all four defaults.
                itemArray = new JSONArray(contentStr);
            } catch (JSONException e1) {
                e1.printStackTrace();

                return;
            }

            if (itemArray == null || itemArray.length() == 0) {
                return;
            }

            try {
                JSONObject fobj;
                JSONObject cfObj;

                JSONObject sr;

                JSONArray priceArray;

                int max = itemArray.length();

                for (int i = 0; i < max; ++i) {
                    try {
                        // Keys are tried in a fixed order, and the first key present claims the
                        // element. An element holding both coupon and click keys sets only the
                        // coupon. When two elements carry the same key, the later one wins.
                        fobj = (JSONObject) itemArray.get(i);

                        if (fobj != null) {
                            // first login coupon
                            JSONObject couponObj = fobj.optJSONObject("FirstLoginCoupon");

                            if (couponObj != null) {
                                this.firstLoginCoupon = new CouponConfig(couponObj);

                                continue;
                            }

                            // click function
                            cfObj = fobj.optJSONObject("Clickfunc");

                            if (cfObj != null) {
                                this.clickFunc = new ClickFuncConfig(cfObj);

                                continue;
                            }

                            // static run
                            sr = fobj.optJSONObject("Run_WOAStatic");

                            if (sr != null) {
                                this.staticRun = new StaticRunConfig(sr);

                                continue;
                            }
                            
                            priceArray = fobj.optJSONArray("promotionPriceList");
                            
                            if (priceArray != null) {
                                this.promotionPrices = new PromotionPriceList(priceArray);

                                continue;
                            }
                        }
                    } catch (JSONException e) {
                        // A failing element is skipped, and the loop goes on with the next.
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                // An element that is not an object raises a cast failure that lands here and ends
                // the loop, keeping the parts set so far.
                e.printStackTrace();
            }
        }
    }
}
