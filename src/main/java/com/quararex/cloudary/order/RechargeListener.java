/*
 * Recharge button of the one-chapter dialog: it opens PageRechargeChoose on top of the order
 * activity without dismissing the dialog or finishing the activity.
 */
package com.quararex.cloudary.order;

import android.content.Intent;
import android.view.View;

import com.quararex.cloudary.PageRechargeChoose;

final class RechargeListener implements View.OnClickListener {
	final OrderOneChapterDialog owner;

	RechargeListener(OrderOneChapterDialog owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		final OrderStartEntryActivity ctx = owner.activity;
		Intent intent = new Intent(ctx, PageRechargeChoose.class);
		ctx.startActivity(intent);
	}
}
