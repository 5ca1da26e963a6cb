/*
 * Loading panel that inflates one of two layouts, prepares the image's frame animation to loop and
 * shows a randomly chosen line from a bundled asset. The theme-change layout is chosen only by the
 * four-argument constructor, which also colours it from the night setting. initView does all setup
 * for every constructor, and startWordRotation posts work to the view's own handler.
 */
package com.jaltelio.QDReader.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.util.AssetReader;
import com.quararex.cloudary.R;

import java.util.Random;

@SuppressLint("NewApi")
public class LoadingView extends LinearLayout {
	private Context context;
	private LinearLayout rootLayout;
	private ImageView loadingImage;  
	private TextView loadingText;
	private TextView famousWordText;

	private boolean isThemeChange;
	private AnimationDrawable frameAnimation;
	private String[] famousWords;

	/**
	 * Field initializers run before the constructor body, so the handler already exists when
	 * initView calls startWordRotation.
	 */
	private Handler handler = new LoadingHandler(this);

	public LoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public LoadingView(Context context) {

		super(context);
		initView(context);
	}
	
	public LoadingView(Context context, int messageresid, boolean ischange) {

		super(context);
		// Must be set before initView, which reads it to choose the layout and the theming.
		isThemeChange = ischange;
		initView(context);
		// This constructor also replaces the layout's loading text with the given string resource.
		loadingText.setText(messageresid);
	}
	
	
	public final void setLoadingText(String message){
		if(loadingText != null){
			this.loadingText.setText(message);
		}
	}


	private void initView(Context context) {
		frameAnimation = new AnimationDrawable();
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(this.context);
		View view;
		if(!isThemeChange)
		{
			view = inflater.inflate(R.layout.loading_dialog_layout,null);
		}
		else
		{
			view = inflater.inflate(R.layout.theme_change_loading_dialog_layout,null);
		}
		rootLayout = (LinearLayout)view.findViewById(R.id.layoutRoot);
		loadingImage = (ImageView)view.findViewById(R.id.loadingImageView);
		loadingText = (TextView)view.findViewById(R.id.loadingTextView);
		famousWordText = (TextView)view.findViewById(R.id.famousWordText);
		if(isThemeChange)
		{
			// The stored setting is parsed as an integer, so a value other than digits makes
			// parseInt throw; 1 selects one background and text colour, any other value the other.
			int isDayNight = Integer.parseInt(SettingsStore.getSetting("SettingIsNight", "0"));//0 for day;1 for night;
			if(isDayNight == 1)
			{
				rootLayout.setBackgroundResource(R.drawable.loading_bg_day);
				loadingText.setTextColor(Color.parseColor("#333333"));
				famousWordText.setTextColor(Color.parseColor("#333333"));
			}else
			{
				rootLayout.setBackgroundResource(R.drawable.loading_bg_night);
				loadingText.setTextColor(Color.parseColor("#999999"));
				famousWordText.setTextColor(Color.parseColor("#999999"));
			}
		}
		// The loading image's background must be an AnimationDrawable for this cast; the loop flag
		// makes its frames repeat once started.
		frameAnimation = (AnimationDrawable)loadingImage.getBackground();
		frameAnimation.setOneShot(false);

		startWordRotation();
		showFamousWord();

		addView(view);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
	}

	public final void showFamousWord(){
		// The asset is read and split on '|' only once per view, and later calls reuse the cached
		// array.
		if(famousWords == null){
			famousWords = new String(AssetReader.readAsset(context, "mingju.txt")).split("\\|");
		}
		Random random = new Random();
		int index = random.nextInt(famousWords.length);
		
		String word = famousWords[index];
		
		// Lines over 10 characters get one line break after the tenth character, so 14 characters
		// become 10, a newline and 4; lines of up to 10 stay as they are.
		if(word.length() > 8)
		{
			StringBuffer buffer = new StringBuffer(word);
			if(buffer.length() > 10)
			{
				word = buffer.insert(10, "\n").toString();
			}
			else
			{
				word = buffer.toString();
			}
		}

		famousWordText.setText(word);
	}

	public final void startWordRotation(){
		handler.post(new LoadingRunnable(this));
	}
	/**
	 * Only the frame animation is stopped here.
	 */
	public final void stopAnimation(){
		frameAnimation.stop();
	}
}
