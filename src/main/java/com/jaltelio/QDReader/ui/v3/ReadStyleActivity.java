/*
 * A reading-style settings screen. On creation it reads the stored font size, background image,
 * line height and padding, and shows them as labels. Every row and the back button share one click
 * listener. The listener classes call back through the static accessors to open dialogs, which are
 * single-choice dialogs from onCreateDialog, a seek-bar dialog for font size, a font file chooser
 * and a color picker. Choosing a background image starts a content picker, and onActivityResult
 * stores the chosen path.
 */
package com.jaltelio.QDReader.ui.v3;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jaltelio.QDReader.AppConfig.BookStore;
import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.AppConfig2.Logger;
import com.jaltelio.QDReader.model.SettingItem;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.dialog.ColorPickerDialog;
import com.jaltelio.QDReader.ui.widget.AlertDialogBuilder;
import com.quararex.cloudary.R;

import java.io.File;
import java.util.ArrayList;

public class ReadStyleActivity extends BaseActivity {

	/**
	 * Ids passed to onCreateDialog: 0 builds the line height dialog, 1 the font size dialog, 2 the
	 * background image dialog and 3 the padding dialog.
	 */
	public final int modeZero = 0;
	public final int modeOne = 1;
	public final int modeTwo = 2;
	public final int modeThree = 3;

	String placeholderText;
	String fontSizeValue;
	String[] lineHeightOptions;
	String[] fontPaddingOptions;
	String[] bgImageOptions;

	private RelativeLayout fontSizeLayout;
	private RelativeLayout bgLayout;
	private RelativeLayout bgColorLayout;
	private RelativeLayout fontColorLayout;
	private RelativeLayout fontSetLayout;
	private RelativeLayout lineSpacingLayout;
	private RelativeLayout fontPaddingLayout;

	private TextView lineHeightText;
	private TextView fontStoreText;
	private TextView bgImageText;
	TextView fontPaddingText;
	TextView fontSizeText;
	TextView dialogFontSizeText;

	/**
	 * The checked row when the line height or padding dialog opens. Both of those onCreate
	 * branches write it, so it holds whichever was assigned last.
	 */
	int selectedIndex;
	/**
	 * The position in the background image array that is shown in the label and preselected in the
	 * mode 2 dialog.
	 */
	int bgImageIndex;
	int defaultIndex = 0;
	int defaultColor = 0xffffff;

	private View backButton;

	// Accessors used by the listener classes of this package
	static TextView getBgImageText(ReadStyleActivity activity) {
		return activity.bgImageText;
	}

	static TextView getLineHeightText(ReadStyleActivity activity) {
		return activity.lineHeightText;
	}

	static String resourceString(ReadStyleActivity activity, int resId) {
		return activity.getResourceString(resId);
	}

	static void openFontSizeDialog(ReadStyleActivity activity) {
		activity.showFontSizeDialog();
	}

	// Shows the color picker for the font color (true) or the background color (false)
	static void showColorDialog(ReadStyleActivity activity, boolean isFontColor) {
		// The listener and the dialog both receive the flag; here it only chooses the title.
		ColorPickListener colorListener = new ColorPickListener(activity, isFontColor);
		ColorPickerDialog colorDialog = new ColorPickerDialog(activity, colorListener, isFontColor);
		if (isFontColor) {
			colorDialog.setTitle(R.string.zitiyanse);
		} else {
			colorDialog.setTitle(R.string.beijingyanse);
		}
		colorDialog.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature must run before setContentView, or Android throws an
		// AndroidRuntimeException.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.read_style_layout);
		
		lineHeightText = (TextView) findViewById(R.id.line_height_text);
		fontSizeLayout = (RelativeLayout) findViewById(R.id.font_size);
		bgLayout = (RelativeLayout) findViewById(R.id.bg);
		bgColorLayout = (RelativeLayout) findViewById(R.id.bg_color);
		fontColorLayout = (RelativeLayout) findViewById(R.id.font_color);
		fontSetLayout = (RelativeLayout) findViewById(R.id.font_set);
		lineSpacingLayout = (RelativeLayout) findViewById(R.id.line_spacing);
		fontPaddingLayout = (RelativeLayout) findViewById(R.id.font_padding);

		fontStoreText = (TextView) findViewById(R.id.font_store);
		backButton = findViewById(R.id.btnBack);
		bgImageText = (TextView) findViewById(R.id.back_bg_text);
		fontSizeText = (TextView) findViewById(R.id.font_size_text);
		fontPaddingText = (TextView) findViewById(R.id.font_padding_text);

		lineHeightOptions = getResources().getStringArray(R.array.read_lineheight_array);
		fontPaddingOptions = getResources().getStringArray(R.array.read_font_padding);

		// Only the keys tested below change a label, and they match case-insensitively. Font size
		// comes from the item's own value; the other branches read SettingsStore.
		ArrayList<SettingItem> array = BookStore.getItems();
		for (SettingItem item : array) {
			if (item.key.equalsIgnoreCase("SettingFontSize")) {
				// A non-numeric value throws NumberFormatException, and onCreate does not catch
				// it.
				int fontSizeInPixels = Integer.valueOf(item.value);
				String fontSizeString = fontSizeInPixels + getResourceString(R.string.hao_zi);
				fontSizeText.setText(fontSizeString);
			} else if (item.key.equalsIgnoreCase("SettingBackImage")) {
				bgImageOptions = getResources().getStringArray(R.array.read_background_image);
				String imageValue = SettingsStore.getString("SettingBackImage", "-1");

				// "-999" selects entry 9, the tenth label, without going through the index
				// mapping.
				if (imageValue.equals("-999")) {
					bgImageText.setText(bgImageOptions[9]);
				} else {
					// Stored values map to indices as follows: "1" gives 0, "2" gives 1, "3" gives
					// 2 and then 1, and "5" gives 3. The default "-1" gives -2, which the range
					// check resets to 0.
					bgImageIndex = Integer.valueOf(imageValue) - 1;

					if (bgImageIndex > 1) {
						bgImageIndex = bgImageIndex - 1;
					}

					// Anything outside 0..9 falls back to the first label, so the array needs at
					// least ten entries.
					if (bgImageIndex < 0 || bgImageIndex > 9) {
						bgImageIndex = 0;
					}

					bgImageText.setText(bgImageOptions[bgImageIndex]);
				}
			} else if (item.key.equalsIgnoreCase("SettingBackColor")) {

			} else if (item.key.equalsIgnoreCase("SettingFontColor")) {

			} else if (item.key.equalsIgnoreCase("SettingLineHeight")) {
				// The stored value is used directly as an array index. A value outside the array
				// throws ArrayIndexOutOfBoundsException.
				selectedIndex = Integer.valueOf(SettingsStore.getString("SettingLineHeight", "0"));
				lineHeightText.setText(lineHeightOptions[selectedIndex]);
			} else if (item.key.equalsIgnoreCase("SettingReadPadding")) {
				selectedIndex = Integer.valueOf(SettingsStore.getString("SettingReadPadding", "0"));
				fontPaddingText.setText(fontPaddingOptions[selectedIndex]);
			}
		}

		// A single listener serves all seven rows and the back button, so it must tell the clicks
		// apart by view.
		SettingClickListener settingListener = new SettingClickListener(this);

		fontSizeLayout.setOnClickListener(settingListener);
		bgLayout.setOnClickListener(settingListener);
		bgColorLayout.setOnClickListener(settingListener);
		fontColorLayout.setOnClickListener(settingListener);
		fontSetLayout.setOnClickListener(settingListener);
		lineSpacingLayout.setOnClickListener(settingListener);
		backButton.setOnClickListener(settingListener);
		fontPaddingLayout.setOnClickListener(settingListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 101 is the request code sent by pickBackgroundImage.
		switch (requestCode) {
		case 101:
			if (resultCode == RESULT_OK) {

				// On RESULT_OK the returned Intent is expected to carry the image Uri.
				Uri uriImage = data.getData();
				String sImagePath;

				String[] sProjections = { MediaStore.Images.Media.DATA };

				// The content Uri is turned into a file path through the DATA column. managedQuery
				// ties the cursor to this activity's lifecycle.
				Cursor mCursor = managedQuery(uriImage, sProjections, null, null, null);

				try {
					int nColumn_Index = mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					mCursor.moveToFirst();

					sImagePath = mCursor.getString(nColumn_Index);

					// Both a path and "-1" are stored. In onCreate, "-1" maps to index 0, so the
					// label then shows the first entry.
					SettingsStore.putString("SettingBackImagePath", sImagePath);
					SettingsStore.putString("SettingBackImage", "-1");

				} catch (Exception e) {
					// Any failure, such as a missing column or a null cursor, is only logged. A
					// failure before the writes leaves both settings as they were.
					Logger.error(e.getMessage());
				}

			} else {
				// Reached when the picker returns without RESULT_OK, for example on cancel.
				showToast("\u9009\u53d6\u56fe\u7247\u5931\u8d25");
			}
			break;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		// Stays null for mode 1 and for unknown ids.
		AlertDialogBuilder builder = null;
		switch (id) {
		case modeZero:
			builder = new AlertDialogBuilder(this);
			builder.setTitle(R.string.hangju);
			builder.setSingleChoiceItems(R.array.read_lineheight_array, selectedIndex, new LineHeightSelectListener(this));
			builder.setButton(getResourceString(R.string.quxiao), new FontSizeCancelListener(this));

			break;
		case modeOne:
			showFontSizeDialog();
			break;
		case modeTwo:
			builder = new AlertDialogBuilder(this);
			builder.setTitle(R.string.beijing_tupian);
			// The labels go to the listener alongside the resource id the dialog renders from.
			String[] arrayList = getResources().getStringArray(R.array.read_background_image);
			builder.setSingleChoiceItems(R.array.read_background_image, bgImageIndex, new BgImageSelectListener(this, arrayList));
			builder.setButton(getResourceString(R.string.quxiao), new FontSizeCancelListener(this));
			break;

		case modeThree:
			builder = new AlertDialogBuilder(this);
			builder.setTitle(R.string.bianju);
			builder.setSingleChoiceItems(R.array.read_font_padding, selectedIndex, new FontPaddingSelectListener(this));
			builder.setButton(getResourceString(R.string.quxiao), new FontSizeCancelListener(this));

			break;
		default:
			break;
		}
		// The font size dialog shows itself, so no managed dialog is returned for it
		if (builder == null) {
			return null;
		}
		// The dialog built inside AlertDialogBuilder is what the framework manages and reshows.
		return builder.dialog;
	}

	private void showFontSizeDialog() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_seekbar, null);
		SeekBar bar = (SeekBar) layout.findViewById(R.id.seekbar);
		// With the offset of 12 applied below, progress 0..122 covers sizes 12 to 134.
		bar.setMax(122);		
		// The default is 16 sp in pixels. With a scaledDensity of 2.0, that gives "32".
		fontSizeValue = SettingsStore.getString("SettingFontSize", String.valueOf(formatFontSize(16.0F)));
		dialogFontSizeText = (TextView) layout.findViewById(R.id.font_size);
		dialogFontSizeText.setText(getResourceString(R.string.ziti_daxiao_maohao) + fontSizeValue);
		// Progress is size minus 12, so 32 gives 20. The stored value must parse as an integer.
		bar.setProgress(Integer.parseInt(fontSizeValue) - 12);
		bar.setOnSeekBarChangeListener(new FontSizeSeekListener(this));
		// Shown directly rather than through showDialog, so a fresh dialog with the current stored
		// size is built on every call.
		new AlertDialogBuilder(this).setTitle(getResourceString(R.string.ziti_daxiao)).setView(layout)
				.setButton(getResourceString(R.string.queding), new FontSizeConfirmListener(this, bar))
				.setNegativeButton(getResourceString(R.string.quxiao), new FontSizeCancelListener(this)).show();
	}

	/** A text size in scaled pixels as whole pixels of this screen. */
	final int formatFontSize(float size) {
		// The cast truncates: 16 × 1.5 gives 24, and 16 × 1.33 (21.28) gives 21.
		return (int) (size * getResources().getDisplayMetrics().scaledDensity);
	}

	private String getResourceString(int resId) {
		return getResources().getString(resId);
	}

	public final void showFontChooser(){
		// Skips showing a dialog on a finishing activity, whose window may already be gone.
		if (isFinishing())
			return;
		AlertDialogBuilder dLg = new AlertDialogBuilder(this);
		dLg.setTitle(getResourceString(R.string.zitishezhi));

		// The directory is created first so that listFiles has an existing directory to read.
		File fontDir = new File(StatConfig.getInstance().getFontDirectory());
		if (!fontDir.exists()) {
			fontDir.mkdirs();
		}
		FontFileFilter filter = new FontFileFilter(this);

		String fontPath = SettingsStore.getString("SettingFont", "");
		// Row 0 is the system font and stays selected when no file matches the stored path. With
		// three fonts where the second matches, selection becomes 2.
		int selection = 0;
		File[] sdTTFList = fontDir.listFiles(filter);
		String[] items = new String[sdTTFList.length + 1];
		items[0] = getResourceString(R.string.xitong_ziti);
		for (int i = 0; i < sdTTFList.length; i++) {

			items[i + 1] = sdTTFList[i].getName();
			if (sdTTFList[i].getAbsolutePath().equalsIgnoreCase(fontPath)) {
				selection = i + 1;
			}
		}

		// Dialog row i corresponds to sdTTFList[i - 1], because row 0 is the added system entry.
		dLg.setSingleChoiceItems(items, selection, new FontSelectListener(this, sdTTFList));
		dLg.setNegativeButton(getResourceString(R.string.quxiao), null);
		dLg.show();
	}

	public final void pickBackgroundImage() {
		// Asks for any openable image. The result arrives in onActivityResult under request code
		// 101.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(Intent.createChooser(intent, getResourceString(R.string.xuanzhe_tupian)), 101);
	}
}
