/*
 * Builds a subject page header whose parts appear only when the JSON supplied carries the matching
 * key. initViews inflates the layout and hides all nine child views; bindData then fills and shows
 * each part it finds. Images and buttons go through an ItemBinder that is also handed the edit
 * box, and the title goes to the activity's own title bar rather than the header's title view.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.appconfig.ItemBinder;
import com.jaltelio.QDReader.ui.html.HtmlImageGetter;
import com.jaltelio.QDReader.ui.v3.SubjectActivity;
import com.quararex.cloudary.R;

import org.json.JSONObject;

public class SubjectHeaderView extends LinearLayout {

	TextView titleView;
	ImageView firstImage;
	TextView descriptionView;
	ImageView secondImage;
	EditText inputEdit;
	Button firstButton;
	Button secondButton;
	Button thirdButton;
	TextView bookListTitleView;
	
	LinearLayout headerView;
	
	SubjectActivity activity;
	
	LayoutInflater inflater;
	
	JSONObject headerJson;
	
	ItemBinder itemBinder;
	
	public SubjectHeaderView(Context context) {
		super(context);
		
		// The cast requires a SubjectActivity, whose titleView bindData writes to; any other
		// context throws ClassCastException.
		activity = (SubjectActivity)context;
		
		initViews();
	}

	public SubjectHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		activity = (SubjectActivity)context;
		
		initViews();
	}
	
	/**
	 * 初始化View
	 */
	private void initViews()
	{
		itemBinder = new ItemBinder(activity);
		
		inflater = LayoutInflater.from(activity);
		
		headerView = (LinearLayout)inflater.inflate(R.layout.subject_header, null);
		
		titleView = (TextView)headerView.findViewById(R.id.subject_header_title);
		firstImage = (ImageView)headerView.findViewById(R.id.subject_header_img);
		descriptionView = (TextView)headerView.findViewById(R.id.subject_header_description);
		secondImage = (ImageView)headerView.findViewById(R.id.subject_header_img2);
		inputEdit = (EditText)headerView.findViewById(R.id.subject_header_edittext);
		firstButton = (Button)headerView.findViewById(R.id.subject_header_button1);
		secondButton = (Button)headerView.findViewById(R.id.subject_header_button2);
		thirdButton = (Button)headerView.findViewById(R.id.subject_header_button3);
		bookListTitleView = (TextView)headerView.findViewById(R.id.subject_header_booklist_title);
		
		// Starting with every part hidden means a header bound from empty or partial JSON shows
		// only the keys present.
		titleView.setVisibility(View.GONE);
		firstImage.setVisibility(View.GONE);
		descriptionView.setVisibility(View.GONE);
		secondImage.setVisibility(View.GONE);
		inputEdit.setVisibility(View.GONE);
		firstButton.setVisibility(View.GONE);
		secondButton.setVisibility(View.GONE);
		thirdButton.setVisibility(View.GONE);
		bookListTitleView.setVisibility(View.GONE);
		
		addView(headerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}
	
	public final void bindData(JSONObject json)
	{
		// A null argument leaves every part as it was. A second call does not re-hide parts shown
		// by an earlier one, so keys missing from the new JSON keep their old content.
		headerJson = json;
		if (headerJson != null) {
			
			if (headerJson.has("Title")) {
				activity.titleView.setText(headerJson.optString("Title"));
			}
			
			if (headerJson.has("Description")) {
				// The regex matches a literal backslash followed by n, so a value holding those
				// two characters gets a real line break before HTML parsing.
				String description = headerJson.optString("Description").replaceAll("\\\\n", "\n");
				
				// Inline img tags are handed to an HtmlImageGetter built for this text view; no
				// tag handler is passed.
				Spanned spanned = Html.fromHtml(description, new HtmlImageGetter(descriptionView, activity), null);
				
				descriptionView.setText(spanned);
				descriptionView.setVisibility(View.VISIBLE);
			}
			
			if (headerJson.has("Image1")) {
				// optJSONObject gives null when the value is not a JSON object, yet the view is
				// still made visible; the edit box is passed along with every image and button
				// binding.
				itemBinder.bind(firstImage, headerJson.optJSONObject("Image1"), inputEdit);
				firstImage.setVisibility(View.VISIBLE);
			}
			
			if (headerJson.has("Image2")) {
				itemBinder.bind(secondImage, headerJson.optJSONObject("Image2"), inputEdit);
				secondImage.setVisibility(View.VISIBLE);
			}
			
			if (headerJson.has("EditText")) {
				// The EditText value becomes a hint, not prefilled text.
				inputEdit.setHint(headerJson.optString("EditText"));
				inputEdit.setVisibility(View.VISIBLE);
			}
			
			if (headerJson.has("Button1")) {
				itemBinder.bind(firstButton, headerJson.optJSONObject("Button1"), inputEdit);
				firstButton.setVisibility(View.VISIBLE);
			}
			
			if (headerJson.has("Button2")) {
				itemBinder.bind(secondButton, headerJson.optJSONObject("Button2"), inputEdit);
				secondButton.setVisibility(View.VISIBLE);
			}
			
			if (headerJson.has("Button3")) {
				itemBinder.bind(thirdButton, headerJson.optJSONObject("Button3"), inputEdit);
				thirdButton.setVisibility(View.VISIBLE);
			}
			
			if (headerJson.has("BookListTitle")) {
				bookListTitleView.setText(headerJson.optString("BookListTitle"));
				bookListTitleView.setVisibility(View.VISIBLE);
			}
		}
	}
}
