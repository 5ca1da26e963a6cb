/*
 * Serves both as a factory and as one top-up choice for the recharge screen. Each option pairs a
 * product code with a count and a price. getOptions builds a fresh list of four on each call,
 * ordered by count 3, 8, 20 and 30. Type 0 has a distinct product code for each option, while type
 * 1 and every other type put "-1" in every code.
 */
package com.quararex.cloudary.order;

import java.util.ArrayList;
import java.util.List;

final class RechargeOption {

    /**
     * The activity is only stored, and each option built by getOptions receives the same activity.
     */
    RechargeOption (RechargeActivity activity) {
        this.activity = activity;
    }

    RechargeActivity activity;
    /**
     * Product code string. Every option outside type 0 holds "-1".
     */
    public String productCode;
    /** 充值卷数量 */
    public int count;
    /** 价格 */
    public int price;

    /**
     * productType selects the table: 0, 1, or any other value, which uses the same table as 2.
     */
    public final List getOptions (int productType) {
        List options = new ArrayList();
        RechargeOption data = null;
        switch (productType) {
            case 0: {
                // 三卷
                data = new RechargeOption (activity);
                data.productCode = "3072";
                data.count = 3;
                data.price = 200;
                options.add (data);
                // 八卷
                data = new RechargeOption (activity);
                data.productCode = "134";
                data.count = 8;
                data.price = 500;
                options.add (data);
                // 二十卷
                data = new RechargeOption (activity);
                data.productCode = "51458";
                data.count = 20;
                data.price = 1200;
                options.add (data);
                // 三十卷
                data = new RechargeOption (activity);
                data.productCode = "51776";
                data.count = 30;
                data.price = 1900;
                options.add (data);
                
                return options;
            }
            // Same counts as type 0, but the 20 and 30 options cost 1300 and 2000 here, against
            // 1200 and 1900 in the other tables.
            case 1: {
                // 三卷
                data = new RechargeOption (activity);
                data.productCode = "-1";
                data.count = 3;
                data.price = 200;
                options.add (data);
                // 八卷
                data = new RechargeOption (activity);
                data.productCode = "-1";
                data.count = 8;
                data.price = 500;
                options.add (data);
                // 二十卷
                data = new RechargeOption (activity);
                data.productCode = "-1";
                data.count = 20;
                data.price = 1300;
                options.add (data);
                // 三十卷
                data = new RechargeOption (activity);
                data.productCode = "-1";
                data.count = 30;
                data.price = 2000;
                options.add (data);
                
                return options;
            }
            case 2:
            // Uses type 0's counts and prices, but with "-1" in place of each product code.
            default: {
                // 三卷
                data = new RechargeOption (activity);
                data.productCode = "-1";
                data.count = 3;
                data.price = 200;
                options.add (data);
                // 八卷
                data = new RechargeOption (activity);
                data.productCode = "-1";
                data.count = 8;
                data.price = 500;
                options.add (data);
                // 二十卷
                data = new RechargeOption (activity);
                data.productCode = "-1";
                data.count = 20;
                data.price = 1200;
                options.add (data);
                // 三十卷
                data = new RechargeOption (activity);
                data.productCode = "-1";
                data.count = 30;
                data.price = 1900;
                options.add (data);
                
                return options;
            }
        }
    }
};
