/*
 * Shows and edits the audiobook player settings kept in the "tingshu_settings" preferences and
 * keeps a static PlayerConfig built from them. setupViews looks up the rows, toggles and info
 * texts in the inflated layout, then refreshToggles paints each control from the stored values and
 * wires the click listeners, which write back through the static save methods or SharedPreferences
 * directly. Every save rebuilds playerConfig through loadPlayerConfig, which turns stored list
 * indexes into seconds and chapter counts; getPlayerConfig and hasAutoStop build it lazily. The
 * book comes from the fragment arguments, can be replaced through onBookChanged, and is what the
 * cache-clear path deletes.
 */
package com.quararex.cloudary.tingshu.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.cloudary.AppConfig;
import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.fragment.BaseFragment;
import com.quararex.cloudary.tingshu.player.PlayerCommands;
import com.quararex.cloudary.tingshu.player.PlayerConfig;
import com.quararex.cloudary.util.PathUtil;

public class TingshuSettingsFragment extends BaseFragment implements BookChangeListener
{
    public static final String TAG = TingshuSettingsFragment.class.getSimpleName();
    /**
     * Process-wide cache of the last built config: null until the first load, then replaced on
     * every loadPlayerConfig call, so all instances and listeners share it.
     */
    static PlayerConfig playerConfig;
    /**
     * Computed once, when the class is initialized.
     */
    public static final String CACHE_DIR = PathUtil.getAppDir("tingshu");
    private RelativeLayout autoPlayRow;
    private RelativeLayout continuePlayRow;
    private RelativeLayout quickStopRow;
    private RelativeLayout autoStopTimeRow;
    private TextView autoStopTimeInfo;
    private TextView autoStopChapterInfo;
    private RelativeLayout autoStopChapterRow;
    private RelativeLayout dataProtectRow;
    private RelativeLayout clearCacheRow;
    /**
     * Package-visible, like the other toggles below, so SettingItemClickListener can swap their
     * icons directly.
     */
    ImageView autoPlayToggle;
    ImageView continuePlayToggle;
    ImageView quickStopToggle;
    private ImageView autoStopTimeIcon;
    private ImageView autoStopChapterIcon;
    ImageView dataProtectToggle;
    /**
     * One SettingItemClickListener instance serves the four boolean rows and tells them apart by
     * view id.
     */
    private View.OnClickListener rowClickListener;
	/**
	 * Set only when the hosting activity implements ChapterActionListener; otherwise it stays
	 * null.
	 */
	private ChapterActionListener host;
	Book book;
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The cache-clear listeners and ClearCacheTask read this book's key, so it must be set
        // here or through onBookChanged before a clear runs.
        book = PlayerCommands.getBookFromBundle(getArguments());
    }
    
    View rootView;
    
    @Override
    protected final void setupViews()
    {
    	if(getActivity() instanceof ChapterActionListener)
    	{
    		host = (ChapterActionListener) getActivity();
    	}
    	// Exceptions from initViews are printed and swallowed, so setup goes on to the title bar
    	// and view lookups anyway.
    	try
    	{
    		initViews();
    	}
    	catch (Exception e)
        {
    		e.printStackTrace();
        }
    	titleBar.setBackVisible(true);
    	titleBar.titleView.setText(getString(R.string.menu_setting));
    	titleBar.rightLayout.setVisibility(View.VISIBLE);
    	titleBar.rightButton.setOnClickListener(new FinishClickListener(this));
    	// rootView is assigned in createView, so these lookups rely on createView having run
    	// first.
    	autoPlayRow = (RelativeLayout) rootView.findViewById(R.id.page_setting_item_1_1);
        continuePlayRow = (RelativeLayout) rootView.findViewById(R.id.page_setting_item_1_2);
        quickStopRow = (RelativeLayout) rootView.findViewById(R.id.page_setting_item_1_3);
        autoStopTimeRow = (RelativeLayout) rootView.findViewById(R.id.page_setting_item_2_1);
        autoStopTimeInfo = (TextView) rootView.findViewById(R.id.setting_time_setting_1_selected_info);
        autoStopChapterRow = (RelativeLayout) rootView.findViewById(R.id.page_setting_item_2_2);
        dataProtectRow = (RelativeLayout) rootView.findViewById(R.id.page_setting_item_3_1);
        clearCacheRow = (RelativeLayout) rootView.findViewById(R.id.page_setting_item_3_2);
        autoStopChapterInfo = (TextView) rootView.findViewById(R.id.setting_time_setting_2_selected_info);
        autoPlayToggle = (ImageView) rootView.findViewById(R.id.setting_play_setting_1_img);
        continuePlayToggle = (ImageView) rootView.findViewById(R.id.setting_play_setting_2_img);
        quickStopToggle = (ImageView) rootView.findViewById(R.id.setting_play_setting_3_img);
        autoStopTimeIcon = (ImageView) rootView.findViewById(R.id.setting_time_setting_1_img);
        autoStopChapterIcon = (ImageView) rootView.findViewById(R.id.setting_time_setting_2_img);
        dataProtectToggle = (ImageView) rootView.findViewById(R.id.setting_download_setting_1_img);
    	// Must follow the lookups above, since refreshToggles writes to these views and attaches
    	// listeners to the rows.
    	refreshToggles();
    }
    

    @Override
    protected final View createView(LayoutInflater inflater)
    {
    	// Inflated with no parent, so the root's layout parameters from the XML are not applied
    	// here.
    	rootView = inflater.inflate(R.layout.tingshu_page_settings, null);
    	return rootView;
    }
    
    public static TingshuSettingsFragment newInstance(Book book)
    {
    	TingshuSettingsFragment fragment = new TingshuSettingsFragment();
    	// With a null book no arguments bundle is set at all.
    	if(book != null)
    	{
    		Bundle bundle = new Bundle();
    		bundle.putParcelable("book", book);
    		fragment.setArguments(bundle);
    	}
    	return fragment;
    }


    
    /**
     * Paints each control from the stored preferences with the same defaults as loadPlayerConfig
     * (true for auto_play, continue_play and data_protect, false for quick_stop), then attaches
     * the click listeners; calling it again replaces them with new instances.
     */
    protected final void refreshToggles()
    {
        if (application.getSharedPreferences("tingshu_settings", Context.MODE_PRIVATE).getBoolean("auto_play", true))
        {
            autoPlayToggle.setImageResource(R.drawable.tingshu_icon_toggle_btn_on);
        }
        else
        {
            autoPlayToggle.setImageResource(R.drawable.tingshu_icon_toggle_btn_off);
        }
        if (application.getSharedPreferences("tingshu_settings", Context.MODE_PRIVATE).getBoolean("continue_play", true))
        {
            continuePlayToggle.setImageResource(R.drawable.tingshu_icon_toggle_btn_on);
        }
        else
        {
            continuePlayToggle.setImageResource(R.drawable.tingshu_icon_toggle_btn_off);
        }
        if (application.getSharedPreferences("tingshu_settings", Context.MODE_PRIVATE).getBoolean("quick_stop", false))
        {
            quickStopToggle.setImageResource(R.drawable.tingshu_icon_toggle_btn_on);
        }
        else
        {
            quickStopToggle.setImageResource(R.drawable.tingshu_icon_toggle_btn_off);
        }
        // The auto-stop rows are drawn by their own refresh methods, which the dialog listeners
        // also call after a change.
        refreshAutoStopChapter();
        refreshAutoStopTime();
        if (application.getSharedPreferences("tingshu_settings", Context.MODE_PRIVATE).getBoolean("data_protect", true))
        {
            dataProtectToggle.setImageResource(R.drawable.tingshu_icon_toggle_btn_on);
        }
        else
        {
            dataProtectToggle.setImageResource(R.drawable.tingshu_icon_toggle_btn_off);
        }
        rowClickListener = new SettingItemClickListener(this);
        autoPlayRow.setOnClickListener(rowClickListener);
        continuePlayRow.setOnClickListener(rowClickListener);
        quickStopRow.setOnClickListener(rowClickListener);
        autoStopTimeRow.setOnClickListener(new AutoStopTimeClickListener(this));
        autoStopChapterRow.setOnClickListener(new AutoStopChapterClickListener(this));
        dataProtectRow.setOnClickListener(rowClickListener);
        clearCacheRow.setOnClickListener(new ClearCacheClickListener(this));
    }

    /**
     * Shows the stored timed auto-stop choice. A negative index gives the default info text and
     * the unselected icon; an index in range shows its label, so index 2 shows the third entry of
     * tingshu_auto_play_time; an index past the array end keeps the default text but gets the
     * selected icon.
     */
    final void refreshAutoStopTime()
    {
        int t = application.getSharedPreferences("tingshu_settings", Context.MODE_PRIVATE).getInt("auto_stop_time", -1);
        String info = getString(R.string.setting_time_setting_1_info);
        // Setting the default first resets the text even when no choice is stored.
        autoStopTimeInfo.setText(info);
        if (t >= 0)
        {
        	autoStopTimeIcon.setImageResource(R.drawable.tingshu_download_select);
            String[] time = getResources().getStringArray(R.array.tingshu_auto_play_time);
            if (time != null && t < time.length)
            {
                info = time[t];
            }
            autoStopTimeInfo.setText(info);
        }
        else
        {
        	autoStopTimeIcon.setImageResource(R.drawable.tingshu_download_select_no);
        }
    }

    /**
     * Works like refreshAutoStopTime, but reads auto_stop_chapter_count and takes labels from
     * tingshu_auto_play_chapter_count.
     */
    final void refreshAutoStopChapter()
    {
        int t = application.getSharedPreferences("tingshu_settings", Context.MODE_PRIVATE).getInt("auto_stop_chapter_count", -1);
        String info = getString(R.string.setting_time_setting_2_info);
        autoStopChapterInfo.setText(info);
        if (t >= 0)
        {
        	autoStopChapterIcon.setImageResource(R.drawable.tingshu_download_select);
            String[] time = getResources().getStringArray(R.array.tingshu_auto_play_chapter_count);
            if (time != null && t < time.length)
            {
                info = time[t];
            }
            autoStopChapterInfo.setText(info);
        }
        else
        {
        	autoStopChapterIcon.setImageResource(R.drawable.tingshu_download_select_no);
        }
    }

    /**
     * Stores the timed auto-stop list index, with -1 clearing it, and rebuilds playerConfig; the
     * config is rebuilt whether or not the commit succeeded, and the commit result is returned.
     */
    static boolean saveAutoStopTime(Context context, int time)
    {
        android.content.SharedPreferences.Editor editor = context.getSharedPreferences("tingshu_settings", Context.MODE_PRIVATE).edit();
        editor.putInt("auto_stop_time", time);
        boolean result = editor.commit();
        playerConfig = loadPlayerConfig(context);
        return result;
    }

    /**
     * Stores the chapter-count list index, with -1 clearing it, and rebuilds playerConfig the same
     * way as saveAutoStopTime.
     */
    static boolean saveAutoStopChapterCount(Context context, int count)
    {
        android.content.SharedPreferences.Editor editor = context.getSharedPreferences("tingshu_settings", Context.MODE_PRIVATE).edit();
        editor.putInt("auto_stop_chapter_count", count);
        boolean result = editor.commit();
        playerConfig = loadPlayerConfig(context);
        return result;
    }

    /**
     * Builds the config on first use; later calls return the cached object until a save or toggle
     * replaces it.
     */
    public static PlayerConfig getPlayerConfig(Context context)
    {
        if (playerConfig == null)
        {
            playerConfig = loadPlayerConfig(context);
        }
        return playerConfig;
    }

    
    /**
     * Builds a PlayerConfig from the stored preferences and also assigns it to playerConfig. Each
     * boolean maps to 1 when true and -1 when false, so an unset auto_play reads as true and gives
     * setAutoPlay(1).
     */
    static PlayerConfig loadPlayerConfig(Context context)
    {
        PlayerConfig config = new PlayerConfig();
        config.setAutoPlay(true != context.getSharedPreferences("tingshu_settings", Context.MODE_PRIVATE).getBoolean("auto_play", true) ? -1 : 1);
        config.setContinuePlay(true != context.getSharedPreferences("tingshu_settings", Context.MODE_PRIVATE).getBoolean("continue_play", true) ? -1 : 1);
        config.setQuickStop(true != context.getSharedPreferences("tingshu_settings", Context.MODE_PRIVATE).getBoolean("quick_stop", false) ? -1 : 1);
        // Holds the list index the time dialog stored, not a duration.
        int autoStop = context.getSharedPreferences("tingshu_settings", 0).getInt("auto_stop_time", -1);
        int duration = 0;
        // Maps the selected list index to a duration in seconds
        switch (autoStop)
        {
            case 0:
                duration = 300;
                break;

            case 1:
                duration = 600;
                break;

            case 2:
                duration = 1800;
                break;

            case 3:
                duration = 3600;
                break;

            case 4:
                duration = 7200;
                break;
            default:
                // Covers an unset setting as well as any index beyond the five listed.
                duration = -1;
        	break;
        }
        // Trial builds cut each stop to a tenth, so index 0 gives 300 / 10 = 30 seconds; -1 / 10
        // is 0 in integer division, so an unset time becomes 0 in trial mode, which hasAutoStop
        // still counts as off because it tests > 0.
        config.setAutoStopTime(AppConfig.isTrial ? duration/10 : duration);
        int count = context.getSharedPreferences("tingshu_settings", Context.MODE_PRIVATE).getInt("auto_stop_chapter_count", -1);
        // Maps the selected list index to a chapter count
        switch (count)
        {
        	case 0:
        		count = 1;
        		break;
        	case 1:
        		count = 2;
        		break;
            case 2:
                count = 3;
                break;

            case 3:
                count = 5;
                break;

            case 4:
                count = 10;
                break;
        }
        // Indexes 0 to 4 have become 1, 2, 3, 5 or 10 chapters; any other value, including -1 for
        // unset, passes through unchanged.
        config.setAutoStopChapterCount(count);
        config.setDataProtect(true != context.getSharedPreferences("tingshu_settings", Context.MODE_PRIVATE).getBoolean("data_protect", true) ? -1 : 1);
        playerConfig = config;
        return config;
    }

    /**
     * Clears both auto-stop modes; each save rebuilds playerConfig, so it is built twice.
     */
    public static void resetAutoStop(Context context)
    {
        saveAutoStopChapterCount(context, -1);
        saveAutoStopTime(context, -1);
    }

    /**
     * True when either stop mode is active, meaning a positive stop time or a positive chapter
     * count; -1, and 0 in trial mode, both count as off.
     */
    public static boolean hasAutoStop(Context context)
    {
        if (playerConfig == null)
        {
            playerConfig = loadPlayerConfig(context);
        }
        return playerConfig != null && (playerConfig.getAutoStopTime() > 0 || playerConfig.getAutoStopChapterCount() > 0);
    }

	@Override
	public final void onBookChanged(Book book, int action, Object arg) {
		this.book = book;
	}
  
}
