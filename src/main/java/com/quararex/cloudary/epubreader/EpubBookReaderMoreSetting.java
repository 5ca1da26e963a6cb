/*
 * Builds the reader's "more settings" panel from a layout. It shows four on/off switch images
 * seeded from ReaderPreferences and two value labels read from stored preferences. Each row is
 * wired to a listener object that is handed this panel, so those listeners reach the
 * package-visible flags, toggle images and activity reference. updateSettingLabels is
 * package-visible, so other classes in the package can redraw the two labels after a stored value
 * changes. Every touch first passes through a GestureDetector in dispatchTouchEvent before it
 * reaches the rows, and each row also carries its own touch-highlight listener.
 */
package com.quararex.cloudary.epubreader;

import android.content.SharedPreferences;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;
import com.quararex.cloudary.bookreader.ReaderPreferences;

public class EpubBookReaderMoreSetting extends RelativeLayout {
    /**
     * Owning activity, used as the Context for inflation and string lookup. It is package-visible
     * so the row listeners, which receive this panel, can reach it.
     */
    EpubBookReaderActivity activity;

    /** 状态标志 */
    boolean intervalOn = true, timeOn = true, pageAnimationOn = true, progressOn = true;
    
    /**
     * Default preference store. Here it is read only for "screenoff"; the line interval comes
     * through the activity's getIntPref instead.
     */
    SharedPreferences prefs = CloudaryApplication.getDefaultPrefs();
    private TextView titleText;

    /** 控件绑定 */
    private RelativeLayout timeRow, progressRow, intervalRow, pageAnimationRow, lineRow, screenOffRow,ttMangerRow;
    /**
     * Each image mirrors its matching flag with the on or off toggle drawable. They are
     * package-visible, so classes in this package can swap them.
     */
    ImageView timeToggle, progressToggle, intervalToggle, pageAnimationToggle;
    TextView lineIntervalText;
    private TextView screenTimeText;

    private GestureDetector gestureDetector;

    public EpubBookReaderMoreSetting(EpubBookReaderActivity activity){
        super(activity);
        this.activity = activity;
        // The layout is inflated with a null parent, so its root gets no layout params from XML;
        // these fill-parent params make it cover this panel.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        View view = LayoutInflater.from(this.activity).inflate(R.layout.page_bookreader_setting_epub, null);
        this.addView(view, params);
        
        timeToggle = (ImageView) view.findViewById(R.id.page_setting_is_time);
        progressToggle = (ImageView) view.findViewById(R.id.page_setting_is_can_progress);
        intervalToggle = (ImageView) view.findViewById(R.id.page_setting_is_can_interval);
        pageAnimationToggle = (ImageView) view.findViewById(R.id.page_setting_is_can_pageanimation);
        
        // The field defaults of true are overwritten here, before any switch image is chosen, so
        // the images below always reflect the stored preferences.
        intervalOn = ReaderPreferences.getInstance().isIntervalEnabled();
        timeOn = ReaderPreferences.getInstance().isShowTimeAndBattery();
        progressOn = ReaderPreferences.getInstance().isShowReadProgress();
        pageAnimationOn = ReaderPreferences.getInstance().isPageAnimationEnabled();
        
        // Fed by dispatchTouchEvent for every event; its listener is given this panel.
        gestureDetector = new GestureDetector(new GestureListener(this));

        // 设置开关的显示
        if (timeOn)
            timeToggle.setImageResource(R.drawable.icon_toggle_btn_on);
        else
            timeToggle.setImageResource(R.drawable.icon_toggle_btn_off);

        if (progressOn)
            progressToggle.setImageResource(R.drawable.icon_toggle_btn_on);
        else
            progressToggle.setImageResource(R.drawable.icon_toggle_btn_off);

        if (intervalOn)
            intervalToggle.setImageResource(R.drawable.icon_toggle_btn_on);
        else
            intervalToggle.setImageResource(R.drawable.icon_toggle_btn_off);

        if (pageAnimationOn)
            pageAnimationToggle.setImageResource(R.drawable.icon_toggle_btn_on);
        else
            pageAnimationToggle.setImageResource(R.drawable.icon_toggle_btn_off);

        titleText = (TextView) view.findViewById(R.id.common_titlebar_name);
        titleText.setText(this.activity.getString(R.string.menu_more));

        lineIntervalText = (TextView) view.findViewById(R.id.mLineIntervalText);

        screenTimeText = (TextView) view.findViewById(R.id.mScreenTimeText);
        
        // Must run after lineIntervalText and screenTimeText are bound above, because it writes
        // into both.
        updateSettingLabels();
        
        TextView backBtn = (TextView) view.findViewById(R.id.common_titlebar_left);
        View backBtnLayout = view.findViewById(R.id.common_titlebar_left_layout);
        backBtn.setBackgroundResource(R.drawable.ic_back);
        // The text is cleared so only the ic_back background shows as the back control.
        backBtn.setText("");
        
        // The listener is put on the wrapping layout rather than the text view, so the whole left
        // title-bar area takes the click.
        backBtnLayout.setOnClickListener(new MoreSettingCloseListener(this));
        
        timeRow = (RelativeLayout) view.findViewById(R.id.page_read_setting_time);
        progressRow = (RelativeLayout) view.findViewById(R.id.page_read_setting_progress);
        intervalRow = (RelativeLayout) view.findViewById(R.id.page_read_setting_interval);
        pageAnimationRow = (RelativeLayout) view.findViewById(R.id.page_read_setting_pageanimation);
        lineRow = (RelativeLayout) view.findViewById(R.id.page_read_setting_line);
        screenOffRow = (RelativeLayout) view.findViewById(R.id.page_read_setting_screenoff);
        ttMangerRow = (RelativeLayout) view.findViewById(R.id.page_read_setting_TTmanger);
        
        timeRow.setOnClickListener(new TimeBatteryToggleListener(this));

        progressRow.setOnClickListener(new ReadProgressToggleListener(this));

        intervalRow.setOnClickListener(new IntervalToggleListener(this));

        pageAnimationRow.setOnClickListener(new PageAnimationToggleListener(this));

        lineRow.setOnClickListener(new LineIntervalDialogListener(this));

        screenOffRow.setOnClickListener(new ScreenOffDialogListener(this));
        
        // ttMangerRow gets no click listener above but still gets a highlight listener here, like
        // the other six rows.
        bindTouchListeners(new RelativeLayout[] { timeRow, progressRow,
                intervalRow, pageAnimationRow, lineRow, screenOffRow, ttMangerRow});
    }
    

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

    }

    /**
     * A stored "screenoff" value outside 0 to 4 matches no case, and the label keeps its previous
     * text.
     */
    final void updateSettingLabels()
    {
        int screenTime = prefs.getInt("screenoff", 0);
        switch (screenTime)
        {
        case 0:
            screenTimeText.setText(activity.getString(R.string.more_setting_one));
            break;
        case 1:
            screenTimeText.setText(activity.getString(R.string.more_setting_two));
            break;
        case 2:
            screenTimeText.setText(activity.getString(R.string.more_setting_five));
            break;
        case 3:
            screenTimeText.setText(activity.getString(R.string.more_setting_ten));
            break;
        case 4:
            screenTimeText.setText(activity.getString(R.string.more_setting_never));
            break;
        }
        
        // The stored interval is zero-based and shown one higher: the default 4 displays as "5".
        int intervalInt = EpubBookReaderActivity.getIntPref(activity, "line_interval", 4);
        intervalInt ++;
        lineIntervalText.setText("" + intervalInt);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (gestureDetector.onTouchEvent(ev)) {
            // 如果捕获了该事件，则屏蔽该Touch事件
            ev.setAction(MotionEvent.ACTION_CANCEL);

            // Both paths still dispatch to the children; the only difference is that a consumed
            // gesture arrives as a cancel rather than its original action.
            return super.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
    
    /**
     * Each row gets its own ButtonTouchHighlightListener instance, which holds that row.
     */
    private void bindTouchListeners(RelativeLayout[] rows)
    {
        for (RelativeLayout v : rows)
            v.setOnTouchListener(new ButtonTouchHighlightListener(this, v));
    }
}
