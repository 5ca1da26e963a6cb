/*
 * Shows one activity entry: its title and body arrive as the SUBJECTNAME and SUBJECTDETAIL intent
 * extras and are set into the detail layout, and then a ClientInfoSendTask with argument 5 is
 * started.
 */
package com.quararex.cloudary;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.quararex.cloudary.baseactivity.CommonBaseActivity;

/**
 * 获取活动列表项Item详细内容，显示活动详细内容
 * 
 */
public class PageOneActivity extends CommonBaseActivity {
	private String subjectName;
	private String subjectDetail;
	private TextView titleView;
	private TextView detailView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay ahead
		// of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 获取Intent中的参数，subjectName为标题，subjectDetail为内容
		final Intent intent = getIntent();
		subjectName = intent.getStringExtra("SUBJECTNAME");
		subjectDetail = intent.getStringExtra("SUBJECTDETAIL");

		setContentView(R.layout.page_activity_detail);
		// 复用公用titlebar
		
		initTitleBar();
		titleText.setText(R.string.title_activity_detail);
		setBackMode(true);

		// 显示活动标题
		titleView = (TextView) findViewById(R.id.page_activity_detail_title);
		titleView.setText(subjectName);

		detailView = (TextView) findViewById(R.id.page_activity_detail_detail);
		detailView.setText(subjectDetail);

		new ClientInfoSendTask(this, 5).execute();
	}
}
