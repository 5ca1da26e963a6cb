/*
 * Shows the reading display settings: page-flip style, brightness, full screen, pop-up menu, and
 * how long the screen stays lit. onCreate fills checkboxes and labels from BookStore setting items
 * and SettingsStore values, then attaches one shared click listener plus separate check listeners.
 * Brightness uses a custom dialog built in showBrightnessDialog. Page-flip and wake-lock choices
 * use managed dialogs created in onCreateDialog for ids 0 and 1, which match pageFlipId and
 * wakeLockId.
 */
package com.jaltelio.QDReader.ui.v3;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.AppConfig2.DensityUtil;
import com.jaltelio.QDReader.AppConfig.BookStore;
import com.jaltelio.QDReader.model.SettingItem;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.widget.AlertDialogBuilder;
import com.quararex.cloudary.R;

import java.util.ArrayList;
import java.util.Iterator;

public class ScreenDisplayActivity extends BaseActivity {
	private View backButton;
	private RelativeLayout brightnessLayout;
	String brightness;
	SeekBar brightnessSeekBar;
	private CheckBox fullScreenCheck;
	private RelativeLayout fullScreenLayout;
	private RelativeLayout menuLayout;
	private CheckBox popMenuCheck;
	private TextView turnText;
	private RelativeLayout shutDownLayout;
	private TextView shutText;
	private TextView lightText;
	private CheckBox systemBrightnessCheck;
	private RelativeLayout turnStyleLayout;
	/**
	 * Dialog ids passed to onCreateDialog: 0 selects the page-flip chooser, 1 the wake-lock
	 * chooser.
	 */
	public final int pageFlipId;
	public final int wakeLockId;	
	String[] pageFlipOptions;
	String[] wakeLockOptions;
	int pageFlipIndex;
	int wakeLockIndex;

	/**
	 * Static accessors return label and checkbox views, so code given the activity can update them
	 * after a choice.
	 */
	static TextView getTurnText(ScreenDisplayActivity activity) {
		return activity.turnText;
	}

	static TextView getLightText(ScreenDisplayActivity activity) {
		return activity.lightText;
	}

	static TextView getShutText(ScreenDisplayActivity activity) {
		return activity.shutText;
	}

	/**
	 * True only when the reported CPU ABI is non-empty and contains "arm" in any letter case.
	 */
	static boolean isArmCpu() {
		String abi = DensityUtil.getCpuAbi();
		return !TextUtils.isEmpty(abi) && abi.toLowerCase().contains("arm");
	}

	static CheckBox getSystemBrightnessCheck(ScreenDisplayActivity activity) {
		return activity.systemBrightnessCheck;
	}

	/**
	 * Inflates the brightness view, reflects the saved settings and shows it in an
	 * AlertDialogBuilder dialog with confirm and cancel listeners.
	 */
	static void showBrightnessDialog(ScreenDisplayActivity activity) {
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
		View view = inflater.inflate(R.layout.dialog_light, null);
		activity.systemBrightnessCheck = (CheckBox) view.findViewById(R.id.is_system);
		activity.brightnessSeekBar = (SeekBar) view.findViewById(R.id.seekbar);
		String systemBrightness = SettingsStore.getValue("SettingSystemBrightness", null);

		// "0" means a manual level, so the seek bar is shown; "1" means follow the system, so it
		// is hidden. Any other value, including no saved value, leaves the layout defaults.
		if ("0".equals(systemBrightness)) {
			activity.systemBrightnessCheck.setChecked(false);
			activity.brightnessSeekBar.setVisibility(View.VISIBLE);
		} else if ("1".equals(systemBrightness)) {
			activity.systemBrightnessCheck.setChecked(true);
			activity.brightnessSeekBar.setVisibility(View.GONE);
		}

		activity.brightnessSeekBar.setMax(100);
		activity.brightness = SettingsStore.getValue("SettingBrightness", "0");
		// The saved level must be numeric, or parseInt throws; the bar's range is 0 to 100.
		int progress = Integer.parseInt(activity.brightness);
		activity.brightnessSeekBar.setProgress(progress);
		activity.systemBrightnessCheck.setOnCheckedChangeListener(new SystemBrightnessListener(
				activity));
		(new AlertDialogBuilder(activity))
				.setTitle(activity.loadString(R.string.liangdu_shezhi))
				.setView(view)
				.setPositiveButton(activity.loadString(R.string.queding),
						new BrightnessConfirmListener(activity))
				.setNegativeButton(activity.loadString(R.string.quxiao),
						new BrightnessCancelListener(activity)).show();
	}

	public ScreenDisplayActivity() {
		pageFlipId = 0;
		wakeLockId = 1;		
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.screen_show_layout);
		turnStyleLayout = (RelativeLayout) findViewById(R.id.turn_style);
		brightnessLayout = (RelativeLayout) findViewById(R.id.brightness_set);
		fullScreenLayout = (RelativeLayout) findViewById(R.id.full_screen_layout);
		menuLayout = (RelativeLayout) findViewById(R.id.menu_layout);
		shutDownLayout = (RelativeLayout) findViewById(R.id.shut_down);
		fullScreenCheck = (CheckBox) findViewById(R.id.full_screen);
		popMenuCheck = (CheckBox) findViewById(R.id.menu);
		backButton = findViewById(R.id.btnBack);
		turnText = (TextView) findViewById(R.id.turn_text);
		shutText = (TextView) findViewById(R.id.shut_text);
		lightText = (TextView) findViewById(R.id.light_text);

		// Each known key sets one control; keys not matched here are ignored.
		Iterator iterator = ((ArrayList) BookStore.getSettingItems()).iterator();
		
		while (iterator.hasNext()) {
			SettingItem settingItem = (SettingItem) iterator.next();
			// Full screen is checked for any value except "0".
			if (settingItem.key.equalsIgnoreCase("SettingFullScreen")) {
				if (settingItem.value.equalsIgnoreCase("0")) {
					fullScreenCheck.setChecked(false);
					continue;
				}
				
				fullScreenCheck.setChecked(true);
				continue;
			}
			
			// Pop menu is inverted: a stored "0" checks the box and any other value unchecks it.
			if (settingItem.key.equalsIgnoreCase("SettingPopMenu")) {
				if (settingItem.value.equalsIgnoreCase("0")) {
					popMenuCheck.setChecked(true);
					continue;
				}				
				
				popMenuCheck.setChecked(false);
				continue;
			}	
			
			if (settingItem.key.equalsIgnoreCase("SettingBrightness")) {
				// The label shows one less than the stored value, so a stored 51 is shown as
				// "50%".
				int percent = Integer.valueOf(settingItem.value).intValue() - 1;
				lightText.setText(percent + "%");
			}
		}
		
		// The stored page-switch value is used directly as an index into the option array, so it
		// must be in range.
		pageFlipIndex = Integer.valueOf(SettingsStore.getValue("SettingPageSwitch", "0"));
		pageFlipOptions = getResources().getStringArray(R.array.read_pageflip_array);
		turnText.setText(pageFlipOptions[pageFlipIndex]);		

		// Maps stored minutes to option positions in read_wakelock_array: "0" to 0, "2" (the
		// default) to 1, "5" to 2, "10" to 3 and "1" to 4. An unmatched value keeps the previous
		// index, 0 at first.
		String wakeLock = SettingsStore.getValue("SettingWakeLock", "2");
		// 将保存的亮屏时长映射为选项下标
		if (wakeLock.equalsIgnoreCase("0")) {
			wakeLockIndex = 0;
		} else if (wakeLock.equalsIgnoreCase("1")) {
			wakeLockIndex = 4;
		} else if (wakeLock.equalsIgnoreCase("2")) {
			wakeLockIndex = 1;
		} else if (wakeLock.equalsIgnoreCase("5")) {
			wakeLockIndex = 2;
		} else if (wakeLock.equalsIgnoreCase("10")) {
			wakeLockIndex = 3;
		}

		wakeLockOptions = getResources().getStringArray(R.array.read_wakelock_array);
		shutText.setText(wakeLockOptions[wakeLockIndex]);

		// One click listener instance serves the layouts, both checkboxes and the back button.
		ScreenDisplayClickListener clickListener = new ScreenDisplayClickListener(this);
		fullScreenCheck.setOnCheckedChangeListener(new FullScreenCheckListener(this));
		popMenuCheck.setOnCheckedChangeListener(new PopMenuCheckListener(this));
		turnStyleLayout.setOnClickListener(clickListener);
		brightnessLayout.setOnClickListener(clickListener);
		fullScreenCheck.setOnClickListener(clickListener);
		popMenuCheck.setOnClickListener(clickListener);
		shutDownLayout.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
	}

	/**
	 * Builds a single-choice dialog with the current index preselected and a single cancel button.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialogBuilder builder = null;

		switch (id) {
		default:
			return builder.dialog;

		
		// Page-flip chooser; its cancel button uses BrightnessCancelListener.
		case 0: {			
			builder = new AlertDialogBuilder(this);
			builder.setTitle(loadString(R.string.fanye_xiaoguo));
			builder.setSingleChoiceItems(R.array.read_pageflip_array, pageFlipIndex, new PageFlipSelectListener(this));
			builder.setPositiveButton(loadString(R.string.quxiao), new BrightnessCancelListener(this));
			return builder.dialog;
		}

		// Wake-lock chooser; selecting an option goes to WakeLockSelectListener.
		case 1: {
			builder = new AlertDialogBuilder(this);
			builder.setTitle(R.string.zhunxu_pingmu_guanbi);
			builder.setSingleChoiceItems(R.array.read_wakelock_array, wakeLockIndex, new WakeLockSelectListener(this));
			builder.setPositiveButton(loadString(R.string.quxiao), new WakeLockCancelListener(this));
			return builder.dialog;
		}		
		}
		
	}

	/**
	 * Resolves a string resource through this activity's Resources; showBrightnessDialog calls it
	 * on the activity passed in.
	 */
	private String loadString(int resId) {
		return getResources().getString(resId);
	}
}
