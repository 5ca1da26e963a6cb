package com.quararex.cloudary;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quararex.cloudary.baseactivity.CommonBaseActivity;
import com.quararex.cloudary.basetype.RechargeMethod;
import com.quararex.cloudary.util.DensityUtil;

import java.util.ArrayList;

/*
 * Lets the user choose a recharge method and lists the recharge tips.
 */

public class PageRechargeChoose extends CommonBaseActivity implements
	Handler.Callback {

    private ScrollView mobileCardScroll;
    LinearLayout tipBox;
    LinearLayout methodBox;

    /* Builds the tip-only entry (type -9) that has no recharge method. */
    RechargeMethod createTipItem() {
	RechargeMethod item = new RechargeMethod();
	item.type = -9;
	item.tipText = getString(R.string.recharge_little_tip_content_three);
	return item;
    }

    /*
     * Fills the method box with all entries but the last one and the tip box
     * with the numbered tips of all entries.
     */
    void showRechargeMethods(ArrayList<RechargeMethod> list) {
	// Both boxes are cleared first, since the list is rebuilt on every resume and on message 500.
	methodBox.removeAllViews();
	tipBox.removeAllViews();
	if (list != null) {
	    int size = list.size();
	    // Stops before the last entry, so that entry never gets a method row. In the default list
	    // it is the tip-only entry. For an empty or one-entry list no rows are made.
	    for (int i = 0; i < size - 1; i++) {
		RechargeMethod method = list.get(i);
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
			.inflate(R.layout.charge_item_layout, null);
		((TextView) layout.findViewById(R.id.charge_item_method)).setText(method.name);
		if (method.type == 1) {
		    layout.setOnClickListener(new ShenpayClickListener(this, method));
		} else if (method.type == 2) {
		    layout.setOnClickListener(new AlipayClickListener(this, method));
		} else {
		    // Types other than 1 and 2 get no row and no divider.
		    layout = null;
		}
		if (layout != null) {
		    if (method.type != -9) {
			methodBox.addView(layout);
		    }
		    // A divider follows every row except the one at index size - 2, the last index drawn.
		    // For example, with size 3 rows are made for 0 and 1, and only 0 gets a divider.
		    if (i != size - 2) {
			ImageView divider = new ImageView(this);
			divider.setLayoutParams(new LinearLayout.LayoutParams(-1, 2));
			divider.setScaleType(ImageView.ScaleType.FIT_XY);
			divider.setImageResource(R.drawable.devider_line);
			methodBox.addView(divider);
		    }
		}
	    }
	    // Unlike the first loop, this one covers every entry, tip-only ones included.
	    for (int i = 0; i < size; i++) {
		RechargeMethod method = list.get(i);
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
			.inflate(R.layout.charge_tip_item_layout, null);
		TextView numView = (TextView) layout.findViewById(R.id.charge_tip_num);
		TextView messageView = (TextView) layout.findViewById(R.id.charge_tip_message);
		// The tip number is shown 1-based, followed by the chinese_point string.
		numView.setText(i + 1 + getString(R.string.chinese_point));
		messageView.setText(method.tipText);
		// Either only phone numbers or all link types become clickable.
		if (DensityUtil.isPhoneLinkOnly()) {
		    Linkify.addLinks(messageView, Linkify.PHONE_NUMBERS);
		    messageView.setAutoLinkMask(Linkify.PHONE_NUMBERS);
		} else {
		    Linkify.addLinks(messageView, Linkify.ALL);
		    messageView.setAutoLinkMask(Linkify.ALL);
		}
		if (layout != null) {
		    tipBox.addView(layout);
		}
	    }
	}
    }

    /* Returns true if the method can be used, otherwise explains why in a dialog. */
    boolean checkAvailable(RechargeMethod method) {
	boolean available;
	if (method.enabled) {
	    available = true;
	} else {
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle(method.dialogTitle);
	    builder.setMessage(method.dialogMessage);
	    // With a learn-more link, the dialog offers learn more and cancel. Without one, it shows
	    // confirm only.
	    if (!TextUtils.isEmpty(method.learnMoreLink)) {
		builder.setNegativeButton(getText(R.string.common_learn_more),
			new LearnMoreClickListener(this, method));
		builder.setPositiveButton(getText(R.string.common_cancel),
			new CancelDialogListener(this));
	    } else {
		builder.setPositiveButton(getText(R.string.common_confirm),
			new ConfirmDialogListener(this));
	    }
	    builder.create().show();
	    available = false;
	}
	return available;
    }

    /**
     * Shenpay, then Alipay, then the tip-only entry last, which is the order showRechargeMethods
     * expects.
     */
    ArrayList<RechargeMethod> buildDefaultMethods() {
	ArrayList<RechargeMethod> list = new ArrayList<>(2);
	RechargeMethod shenpay = new RechargeMethod();
	shenpay.type = 1;
	shenpay.enabled = true;
	shenpay.tipText = getString(R.string.recharge_little_tip_content_two);
	shenpay.name = getString(R.string.recharge_little_choose_shenpay);
	list.add(shenpay);
	RechargeMethod alipay = new RechargeMethod();
	alipay.type = 2;
	alipay.enabled = true;
	alipay.name = getString(R.string.recharge_little_choose_alipay);
	alipay.tipText = getString(R.string.recharge_little_tip_content);
	list.add(alipay);
	RechargeMethod tip = new RechargeMethod();
	tip.type = -9;
	tip.tipText = getString(R.string.recharge_little_tip_content_three);
	list.add(tip);
	return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.rechargechoose);

	setBackMode(true);
	setTitleText(getResources().getString(
		R.string.recharge_recharge_selection));

	methodBox = (LinearLayout) findViewById(R.id.recharge_method_box);
	tipBox = (LinearLayout) findViewById(R.id.charge_tip_box);

	mobileCardScroll = (ScrollView) findViewById(R.id.recharge_layout_mobilecard);
    }

    @Override
    protected void onResume() {
	super.onResume();

	// Recharge info is reloaded every time the page comes to the front.
	new LoadRechargeInfoTask(this).execute();
    }

    @Override
    public final void showEmpty() {
	// The mobile card area is hidden when empty and shown again on error.
	mobileCardScroll.setVisibility(View.GONE);
	super.showEmpty();
    }

    @Override
    public final void showEmptyError() {
	mobileCardScroll.setVisibility(View.VISIBLE);
	super.showEmptyError();
    }

    @Override
    public boolean handleMessage(Message m) {
	switch (m.what) {
	// Message 500 reloads the recharge info.
	case 500:
	    new LoadRechargeInfoTask(this).execute();
	    return true;
	}
	return false;
    }
}
