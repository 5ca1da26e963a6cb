/*
 * Recharge button of the whole-book dialog: it opens PageRechargeChoose on top of the order
 * activity and leaves the dialog open and the activity unfinished.
 */
package com.quararex.cloudary.order;

import android.content.Intent;
import android.view.View;

import com.quararex.cloudary.PageRechargeChoose;

final class RechargeClickListener implements View.OnClickListener{
	final OrderTotalBookDialog owner;

	RechargeClickListener(OrderTotalBookDialog owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		final OrderStartEntryActivity ctx = owner.activity;
		Intent intent = new Intent(ctx, PageRechargeChoose.class);
		ctx.startActivity(intent);
	}
}
