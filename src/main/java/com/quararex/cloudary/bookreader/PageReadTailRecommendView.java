/*
 * Adds two child views to a Workspace shown after a chapter: a layout inflated from
 * read_tail_recommend with a title, comment text, three buttons and a recommendation grid, then a
 * PageReadCommemtView. The constructor wires the grid adapter and scroll listener, colours
 * everything by the day or night preference through applyTheme, starts the count and author-book
 * tasks, and attaches the button listeners. showPictureGrid swaps the loading layout for the grid,
 * and touching the view while screen 1 is current returns it to screen 0.
 */
package com.quararex.cloudary.bookreader;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.cloudary.R;
import com.quararex.cloudary.widget.Workspace;

import unnamed.ResourceManager;

public class PageReadTailRecommendView extends Workspace{
	static final String TAG = PageReadTailRecommendView.class.getSimpleName();

	PageReadTailRecommend recommend = null;
	String bookId = null;
	
	private View rootLayout = null;
	GridView picGrid = null;
	String pageKey;
	private String chapterId = null;

	RecommendGridAdapter picAdapter = null;
	/**
	 * Default 6; the constructor sets 6 for widths of 600 or more and 3 below, e.g. width 480
	 * gives 3.
	 */
	int columnCount = 6;
	private Bitmap bitmap = null;
	private int titleMode = 0;
	private ResourceManager pageCache;
	private RelativeLayout rootView;
	private ImageView titleImage;
	private TextView titleText;
	private ImageView firstLinesImage;
	TextView commentText;
	private Button commentButton;
	private Button shelfButton;
	private Button yunchengButton;
	private ImageView linesImage;
	TextView picText;
	LinearLayout loadingLayout;
	public PageReadCommemtView commentView;

	// Hides the loading indicator and shows the picture grid.
	static void showPictureGrid(PageReadTailRecommendView view) {
		view.loadingLayout.setVisibility(View.GONE);
		view.picGrid.setVisibility(View.VISIBLE);
	}

	public PageReadTailRecommendView(PageReadTailRecommend recommend, int height, int width,
									 String bookId, String chapterId, int titleMode) {
		super(recommend, 0);
		this.chapterId = chapterId;
		this.recommend = recommend;
		this.bookId = bookId;
		this.titleMode = titleMode;
		columnCount = width >= 600 ? 6 : 3;
		pageCache = ResourceManager.getInstance();
		rootLayout = recommend.getLayoutInflater().inflate(R.layout.read_tail_recommend, null);
		rootView = (RelativeLayout) rootLayout.findViewById(R.id.mRootView);
		titleImage = (ImageView) rootLayout.findViewById(R.id.mTitleImageView);
		titleText = (TextView) rootLayout.findViewById(R.id.mTitleTextView);
		firstLinesImage = (ImageView) rootLayout.findViewById(R.id.mFirstLines);
		commentText = (TextView) rootLayout.findViewById(R.id.mCommentText);
		commentButton = (Button) rootLayout.findViewById(R.id.mCommentBtn);
		shelfButton = (Button) rootLayout.findViewById(R.id.mPageShelfBtn);
		yunchengButton = (Button) rootLayout.findViewById(R.id.mPageYunchengBtn);
		linesImage = (ImageView) rootLayout.findViewById(R.id.mLines);
		picText = (TextView) rootLayout.findViewById(R.id.mPicTextView);
		// titleMode 0 picks the comment title string; any other value picks the lianzai title.
		if (titleMode == 0){
			titleText.setText(recommend.getString(R.string.page_recommend_comment_title));
		}else{
			titleText.setText(recommend.getString(R.string.page_recommend_comment_title_lianzai));
		}
		picGrid = (GridView) rootLayout.findViewById(R.id.mPicGridView);

		picAdapter = new RecommendGridAdapter(this);
		picGrid.setAdapter(picAdapter);
		
		loadingLayout = (LinearLayout) rootLayout.findViewById(R.id.empty_loading_layout);
        picGrid.setOnScrollListener(new TailRecommendScrollListener(this,recommend));

		addView(rootLayout);

        // The comment view gets seven eighths of the height, computed as height * 7 / 8 in integer
        // math, e.g. 800 gives 700.
        commentView = new PageReadCommemtView(recommend,height * 7 / 8,bookId);

		addView(commentView);

		// Any non-zero read_isnight preference selects the night palette.
		boolean isNight = BookReaderActivity.getPrefInt(recommend,"read_isnight", 0) != 0;
		if(!isNight){
			// Palette order: background, title image, title text colour, first line image, text
			// colour for the comment, picture text and buttons, button background, line image.
			applyTheme(new Integer[]{
					getResources().getColor(R.color.font_text_read_soft_background),
					R.drawable.ic_read_end_soft,
					getResources().getColor(R.color.pagetail_color_title_soft),
					R.drawable.ic_line_soft,
					getResources().getColor(R.color.pagetail_color_text_soft),
					R.drawable.ic_recommend_btn_soft,
					R.drawable.ic_line_interval_soft},0);
		} else {
			applyTheme(new Integer[]{
					getResources().getColor(R.color.font_text_read_night_background),
					R.drawable.ic_read_end_night,
					getResources().getColor(R.color.font_text_read_night_title),
					R.drawable.ic_line_night,
					getResources().getColor(R.color.font_text_read_night_text),
					R.drawable.ic_btn_night,
					R.drawable.ic_line_interval_night
					}, 5);
		}

		// Both tasks start only after every view, including the grid adapter and commentView, is
		// in place.
		new TailRecommendCountTask(this).execute();

		new FetchAuthorBooksTask(this, this.recommend).execute();

		commentButton.setOnClickListener(new TailRecommendRefreshListener(this));
		shelfButton.setOnClickListener(new TailRecommendCloseListener(this));
		yunchengButton.setOnClickListener(new TailRecommendOpenListener(this));
	}

	/**
	 * Screens 1 to 3 treat objColor[0] as a background resource and any other value as a colour;
	 * the constructor passes 0 or 5, so the colour branch is used.
	 */
	private void applyTheme(Integer[] objColor, int screen){
		if(screen == 1 || screen == 2 || screen == 3)
			rootView.setBackgroundResource(objColor[0]);
		else
			rootView.setBackgroundColor(objColor[0]);
		titleImage.setBackgroundResource(objColor[1]);
		titleText.setTextColor(objColor[2]);
		firstLinesImage.setBackgroundResource(objColor[3]);
		commentText.setTextColor(objColor[4]);
		picText.setTextColor(objColor[4]);
		commentButton.setBackgroundResource(objColor[5]);
		shelfButton.setBackgroundResource(objColor[5]);
		yunchengButton.setBackgroundResource(objColor[5]);
		commentButton.setTextColor(objColor[4]);
		shelfButton.setTextColor(objColor[4]);
		yunchengButton.setTextColor(objColor[4]);
		linesImage.setBackgroundResource(objColor[6]);
	}

	public boolean onTouchEvent(MotionEvent event) {
		// A touch while screen 1 is current switches back to screen 0 before Workspace handles the
		// event.
		if (getCurrentScreen() == 1) {
			setCurrentScreen(0);
		}
		return super.onTouchEvent(event);
	}
}
