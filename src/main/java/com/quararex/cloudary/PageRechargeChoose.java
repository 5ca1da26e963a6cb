/*
 * Lists recharge methods and numbered tips from MessageItem entries, where actionId 1 and 2 pick
 * the two payment flows and -9 marks a tip with no method. Each onResume, and each message 500 on
 * the Handler.Callback, starts a LoadRechargeInfoTask with this activity. showRechargeMethods
 * rebuilds both boxes from a list, and checkAvailable lets a method through only when its enable
 * flag is set. buildDefaultMethods supplies a fixed three-entry list. showEmpty and showEmptyError
 * hide or show the recharge scroll area before the base behaviour runs.
 */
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
import com.quararex.cloudary.basetype.MessageItem;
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
    MessageItem createTipItem() {
	MessageItem item = new MessageItem();
	item.actionId = -9;
	item.detail = getString(R.string.recharge_little_tip_content_three);
	return item;
    }

    /*
     * Fills the method box with all entries but the last one and the tip box
     * with the numbered tips of all entries.
     */
    void showRechargeMethods(ArrayList<MessageItem> list) {
	// Both boxes are cleared first, so a second call replaces the rows instead of adding to them;
	// a null list leaves both boxes empty.
	methodBox.removeAllViews();
	tipBox.removeAllViews();
	if (list != null) {
	    int size = list.size();
	    // The last entry is skipped here because it holds only a tip; with the three default
	    // entries, i runs over 0 and 1.
	    for (int i = 0; i < size - 1; i++) {
		MessageItem method = list.get(i);
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
			.inflate(R.layout.charge_item_layout, null);
		((TextView) layout.findViewById(R.id.charge_item_method)).setText(method.title);
		if (method.actionId == 1) {
		    layout.setOnClickListener(new RechargeChooseListener(this, method));
		} else if (method.actionId == 2) {
		    layout.setOnClickListener(new RechargeAliPayListener(this, method));
		} else {
		    layout = null;
		}
		if (layout != null) {
		    if (method.actionId != -9) {
			methodBox.addView(layout);
		    }
		    // A divider follows each row except the one at index size-2; with three entries, index
		    // 0 gets a divider and index 1, the last row, does not.
		    if (i != size - 2) {
			ImageView divider = new ImageView(this);
			divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
			divider.setScaleType(ImageView.ScaleType.FIT_XY);
			divider.setImageResource(R.drawable.devider_line);
			methodBox.addView(divider);
		    }
		}
	    }
	    // Tips cover every entry, the last one included.
	    for (int i = 0; i < size; i++) {
		MessageItem method = list.get(i);
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
			.inflate(R.layout.charge_tip_item_layout, null);
		TextView numView = (TextView) layout.findViewById(R.id.charge_tip_num);
		TextView messageView = (TextView) layout.findViewById(R.id.charge_tip_message);
		// i + 1 is added as integers before the string is joined, so index 0 shows "1" followed by
		// the point string.
		numView.setText(i + 1 + getString(R.string.chinese_point));
		messageView.setText(method.detail);
		// Phone-only mode links just phone numbers; otherwise web addresses, emails, phone numbers
		// and map addresses are all linked.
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
    boolean checkAvailable(MessageItem method) {
	boolean available;
	if (method.isEnable) {
	    available = true;
	} else {
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle(method.errTitle);
	    builder.setMessage(method.errMessage);
	    // With a web link the dialog offers learn-more and cancel; without one it shows a single
	    // confirm button.
	    if (!TextUtils.isEmpty(method.webLink)) {
		builder.setNegativeButton(getText(R.string.common_learn_more),
			new RechargeWebPageListener(this, method));
		builder.setPositiveButton(getText(R.string.common_cancel),
			new RechargeDialogCancelListener(this));
	    } else {
		builder.setPositiveButton(getText(R.string.common_confirm),
			new RechargeDialogDismissListener(this));
	    }
	    builder.create().show();
	    // A disabled method returns false once its dialog is shown.
	    available = false;
	}
	return available;
    }

    ArrayList<MessageItem> buildDefaultMethods() {
	// Entry order matters: showRechargeMethods treats the last entry, here the -9 tip, as tip-only
	// and leaves it out of the method box.
	ArrayList<MessageItem> list = new ArrayList<>(2);
	MessageItem shenpay = new MessageItem();
	shenpay.actionId = 1;
	shenpay.isEnable = true;
	shenpay.detail = getString(R.string.recharge_little_tip_content_two);
	shenpay.title = getString(R.string.recharge_little_choose_shenpay);
	list.add(shenpay);
	MessageItem alipay = new MessageItem();
	alipay.actionId = 2;
	alipay.isEnable = true;
	alipay.title = getString(R.string.recharge_little_choose_alipay);
	alipay.detail = getString(R.string.recharge_little_tip_content);
	list.add(alipay);
	MessageItem tip = new MessageItem();
	tip.actionId = -9;
	tip.detail = getString(R.string.recharge_little_tip_content_three);
	list.add(tip);
	return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.rechargechoose);

	setBackMode(true);
	setTitle(getResources().getString(
		R.string.recharge_recharge_selection));

	methodBox = (LinearLayout) findViewById(R.id.recharge_method_box);
	tipBox = (LinearLayout) findViewById(R.id.charge_tip_box);

	mobileCardScroll = (ScrollView) findViewById(R.id.recharge_layout_mobilecard);
    }

    @Override
    protected void onResume() {
	super.onResume();

	// The recharge info is requested on every resume, so coming back to this page loads it again.
	new LoadRechargeInfoTask(this).execute();
    }

    @Override
    public final void showEmpty() {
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
	// Message 500 repeats the load done in onResume; any other code returns false as unhandled.
	case 500:
	    new LoadRechargeInfoTask(this).execute();
	    return true;
	}
	return false;
    }
}
