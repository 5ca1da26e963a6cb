/*
 * Shows one message received in the "message" extra: its title, content rendered as HTML, a
 * shortened time and, for type 4 only, a button to the coupon list. The delete button sets the
 * stored row to state 2 and closes the screen; the list screen then drops that message in
 * onResume.
 */
package com.quararex.cloudary.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.cloudary.R;
import com.quararex.cloudary.baseactivity.BaseActivity;
import com.quararex.cloudary.basetype.MessageInfo;

/**
 * 消息详情
 */
public class CloudaryMessageDetail extends BaseActivity{

	MessageInfo message;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_message_detail);

		TextView tvLeft = (TextView)findViewById(R.id.common_titlebar_left);
		View vLeft = findViewById(R.id.common_titlebar_left_layout);
		tvLeft.setBackgroundResource(R.drawable.ic_back);
		tvLeft.setText("");
		vLeft.setOnClickListener(new DetailBackClickListener(this));

		TextView tvTitle = (TextView) findViewById(R.id.common_titlebar_name);
		tvTitle.setText(getString(R.string.bookreader_message_detail));

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Put by ItemClickListener from the tapped list item; DeleteClickListener and
		// DetailGoClickListener read this field.
		message = (MessageInfo) bundle.get("message");

		TextView title = (TextView) findViewById(R.id.message_title);
        TextView content = (TextView) findViewById(R.id.message_content);
        TextView time = (TextView) findViewById(R.id.message_time);
        
        title.setText(message.title);
        Spanned spannedText = Html.fromHtml(message.content);
        content.setText(spannedText);
        String endTime = message.time;
        // Times of five characters or fewer are shown as stored; the same trim is applied in
        // MessageAdapter, so the list and the detail screen show matching text.
        if (endTime != null && endTime.length() > 5)
        	endTime = endTime.substring(2, endTime.length() - 3);//去掉前两位和末尾三位字符
        time.setText(endTime);
		TextView goToDoSth = (TextView) findViewById(R.id.message_go);
		switch (message.msgType) {
			case 4://赠送消息，跳转到优惠券列表
				goToDoSth.setText(getString(R.string.bookreader_message_gift));
				goToDoSth.setOnClickListener(new DetailGoClickListener(this));
				break;
			default:
				// Every other type hides the button, so only type 4 messages get a click listener
				// on it.
				goToDoSth.setVisibility(View.GONE);
		}
		
		RelativeLayout delButton = (RelativeLayout) findViewById(R.id.delButton);
        delButton.setOnClickListener(new DeleteClickListener(this));
	}
}
