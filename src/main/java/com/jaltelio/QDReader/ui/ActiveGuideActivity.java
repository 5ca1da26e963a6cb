/*
 * Runs a guide screen that shows book tags parsed from JSON, lets the user pick some, stores the
 * books of the picked tags in SettingsStore and moves on to MainGroupActivity. onCreate parses the
 * "jsonDataStr" extra into jsonData, builds the drawable map for tag keys and attaches a listener
 * object to each control. The static methods take the activity as an argument and read or set its
 * private fields. setCurrentRequest must run before parseTagData, which fills rootUrl, tagGroups
 * and tagList, and computeGridSpacing, buildSelectedTags and formatRootUrl all depend on that
 * parse.
 */
package com.jaltelio.QDReader.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaltelio.QDReader.common.ConfigStore;
import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.model.SelectableTag;
import com.jaltelio.QDReader.model.TagParser;
import com.jaltelio.QDReader.ui.widget.IntroTextView;
import com.jaltelio.QDReader.ui.widget.MesureSizeLayout;
import com.quararex.cloudary.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("CutPasteId")
public class ActiveGuideActivity extends BaseActivity {
	private ScrollView scrollView;
	private LinearLayout layoutOne;
	private LinearLayout layoutTwo;
	private TextView skipText;
	private IntroTextView introText;
	private TextView nextStepText;
	private MesureSizeLayout gridViewLayout;
	/**
	 * Built once, when the activity object is constructed, so every view this is set on shares one
	 * listener instance.
	 */
	View.OnClickListener clickListener = new TagClickListener(this);
	/**
	 * qidianType and qdmmType are the two values parseTagData compares with currentRequest to
	 * choose the "Qidian" or "Qdmm" tag array; any other currentRequest leaves the tag fields
	 * unchanged.
	 */
	private int qidianType = 1;
	private int qdmmType = 0;
	private int currentRequest;
	private GridView gridView;
	private int screenWidth;
	private int screenHeight;
	private int contentWidth;
	/**
	 * SelectableTag entries from the last parse. This is null until parseTagData succeeds, so
	 * computeGridSpacing throws before then and buildSelectedTags returns an empty string.
	 */
	private List tagList;
	/**
	 * Maps a tag key such as "qd-mm" to the Integer drawable id for its image.
	 */
	private Map imageMap;
	/**
	 * Filled in onCreate in a fixed order, and imageMap reads it by position, so inserting or
	 * reordering an entry shifts every later mapping.
	 */
	private List imageIds = new ArrayList();
	private RelativeLayout secondStepLayout;
	private JSONObject jsonData;
	/**
	 * Maps a tag name to the List of BookItem under it, as produced by TagParser.parseGroups.
	 */
	private Map tagGroups;
	private int gridHeight;
	private ImageView boyImg;
	private TextView tiyanText;
	private TextView boyText;
	private int selectedIndex;
	private ImageView girlImg;
	private TextView girlText;
	private int textEnableColor;
	/**
	 * Holds a "{0}" placeholder that formatRootUrl fills; it is null until parseTagData reads
	 * Data.RootUrl.
	 */
	private String rootUrl;
	/**
	 * Only the static incrementPendingCount and decrementPendingCount change this count.
	 */
	private int pendingCount = 0;
	private int selectorColor;
	private boolean loaded = false;
	private FlowLayoutParams dataCallback;
	private ConfigStore guideHelper;
	private LayoutInflater inflater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.active_guide_firststep_layout);
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		textEnableColor = getResources().getColor(R.color.text_enable);
		selectorColor = getResources().getColor(R.color.boy_girl_seletor_color);
		VersionInfo.setDelay(600);
		// getExtras() is dereferenced directly, so the activity must be started with extras that
		// carry "jsonDataStr".
		String json = getIntent().getExtras().getString("jsonDataStr");
		guideHelper = new ConfigStore(this);

		// Malformed JSON is only logged, so jsonData then stays null and getJsonData hands that
		// null on.
		try {
			jsonData = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;
		screenHeight = outMetrics.heightPixels;
		// The imageMap indexes below depend on this exact order: index 6 is R.drawable.mm, which
		// is bound to "qd-mm".
		imageIds.add(Integer.valueOf(R.drawable.rexue));
		imageIds.add(Integer.valueOf(R.drawable.banzhu));
		imageIds.add(Integer.valueOf(R.drawable.caogen));
		imageIds.add(Integer.valueOf(R.drawable.boychuanyue));

		imageIds.add(Integer.valueOf(R.drawable.lishi));
		imageIds.add(Integer.valueOf(R.drawable.boywuxian));
		imageIds.add(Integer.valueOf(R.drawable.mm));
		imageIds.add(Integer.valueOf(R.drawable.boyzhongtian));

		imageIds.add(Integer.valueOf(R.drawable.chuantong));
		imageIds.add(Integer.valueOf(R.drawable.zhongtian));
		imageIds.add(Integer.valueOf(R.drawable.haomen));
		imageIds.add(Integer.valueOf(R.drawable.chuanyue));

		imageIds.add(Integer.valueOf(R.drawable.nvqiang));
		imageIds.add(Integer.valueOf(R.drawable.mori));
		imageIds.add(Integer.valueOf(R.drawable.doushi));
		imageIds.add(Integer.valueOf(R.drawable.zaidou));

		imageIds.add(Integer.valueOf(R.drawable.xiemei));
		imageIds.add(Integer.valueOf(R.drawable.meishi));

		// Keys prefixed qd- use indexes 0 to 8 and keys prefixed mm- use 9 to 17, so each of the
		// 18 drawables is mapped exactly once.
		imageMap = new HashMap();
		imageMap.put("qd-rexue", imageIds.get(0));
		imageMap.put("qd-banzhu", imageIds.get(1));
		imageMap.put("qd-caogen", imageIds.get(2));
		imageMap.put("qd-chuanyue", imageIds.get(3));
		imageMap.put("qd-lishi", imageIds.get(4));
		imageMap.put("qd-wuxian", imageIds.get(5));
		imageMap.put("qd-mm", imageIds.get(6));
		imageMap.put("qd-zhongtian", imageIds.get(7));
		imageMap.put("qd-chuantong", imageIds.get(8));
		imageMap.put("mm-zhongtian", imageIds.get(9));
		imageMap.put("mm-haomen", imageIds.get(10));
		imageMap.put("mm-chuanyue", imageIds.get(11));
		imageMap.put("mm-nvqiang", imageIds.get(12));
		imageMap.put("mm-mori", imageIds.get(13));
		imageMap.put("mm-doushi", imageIds.get(14));
		imageMap.put("mm-zaidou", imageIds.get(15));
		imageMap.put("mm-xiemei", imageIds.get(16));
		imageMap.put("mm-meishi", imageIds.get(17));
		this.skipText = ((TextView) findViewById(R.id.tiaoGuoText));
		this.introText = ((IntroTextView) findViewById(R.id.textTwo));
		this.scrollView = ((ScrollView) findViewById(R.id.scrollView));
		this.boyText = ((TextView) findViewById(R.id.boyTextView));
		this.nextStepText = ((TextView) findViewById(R.id.nextStepText));
		this.girlText = ((TextView) findViewById(R.id.girlTextView));
		this.layoutOne = ((LinearLayout) findViewById(R.id.layoutOne));
		this.layoutTwo = ((LinearLayout) findViewById(R.id.layoutTwo));
		this.secondStepLayout = ((RelativeLayout) findViewById(R.id.secondStepLayout));
		this.boyImg = ((ImageView) findViewById(R.id.boyImg));
		this.girlImg = ((ImageView) findViewById(R.id.girlImg));
		this.gridView = ((GridView) findViewById(R.id.gridview));
		// Screens shorter than 500 pixels get the tighter length_10 row spacing, and
		// computeGridSpacing applies the same rule again when it sizes rows.
		if (screenHeight < 500) {
			int space = (int) getResources().getDimension(R.dimen.length_10);
			gridView.setVerticalSpacing(space);
		}
		this.tiyanText = ((TextView) findViewById(R.id.tiyanTextView));
		this.gridViewLayout = ((MesureSizeLayout) findViewById(R.id.gridViewLayout));
		this.skipText.setOnClickListener(new SkipClickListener(this));
		this.introText.setTextLayoutListener(new IntroCallback(this));
		this.gridViewLayout.setSizeListener(new GridSizeListener(this));
		this.nextStepText.setOnClickListener(new NextStepClickListener(this));
		this.boyImg.setOnClickListener(new BoyClickListener(this));
		this.girlImg.setOnClickListener(new GirlClickListener(this));
		this.tiyanText.setOnClickListener(new TiyanClickListener(this));
	}

	/**
	 * Starts MainGroupActivity and finishes this one, so back from the main screen does not return
	 * to the guide.
	 */
	private void goToMainGroup() {
		Intent intent = new Intent();
		intent.setClass(this, MainGroupActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool = false;

		// Back is swallowed while the first-step scrollView is visible.
		// Otherwise it stores the skip flag and leaves for MainGroupActivity. Other
		// keys return false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			bool = true;
			if (this.scrollView.getVisibility() == View.VISIBLE) {
				bool = true;
			} else {
				bool = false;
				// The skip flag is written before leaving, and trackEvent still runs after
				// goToMainGroup because finish() only schedules the end of the activity.
				SettingsStore.setString("isTiaoGuo", "YES");
				goToMainGroup();
				trackEvent("ActiveGuideActivity", "tiaoguo_back",
						"mainGroupActivity", "", "", "");
			}
		}
		return bool;
	}

	// Stores the ids, names and authors of the books of all selected tags
	// and returns the tags as "tag|id|id，tag|id" (empty on failure).
	private String buildSelectedTags() {
		String tags = "";
		String bookIds = "";
		String bookNames = "";
		String authorNames = "";
		String result = "";

		try {
			// For each selected tag, every book id is appended after a "|" and the tag ends with a
			// full-width "，". Tag A with books 1 and 2 plus tag B with book 3 give "A|1|2，B|3，"
			// and bookIds "1=2=3=".
			for (int i = 0; i < this.tagList.size(); i++) {
				if (((SelectableTag) this.tagList.get(i)).selected) {
					String tagName = ((SelectableTag) this.tagList.get(i)).tagName;
					tags = tags + tagName;
					for (int j = 0; j < ((List) this.tagGroups.get(tagName))
							.size(); j++) {
						if (j == ((List) this.tagGroups.get(tagName)).size() - 1)
							tags = tags
									+ "|"
									+ ((BookItem) ((List) this.tagGroups
											.get(tagName)).get(j)).bookId + "，";
						else
							tags = tags
									+ "|"
									+ ((BookItem) ((List) this.tagGroups
											.get(tagName)).get(j)).bookId;
						bookIds = bookIds
								+ ((BookItem) ((List) this.tagGroups
										.get(tagName)).get(j)).bookId
								+ "=";
						bookNames = bookNames
								+ ((BookItem) ((List) this.tagGroups
										.get(tagName)).get(j)).bookName
								+ "=";
						authorNames = authorNames
								+ ((BookItem) ((List) this.tagGroups
										.get(tagName)).get(j)).authorName
								+ "=";
					}
				}
			}
			// Dropping the last "=" throws StringIndexOutOfBoundsException when no book was
			// collected, for example when no tag is selected. The catch then returns "" and
			// nothing is stored, and a selected tag that is missing from tagGroups ends the loop
			// the same way.
			SettingsStore.setString("activeBooksId",
					bookIds.substring(0, bookIds.length() - 1));
			SettingsStore.setString("activeBooksName",
					bookNames.substring(0, bookNames.length() - 1));
			SettingsStore.setString("authorName",
					authorNames.substring(0, authorNames.length() - 1));
		} catch (Exception e) {
			return result;
		}

		// The final character, the trailing "，", is cut, so "A|1|2，B|3，" becomes "A|1|2，B|3".
		if (tags.length() - 1 > 0) {
			result = tags.substring(0, tags.length() - 1);
		} else {
			result = "";
		}
		return result;
	}

	/**
	 * Every setter from here on returns the value it stored rather than void.
	 */
	static int setCurrentRequest(ActiveGuideActivity activeGuideActivity, int request) {
		activeGuideActivity.currentRequest = request;
		return request;
	}

	static boolean isLoaded(ActiveGuideActivity activeGuideActivity) {
		return activeGuideActivity.loaded;
	}

	static int getQidianType(ActiveGuideActivity activeGuideActivity) {
		return activeGuideActivity.qidianType;
	}

	static int getScreenHeight(ActiveGuideActivity activeGuideActivity) {
		return activeGuideActivity.screenHeight;
	}

	static int getCurrentRequest(ActiveGuideActivity activeGuideActivity) {
		return activeGuideActivity.currentRequest;
	}

	static Map getTagGroups(ActiveGuideActivity activeGuideActivity) {
		return activeGuideActivity.tagGroups;
	}

	static Map getImageMap(ActiveGuideActivity activeGuideActivity) {
		return activeGuideActivity.imageMap;
	}

	static int getPendingCount(ActiveGuideActivity activeGuideActivity) {
		return activeGuideActivity.pendingCount;
	}

	// Returns the column width and the row height of the tag grid.
	static int[] computeGridSpacing(ActiveGuideActivity activeGuideActivity) {
		int margin = (int) activeGuideActivity.getResources().getDimension(
				R.dimen.length_30);
		// Three equal columns share contentWidth minus the length_30 margin: with contentWidth 720
		// and a margin of 30, each column gets 230.
		int columnWidth = (activeGuideActivity.contentWidth - margin) / 3;

		int rowCount;
		// rowCount is the tag count divided by 3 and rounded up: 7 tags give (3 - 1 + 7) /
		// 3 = 3 rows. An empty tagList gives 0 rows, and the division below then throws
		// ArithmeticException.
		if (activeGuideActivity.tagList.size() % 3 == 0) {
			rowCount = activeGuideActivity.tagList.size() / 3;
		} else {
			rowCount = (3 - activeGuideActivity.tagList.size() % 3 + activeGuideActivity.tagList
					.size()) / 3;
		}

		// length_36 is the default row gap. On short screens it becomes length_10 and is also
		// pushed to the gridView, so this call changes the view as well as returning sizes.
		int spacing = (int) activeGuideActivity.getResources().getDimension(
				R.dimen.length_36);
		if (activeGuideActivity.screenHeight < 500) {
			spacing = (int) activeGuideActivity.getResources().getDimension(
					R.dimen.length_10);
			activeGuideActivity.gridView.setVerticalSpacing(spacing);
		}

		// Row height is what is left after one gap per row, split evenly: gridHeight 600, a gap of
		// 36 and 3 rows give (600 - 108) / 3 = 164. gridHeight and contentWidth must be set before
		// this runs.
		int rowHeight = (activeGuideActivity.gridHeight - spacing * rowCount) / rowCount;
		return new int[] { columnWidth, rowHeight };
	}

	/**
	 * Post-increment: the returned value is the count before one is added.
	 */
	static int incrementPendingCount(ActiveGuideActivity activeGuideActivity) {
		return activeGuideActivity.pendingCount++;
	}

	static int getSelectorColor(ActiveGuideActivity activeGuideActivity) {
		return activeGuideActivity.selectorColor;
	}

	static GridView getGridView(ActiveGuideActivity activeGuideActivity) {
		return activeGuideActivity.gridView;
	}

	static int setGridHeight(ActiveGuideActivity activeGuideActivity, int height) {
		activeGuideActivity.gridHeight = height;
		return height;
	}

	static JSONObject getJsonData(ActiveGuideActivity activeGuideActivity) {
		return activeGuideActivity.jsonData;
	}

	/**
	 * Each call also rewrites the activeBooksId, activeBooksName and authorName settings, on top
	 * of returning the tag string.
	 */
	static String getSelectedTags(ActiveGuideActivity activeGuideActivity) {
		return activeGuideActivity.buildSelectedTags();
	}

	static TextView getBoyText(ActiveGuideActivity activeGuideActivity) {
		return activeGuideActivity.boyText;
	}

	static ImageView getBoyImg(ActiveGuideActivity activeGuideActivity) {
		return activeGuideActivity.boyImg;
	}

	static int getSelectedIndex(ActiveGuideActivity activeGuideActivity) {
		return activeGuideActivity.selectedIndex;
	}

	static RelativeLayout getSecondStepLayout(
			ActiveGuideActivity activeGuideActivity) {
		return activeGuideActivity.secondStepLayout;
	}

	static List getTagList(ActiveGuideActivity activeGuideActivity) {
		return activeGuideActivity.tagList;
	}

	static TextView getGirlText(ActiveGuideActivity activeGuideActivity) {
		return activeGuideActivity.girlText;
	}

	static int getQdmmType(ActiveGuideActivity activeGuideActivity) {
		return activeGuideActivity.qdmmType;
	}

	static ImageView getGirlImg(ActiveGuideActivity activeGuideActivity) {
		return activeGuideActivity.girlImg;
	}

	static boolean markLoaded(ActiveGuideActivity activeGuideActivity) {
		activeGuideActivity.loaded = true;
		return true;
	}

	static int setContentWidth(ActiveGuideActivity activeGuideActivity, int width) {
		activeGuideActivity.contentWidth = width;
		return width;
	}

	static FlowLayoutParams getDataCallback(
			ActiveGuideActivity activeGuideActivity) {
		return activeGuideActivity.dataCallback;
	}

	static int getTextEnableColor(ActiveGuideActivity activeGuideActivity) {
		return activeGuideActivity.textEnableColor;
	}

	static int setSelectedIndex(ActiveGuideActivity activeGuideActivity, int index) {
		activeGuideActivity.selectedIndex = index;
		return index;
	}

	static FlowLayoutParams setDataCallback(
			ActiveGuideActivity activeGuideActivity, FlowLayoutParams param) {
		activeGuideActivity.dataCallback = param;
		return param;
	}

	/**
	 * String.replace substitutes every "{0}" in rootUrl with str, and before parseTagData has set
	 * rootUrl this throws NullPointerException.
	 */
	static String formatRootUrl(ActiveGuideActivity activeGuideActivity,
			String str) {
		return activeGuideActivity.rootUrl.replace("{0}", str);
	}

	static void openMainGroup(ActiveGuideActivity activeGuideActivity) {
		activeGuideActivity.goToMainGroup();
	}

	/**
	 * Reads Data.RootUrl and then Data.Qidian.Tags or Data.Qdmm.Tags, whichever currentRequest
	 * selects. A missing Data, Qidian or Qdmm object makes optJSONObject return null, and the
	 * empty catch swallows the resulting exception, so rootUrl may already be updated while the
	 * tag fields keep their old values.
	 */
	static void parseTagData(ActiveGuideActivity activeGuideActivity,
			JSONObject json) {
		try {
			if (json != null) {
				JSONObject jsonData;
				JSONArray jsonArray;
				if (activeGuideActivity.currentRequest == activeGuideActivity.qidianType) {
					jsonData = json.optJSONObject("Data");
					activeGuideActivity.rootUrl = jsonData.optString("RootUrl");
					jsonArray = jsonData.optJSONObject("Qidian").optJSONArray(
							"Tags");
					TagParser tagParser = new TagParser();
					activeGuideActivity.tagGroups = tagParser
							.parseGroups(jsonArray);
					activeGuideActivity.tagList = tagParser.getTagList();
					// A null result from parseGroups is turned into an empty map and list, so
					// later size() calls on them do not throw.
					if (activeGuideActivity.tagGroups == null) {
						activeGuideActivity.tagGroups = new HashMap();
						activeGuideActivity.tagList = new ArrayList();
					}
				} else if (activeGuideActivity.currentRequest == activeGuideActivity.qdmmType) {
					jsonData = json.optJSONObject("Data");
					activeGuideActivity.rootUrl = jsonData.optString("RootUrl");
					jsonArray = jsonData.optJSONObject("Qdmm").optJSONArray(
							"Tags");
					TagParser tagParser = new TagParser();
					activeGuideActivity.tagGroups = tagParser
							.parseGroups(jsonArray);
					activeGuideActivity.tagList = tagParser.getTagList();
					if (activeGuideActivity.tagGroups == null) {
						activeGuideActivity.tagGroups = new HashMap();
						activeGuideActivity.tagList = new ArrayList();
					}
				}
			}
		} catch (Exception e) {
		}
	}

	static LayoutInflater getInflater(ActiveGuideActivity activeGuideActivity) {
		return activeGuideActivity.inflater;
	}

	static ScrollView getScrollView(ActiveGuideActivity activeGuideActivity) {
		return activeGuideActivity.scrollView;
	}

	/**
	 * Post-decrement: returns the count before one is subtracted.
	 */
	static int decrementPendingCount(ActiveGuideActivity activeGuideActivity) {
		return activeGuideActivity.pendingCount--;
	}
}
