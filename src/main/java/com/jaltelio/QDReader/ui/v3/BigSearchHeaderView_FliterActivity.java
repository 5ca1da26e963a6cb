/*
 * Shows search filter groups parsed from a JSON array passed in the intent extra
 * "BigSearchFilterJson". Each group becomes a vertical block with a title row and a flow layout of
 * value items, and tapping the title toggles those items. Each item carries a FilterTag holding
 * its parameter name and value, its group layout and its indicator image. updateItemStates marks
 * the item whose value equals selectedPara. buildFilterString joins the per-group selectedValues,
 * and resetSelections clears them and restyles every group.
 */
package com.jaltelio.QDReader.ui.v3;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.AppConfig2.Logger;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.widget.FlowLayoutParams;
import com.jaltelio.QDReader.ui.widget.PredicateLayout;
import com.quararex.cloudary.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class BigSearchHeaderView_FliterActivity extends BaseActivity {

    LinearLayout filterContainer;
    LayoutInflater inflater;

    /**
     * Parallel arrays indexed by group position, sized in buildFilterViews; both stay null when
     * there is no filter JSON.
     */
    String[] paraNames = null;
    String[] selectedValues = null;

    public boolean hdSettingEnabled;
    /**
     * Compared with each item's paraValue in updateItemStates; resetSelections sets it to the
     * empty string, so no item matches.
     */
    public String selectedPara;

    TextView resetButton;
    TextView commitButton;

    View backButton;
    LinearLayout loadingLayout;

    /**
     * Stays null when the extra is missing, empty or not valid JSON.
     */
    JSONArray filterArray;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTheme(R.style.BigSearchHeaderView_FilterActivity_Style);
        setContentView(R.layout.big_search_filter_activity);
        String filterJson = getIntent().getStringExtra("BigSearchFilterJson");
        // A parse failure is only printed, leaving filterArray null so buildFilterViews adds no
        // groups.
        if(filterJson != null && filterJson.length() > 0) {
            try {
                filterArray = new JSONArray(filterJson);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        inflater = LayoutInflater.from(this);
        backButton = findViewById(R.id.btnBack);
        commitButton = (TextView)findViewById(R.id.big_search_fliter_commit_btn);
        loadingLayout = (LinearLayout)findViewById(R.id.big_search_filter_loading);
        filterContainer = (LinearLayout)findViewById(R.id.big_search_filter_container);
        resetButton = (TextView)findViewById(R.id.big_search_fliter_reset_btn);
        // True only for a stored "1", compared case-insensitively; the default "0" gives false.
        hdSettingEnabled = SettingsStore.getSetting("SettingHD", "0").equalsIgnoreCase("1");
        backButton.setOnClickListener(new BackClickListener(this));
        resetButton.setOnClickListener(new ResetClickListener(this));
        commitButton.setOnClickListener(new CommitClickListener(this));
        // Runs last because it needs inflater and filterContainer already looked up.
        buildFilterViews();
    }

    /**
     * One try wraps the whole loop, so a JSON error, such as an entry missing "SearchName" or
     * "ParaValue", stops at that group but keeps the groups already added.
     */
    private void buildFilterViews()
    {
        try {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (filterArray != null && filterArray.length() > 0) {
                // Old views are cleared only when there is data to replace them.
                filterContainer.removeAllViews();
                paraNames = new String[filterArray.length()];
                selectedValues = new String[filterArray.length()];
                for (int j = 0; j < filterArray.length(); j++) {
                    JSONObject jobj = filterArray.getJSONObject(j);
                    LinearLayout ll = new LinearLayout(this);
                    filterContainer.addView(ll, layoutParams);
                    ll.setOrientation(LinearLayout.VERTICAL);
                    ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.filter_view_item_split));
                    TextView textView = (TextView) getLayoutInflater().inflate(R.layout.filter_view_pop_text_item, null);
                    textView.setTextColor(Color.BLACK);
                    ll.addView(textView, layoutParams);

                    if (jobj != null && jobj.has("Title")) {
                        textView.setText(jobj.getString("Title"));
                    }

                    textView.setOnClickListener(new TitleClickListener(this));
                    // A group without "ParaName" stores null in its slot.
                    String paraName = (jobj == null || !jobj.has("ParaName")) ? null : jobj.getString("ParaName");
                    paraNames[j] = paraName;
                    JSONArray arrayItem = (jobj == null || !jobj.has("SearchFilterResult")) ? null : jobj.getJSONArray("SearchFilterResult");

                    PredicateLayout pdl = new PredicateLayout(this);
                    pdl.removeAllViews();
                    // The null check is in the loop condition, so a group without
                    // "SearchFilterResult" still gets an empty, collapsed item layout.
                    for (int k = 0; arrayItem != null && k < arrayItem.length(); k++) {
                        JSONObject obj = (JSONObject) arrayItem.get(k);
                        String searchName = obj.getString("SearchName");
                        String paraValue = obj.getString("ParaValue");
                        String resultCount = (obj == null || !obj.has("ResultCount")) ? null : obj.getString("ResultCount");
                        LinearLayout pdItemView = (LinearLayout) inflater.inflate(R.layout.filter_view_pop_item, null);
                        TextView textItem = (TextView) pdItemView.findViewById(R.id.text_item);
                        ImageView oriImg = (ImageView) pdItemView.findViewById(R.id.down_line);
                        // The count is shown only when it parses to a non-zero number: "5" gives
                        // "Name(5)", while "0" or "abc" gives just "Name".
                        if (resultCount != null && parseCount(resultCount) != 0) {
                            textItem.setText(searchName + "(" + resultCount + ")");
                        } else {
                            textItem.setText(searchName);
                        }

                        // Every indicator starts hidden; updateItemStates shows it only for the
                        // selected item.
                        oriImg.setVisibility(View.INVISIBLE);
                        FilterTag filterTag = new FilterTag(this, (byte)0);
                        filterTag.paraName = paraName;
                        filterTag.searchName = searchName;
                        filterTag.paraValue = paraValue;
                        filterTag.valueLayout = pdl;
                        filterTag.indicator = oriImg;
                        textItem.setTag(filterTag);
                        textItem.setOnClickListener(new FilterItemClickListener(this));
                        pdl.addView(pdItemView, new FlowLayoutParams(10, 6));
                    }

                    // The group layout holds the title at index 0 and the item layout at index 1,
                    // which resetSelections reads with getChildAt(1).
                    ll.addView(pdl, layoutParams);
                    // toggleExpand finds the group's items through this tag.
                    textView.setTag(pdl);
                    // Groups start collapsed with a down arrow, so the first toggleExpand call
                    // expands them.
                    pdl.setVisibility(View.GONE);
                    textView.setCompoundDrawablesWithIntrinsicBounds(
                            getResources().getDrawable(R.drawable.recomend_title_left),
                            null,
                            getResources().getDrawable(R.drawable.v3_book_review_down_arrow), null);

                    if(j == 0 || j == 1) {    // 前两组默认展开
                        toggleExpand(textView);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Turns non-numeric text into 0 instead of throwing, e.g. "12" gives 12 and "n/a" gives 0.
     */
    private static int parseCount(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The view's tag must be a PredicateLayout; a collapsed group becomes visible with an up
     * arrow, and any other state collapses it with a down arrow.
     */
    public final void toggleExpand(TextView view) {
        PredicateLayout pdl = (PredicateLayout)view.getTag();
        if(pdl.getVisibility() == View.GONE) {
            pdl.setVisibility(View.VISIBLE);
            view.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.recomend_title_left),
                    null,
                    getResources().getDrawable(R.drawable.v3_book_review_up_arrow), null);
        } else {
            pdl.setVisibility(View.GONE);
            view.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.recomend_title_left),
                    null,
                    getResources().getDrawable(R.drawable.v3_book_review_down_arrow), null);
        }
    }

    /**
     * The item whose paraValue equals selectedPara is disabled, red and shows its indicator; all
     * others are enabled, gray and hide it. When selectedPara is null or empty, no item matches
     * and all turn gray.
     */
    public final void updateItemStates(PredicateLayout pdl) {
        if(pdl != null && pdl.getChildCount() > 0) {
            for (int m = 0; m < pdl.getChildCount(); m++) {
                TextView pdItem = (TextView) ((LinearLayout) pdl.getChildAt(m)).findViewById(R.id.text_item);
                FilterTag filterTag = (FilterTag) pdItem.getTag();
                if (!filterTag.paraValue.equals(selectedPara)) {
                    pdItem.setEnabled(true);
                    pdItem.setTextColor(Color.GRAY);
                    filterTag.indicator.setVisibility(View.INVISIBLE);
                }  else {
                    pdItem.setEnabled(false);
                    pdItem.setTextColor(Color.RED);
                    filterTag.indicator.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Joins non-null entries in group order with no separator, e.g. {"a", null, "b"} gives "ab";
     * returns an empty string when the array is null or empty.
     */
    static String buildFilterString(BigSearchHeaderView_FliterActivity activity) {
        StringBuffer strBuffer = new StringBuffer();
        if(activity.selectedValues != null && activity.selectedValues.length>0) {
            for(int i=0;i<activity.selectedValues.length;i++) {
                if(activity.selectedValues[i] != null) {
                    strBuffer.append(activity.selectedValues[i]);
                }
            }
            Logger.debug("组合筛选=="+strBuffer.toString());
        }
        return strBuffer.toString();
    }

    /**
     * Needs filterArray to be non-null. Every slot is set back to null, and each child of
     * filterContainer is taken as a group layout whose second child is its item layout.
     */
    static void resetSelections(BigSearchHeaderView_FliterActivity activity) {
        activity.selectedValues = new String[activity.filterArray.length()];
        activity.selectedPara = "";
        int childCount = activity.filterContainer.getChildCount();
        for(int i=0;i<childCount;i++) {
            LinearLayout groupLayout = (LinearLayout)activity.filterContainer.getChildAt(i);
            PredicateLayout predicateLayout = (PredicateLayout)groupLayout.getChildAt(1);
            activity.updateItemStates(predicateLayout);
        }
    }
}
