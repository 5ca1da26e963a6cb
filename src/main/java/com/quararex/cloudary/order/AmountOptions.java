/*
 * Acts both as a factory, through the public constructor that holds only the activity, and as one
 * amount option, through the private constructor that adds a value and a label. buildOptions makes
 * a fresh list for each call, keyed by operator index. getLabels and getValue each rebuild that
 * list. A dialog position therefore maps to the same entry only while operatorIndex stays the same
 * between the two calls.
 */
package com.quararex.cloudary.order;

import com.quararex.cloudary.R;

import java.util.ArrayList;

final class AmountOptions {
    MobileCardRechargeActivity activity;

    public AmountOptions (MobileCardRechargeActivity acti) {
        activity = acti;
    }

    private String value;
    private String label;

    /**
     * The label is the amount followed by a unit string from resources, such as "30" plus that
     * string. The value is the code string, kept apart from the shown text.
     */
    private AmountOptions (MobileCardRechargeActivity acti, String value,
        String amount) {
        activity = acti;
        this.value = value;
        label = amount
            + activity.getString (R.string.bookdetail_price_yuan);
    }

    /**
     * Returns the labels in list order, which is the order shown in the dialog.
     */
    public final String[] getLabels (int index) {

        ArrayList<AmountOptions> data = buildOptions (index);
        String[] result = new String[data.size ()];

        for (int i = 0; i < data.size (); i++) {
            result[i] = data.get (i).label;
        }
        return result;
    }

    /**
     * Here index is a dialog position, and a negative one returns null. The lookup uses the list
     * for activity.operatorIndex, not a passed-in operator, so it assumes the labels came from the
     * same operator. A position past the end of the list throws.
     */
    public final String getValue (int index) {
        if (index < 0) {
            return null;
        }
        return ((AmountOptions) buildOptions (activity.operatorIndex).get (index)).value;
    }

    /**
     * Index 1 gives seven entries. Index 0, index 2 and any other value, negatives included, all
     * give the same five entries.
     */
    private ArrayList buildOptions (int index) {
        ArrayList<AmountOptions> data = new ArrayList<AmountOptions> ();

        switch (index) {

            case 0: {
                data.add (new AmountOptions (activity,
                    "33280", "30"));
                data.add (new AmountOptions (activity,
                    "33281", "50"));
                data.add (new AmountOptions (activity,
                    "33282", "100"));
                data.add (new AmountOptions (activity,
                    "33283", "300"));
                data.add (new AmountOptions (activity,
                    "33284", "500"));
                break;
            }
            case 1: {

                data.add (new AmountOptions (activity,
                    "33285", "20"));
                data.add (new AmountOptions (activity,
                    "33286", "30"));
                data.add (new AmountOptions (activity,
                    "33287", "50"));
                data.add (new AmountOptions (activity,
                    "33288", "100"));
                data.add (new AmountOptions (activity,
                    "33289", "200"));
                data.add (new AmountOptions (activity,
                    "33290", "300"));
                data.add (new AmountOptions (activity,
                    "33291", "500"));
                break;
            }
            case 2:
            default: {
                data.add (new AmountOptions (activity,
                    "33280", "30"));
                data.add (new AmountOptions (activity,
                    "33281", "50"));
                data.add (new AmountOptions (activity,
                    "33282", "100"));
                data.add (new AmountOptions (activity,
                    "33283", "300"));
                data.add (new AmountOptions (activity,
                    "33284", "500"));
                break;
            }

        }

        return data;
    }
};
