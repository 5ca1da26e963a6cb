/*
 * Drives a five-item bottom bar that mirrors a ViewPager. Clicks on the five body views map to
 * positions 0 to 4 and go through setCurrentItem, which moves the pager and restyles titles,
 * footer backgrounds, icons and select lines. Swipes come back through
 * TabPageChangeListenerAdapter, which calls setCurrentItem for the selected page. setViewPager has
 * to run before setCurrentItem, which throws without a bound pager. currentPosition, itemWidth and
 * indicatorParams are package-private so that adapter can share them.
 */
package com.quararex.cloudary.widget;

import android.content.res.Resources;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.cloudary.R;

/**
 * Five-item bottom tab bar bound to a ViewPager; highlights the selected item.
 */
public final class TabBarView implements View.OnClickListener{

    private static final CharSequence EMPTY_TEXT = "";
    /**
     * Icons for all five items; every handled position sets each of them again.
     */
    private ImageView firstIcon;
    private ImageView secondIcon;
    private ImageView thirdIcon;
    private ImageView fourthIcon;
    private ImageView fifthIcon;
    /**
     * Titles exist for items 1, 2, 4 and 5 only; the third item is marked by its icon alone.
     */
    private TextView firstTitle;
    private TextView secondTitle;
    private TextView fourthTitle;
    private TextView fifthTitle;
    /**
     * These are the same views as bodyViews entries 0, 1, 3 and 4, found again by the same ids and
     * cast to LinearLayout, so those layout ids must be LinearLayouts.
     */
    private LinearLayout firstFooter;
    private LinearLayout secondFooter;
    private LinearLayout fourthFooter;
    private LinearLayout fifthFooter;
    /**
     * Underline views; the visible one marks the selected item, and position 2 hides all four.
     */
    private ImageView firstSelectLine;
    private ImageView secondSelectLine;
    private ImageView fourthSelectLine;
    private ImageView fifthSelectLine;
    /**
     * Clickable containers in position order; a null entry gets no listener.
     */
    private View[] bodyViews;
    private ViewPager viewPager;
    /**
     * One item wide and full height; its leftMargin is updated by scrollIndicator and the
     * page-change adapter.
     */
    RelativeLayout.LayoutParams indicatorParams;
    /**
     * One fifth of the width passed in, by integer division: 1080 gives 216, and 1083 also gives
     * 216, dropping the remainder.
     */
    int itemWidth;
    /**
     * Last selected position; written by setCurrentItem, scrollIndicator and the adapter, and read
     * through getCurrentPosition.
     */
    int currentPosition = 0;
    /**
     * Fixed at 5; sizes bodyViews and divides the width.
     */
    int tabCount = 5;
    private Resources resources;
    private View rootView;

    /**
     * column is the total width, used as pixels by the layout params and split evenly across
     * tabCount items.
     */
    public TabBarView(View rootView, int column, Resources resources){
        this.rootView = rootView;
        this.resources = resources;
        // initViews relies on tabCount, which the field initializer has already set to 5 when the
        // constructor body starts.
        initViews(rootView);
        itemWidth = column / tabCount;
        indicatorParams = new RelativeLayout.LayoutParams(itemWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
    }

    private void initViews(View rootView){
        bodyViews = new View[tabCount];
        bodyViews[0] = rootView.findViewById(R.id.bookinfos_body_1);
        bodyViews[1] = rootView.findViewById(R.id.bookinfos_body_2);
        bodyViews[2] = rootView.findViewById(R.id.bookinfos_body_3);
        bodyViews[3] = rootView.findViewById(R.id.bookinfos_body_4);
        bodyViews[4] = rootView.findViewById(R.id.bookinfos_body_5);
        
        firstFooter = (LinearLayout) rootView.findViewById(R.id.bookinfos_body_1);
        secondFooter = (LinearLayout) rootView.findViewById(R.id.bookinfos_body_2);
        fourthFooter = (LinearLayout) rootView.findViewById(R.id.bookinfos_body_4);
        fifthFooter = (LinearLayout) rootView.findViewById(R.id.bookinfos_body_5);
        
        
        firstIcon = (ImageView) rootView.findViewById(R.id.bookinfos_body_1_img);
        secondIcon = (ImageView) rootView.findViewById(R.id.bookinfos_body_2_img);
        thirdIcon = (ImageView) rootView.findViewById(R.id.bookinfos_body_3_img);
        fourthIcon = (ImageView) rootView.findViewById(R.id.bookinfos_body_4_img);
        fifthIcon = (ImageView) rootView.findViewById(R.id.bookinfos_body_5_img);
        
        firstTitle = (TextView)rootView.findViewById(R.id.bookinfos_body_1_txt);
        secondTitle = (TextView)rootView.findViewById(R.id.bookinfos_body_2_txt);
        fourthTitle = (TextView)rootView.findViewById(R.id.bookinfos_body_4_txt);
        fifthTitle = (TextView)rootView.findViewById(R.id.bookinfos_body_5_txt);
        
        firstSelectLine = (ImageView) rootView.findViewById(R.id.bookinfos_body_1_img_select_line);
        secondSelectLine = (ImageView) rootView.findViewById(R.id.bookinfos_body_2_img_select_line);
        fourthSelectLine = (ImageView) rootView.findViewById(R.id.bookinfos_body_4_img_select_line);
        fifthSelectLine = (ImageView) rootView.findViewById(R.id.bookinfos_body_5_img_select_line);
        
        // The bar itself is the listener for every item, so onClick tells items apart by view id.
        for (int i = 0; i < tabCount; i++) {
            if (bodyViews[i] != null) {
                bodyViews[i].setOnClickListener(this);
            }
        }
    }

    /**
     * Registers a page listener only when a different, non-null pager arrives; passing the same
     * pager again does nothing, and setOnPageChangeListener replaces any listener earlier set on
     * that pager the same way.
     */
    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != viewPager) {
            if (viewPager != null) {
                viewPager.setOnPageChangeListener(new TabPageChangeListenerAdapter(this));
            }
            this.viewPager = viewPager;
        }
    }

    /**
     * Requires a bound pager, otherwise IllegalStateException. The pager's page-selected callback
     * also calls back into this method through TabPageChangeListenerAdapter.
     */
    public void setCurrentItem(int position) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        currentPosition = position;
        viewPager.setCurrentItem(position);
        // Cases are 1-based, so position 0 hits case 1. A position outside 0 to 4 moves the pager
        // but matches no case, so the styling stays as it was.
        switch (position+1) {
        case 1:
            // The selected title gets the blue highlight color and the others grey.
            firstTitle.setTextColor(Color.argb(0xFF, 0x00, 0x96, 0xFF));
            secondTitle.setTextColor(Color.argb(0xFF, 0x66, 0x66, 0x66));
            fourthTitle.setTextColor(Color.argb(0xFF, 0x66, 0x66, 0x66));
            fifthTitle.setTextColor(Color.argb(0xFF, 0x66, 0x66, 0x66));
            
            // The selected footer gets the foot_bg drawable and the others its _no variant.
            firstFooter.setBackgroundResource(R.drawable.tingshu_page_bookinfos_body_foot_bg);
            secondFooter.setBackgroundResource(R.drawable.tingshu_page_bookinfos_body_foot_bg_no);
            fourthFooter.setBackgroundResource(R.drawable.tingshu_page_bookinfos_body_foot_bg_no);
            fifthFooter.setBackgroundResource(R.drawable.tingshu_page_bookinfos_body_foot_bg_no);

            // Icons switch between the plain drawable for the selected item and the _2 variant for
            // the rest; here item 1 is plain and items 2 to 4 use _2.
            firstIcon.setImageResource(R.drawable.tingshu_bookinfos_body_1);
            secondIcon.setImageResource(R.drawable.tingshu_bookinfos_body_2_2);
            thirdIcon.setImageResource(R.drawable.tingshu_bookinfos_body_3_2);
            fourthIcon.setImageResource(R.drawable.tingshu_bookinfos_body_4_2);
            fifthIcon.setImageResource(R.drawable.tingshu_setting_icon_selected);

            firstSelectLine.setVisibility(View.VISIBLE);
            secondSelectLine.setVisibility(View.INVISIBLE);
            fourthSelectLine.setVisibility(View.INVISIBLE);
            fifthSelectLine.setVisibility(View.INVISIBLE);
            
            break;
        // Same pattern for position 1: the second title, footer, icon and line take the selected
        // styling.
        case 2:
            firstTitle.setTextColor(Color.argb(0xFF, 0x66, 0x66, 0x66));
            secondTitle.setTextColor(Color.argb(0xFF, 0x00, 0x96, 0xFF));
            fourthTitle.setTextColor(Color.argb(0xFF, 0x66, 0x66, 0x66));
            fifthTitle.setTextColor(Color.argb(0xFF, 0x66, 0x66, 0x66));
            
            firstFooter.setBackgroundResource(R.drawable.tingshu_page_bookinfos_body_foot_bg_no);
            secondFooter.setBackgroundResource(R.drawable.tingshu_page_bookinfos_body_foot_bg);
            fourthFooter.setBackgroundResource(R.drawable.tingshu_page_bookinfos_body_foot_bg_no);
            fifthFooter.setBackgroundResource(R.drawable.tingshu_page_bookinfos_body_foot_bg_no);

            firstIcon.setImageResource(R.drawable.tingshu_bookinfos_body_1_2);
            secondIcon.setImageResource(R.drawable.tingshu_bookinfos_body_2);
            thirdIcon.setImageResource(R.drawable.tingshu_bookinfos_body_3_2);
            fourthIcon.setImageResource(R.drawable.tingshu_bookinfos_body_4_2);
            fifthIcon.setImageResource(R.drawable.tingshu_setting_icon_selected);

            firstSelectLine.setVisibility(View.INVISIBLE);
            secondSelectLine.setVisibility(View.VISIBLE);
            fourthSelectLine.setVisibility(View.INVISIBLE);
            fifthSelectLine.setVisibility(View.INVISIBLE);
            break;
        // The third item has no title, footer or select line field, so this case greys every
        // title, gives every footer the unselected background and hides every line; only the third
        // icon shows it is selected.
        case 3:
            firstTitle.setTextColor(Color.argb(0xFF, 0x66, 0x66, 0x66));
            secondTitle.setTextColor(Color.argb(0xFF, 0x66, 0x66, 0x66));
            fourthTitle.setTextColor(Color.argb(0xFF, 0x66, 0x66, 0x66));
            fifthTitle.setTextColor(Color.argb(0xFF, 0x66, 0x66, 0x66));
            
            firstFooter.setBackgroundResource(R.drawable.tingshu_page_bookinfos_body_foot_bg_no);
            secondFooter.setBackgroundResource(R.drawable.tingshu_page_bookinfos_body_foot_bg_no);
            fourthFooter.setBackgroundResource(R.drawable.tingshu_page_bookinfos_body_foot_bg_no);
            fifthFooter.setBackgroundResource(R.drawable.tingshu_page_bookinfos_body_foot_bg_no);
            
            firstIcon.setImageResource(R.drawable.tingshu_bookinfos_body_1_2);
            secondIcon.setImageResource(R.drawable.tingshu_bookinfos_body_2_2);
            thirdIcon.setImageResource(R.drawable.tingshu_bookinfos_body_3);
            fourthIcon.setImageResource(R.drawable.tingshu_bookinfos_body_4_2);
            fifthIcon.setImageResource(R.drawable.tingshu_setting_icon_selected);

            firstSelectLine.setVisibility(View.INVISIBLE);
            secondSelectLine.setVisibility(View.INVISIBLE);
            fourthSelectLine.setVisibility(View.INVISIBLE);
            fifthSelectLine.setVisibility(View.INVISIBLE);
            break;
        case 4:
            firstTitle.setTextColor(Color.argb(0xFF, 0x66, 0x66, 0x66));
            secondTitle.setTextColor(Color.argb(0xFF, 0x66, 0x66, 0x66));
            fourthTitle.setTextColor(Color.argb(0xFF, 0x00, 0x96, 0xFF));
            fifthTitle.setTextColor(Color.argb(0xFF, 0x66, 0x66, 0x66));
            
            firstFooter.setBackgroundResource(R.drawable.tingshu_page_bookinfos_body_foot_bg_no);
            secondFooter.setBackgroundResource(R.drawable.tingshu_page_bookinfos_body_foot_bg_no);
            fourthFooter.setBackgroundResource(R.drawable.tingshu_page_bookinfos_body_foot_bg);
            fifthFooter.setBackgroundResource(R.drawable.tingshu_page_bookinfos_body_foot_bg_no);
            
            firstIcon.setImageResource(R.drawable.tingshu_bookinfos_body_1_2);
            secondIcon.setImageResource(R.drawable.tingshu_bookinfos_body_2_2);
            thirdIcon.setImageResource(R.drawable.tingshu_bookinfos_body_3_2);
            fourthIcon.setImageResource(R.drawable.tingshu_bookinfos_body_4);
            fifthIcon.setImageResource(R.drawable.tingshu_setting_icon_selected);
            

            firstSelectLine.setVisibility(View.INVISIBLE);
            secondSelectLine.setVisibility(View.INVISIBLE);
            fourthSelectLine.setVisibility(View.VISIBLE);
            fifthSelectLine.setVisibility(View.INVISIBLE);
            break;
        case 5:
            firstTitle.setTextColor(Color.argb(0xFF, 0x66, 0x66, 0x66));
            secondTitle.setTextColor(Color.argb(0xFF, 0x66, 0x66, 0x66));
            fourthTitle.setTextColor(Color.argb(0xFF, 0x66, 0x66, 0x66));
            fifthTitle.setTextColor(Color.argb(0xFF, 0x00, 0x96, 0xFF));
            
            firstFooter.setBackgroundResource(R.drawable.tingshu_page_bookinfos_body_foot_bg_no);
            secondFooter.setBackgroundResource(R.drawable.tingshu_page_bookinfos_body_foot_bg_no);
            fourthFooter.setBackgroundResource(R.drawable.tingshu_page_bookinfos_body_foot_bg_no);
            fifthFooter.setBackgroundResource(R.drawable.tingshu_page_bookinfos_body_foot_bg);
            
            firstIcon.setImageResource(R.drawable.tingshu_bookinfos_body_1_2);
            secondIcon.setImageResource(R.drawable.tingshu_bookinfos_body_2_2);
            thirdIcon.setImageResource(R.drawable.tingshu_bookinfos_body_3_2);
            fourthIcon.setImageResource(R.drawable.tingshu_bookinfos_body_4_2);
            fifthIcon.setImageResource(R.drawable.tingshu_setting_icon_selected);

            firstSelectLine.setVisibility(View.INVISIBLE);
            secondSelectLine.setVisibility(View.INVISIBLE);
            fourthSelectLine.setVisibility(View.INVISIBLE);
            fifthSelectLine.setVisibility(View.VISIBLE);
            break;
        }
    }

    @Override
    public void onClick(View v) {
        // Maps each body view id to its 0-based position, e.g. bookinfos_body_3 selects position
        // 2; any other id is ignored.
        switch(v.getId()){
        case R.id.bookinfos_body_1:
            setCurrentItem(0);
            break;
        case R.id.bookinfos_body_2:
            setCurrentItem(1);
            break;
        case R.id.bookinfos_body_3:
            setCurrentItem(2);
            break;
        case R.id.bookinfos_body_4:
            setCurrentItem(3);
            break;
        case R.id.bookinfos_body_5:
            setCurrentItem(4);
            break;
        default:break;
        }
    }
   
    public int getCurrentPosition(){
        return currentPosition;
    }
    
    /**
     * Moves the pager like setCurrentItem and records the position and indicator margin, e.g.
     * itemWidth 216 and position 3 give leftMargin 648. It does nothing without a bound pager and
     * applies no styling itself; restyling comes from the pager's page-selected callback if it
     * fires.
     */
    public void scrollIndicator(int position){
        if(viewPager != null){
            indicatorParams.leftMargin = itemWidth * position;
            currentPosition = position;
            viewPager.setCurrentItem(position);
        }
    }
}
