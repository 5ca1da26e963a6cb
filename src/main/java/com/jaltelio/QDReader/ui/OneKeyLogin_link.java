/*
 * Compound view that inflates its layout into itself as children when created from XML with
 * attributes, then looks up its icon and label. The one-argument constructor inflates nothing, so
 * both fields stay null on that path.
 */
package com.jaltelio.QDReader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.cloudary.R;

/**
 * 一键登录点击链接
 * 
 * */
public class OneKeyLogin_link extends LinearLayout {

	private ImageView imageView;
	private TextView textView;

	public OneKeyLogin_link(Context context) {
		super(context);
	}

	public OneKeyLogin_link(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.onekey_login_link, this,
				true);
		imageView = (ImageView) findViewById(R.id.imageview_one_onekey_login);
		textView = (TextView) findViewById(R.id.textview_one_onekey_login);
		
	}
}
