/*
 * Callback that OrderRetryListener passes to OrderQueryTask. onStart puts the activity's order
 * controller into loading, and onFinish hands the result or exception to onChapterListResult.
 */
package com.quararex.cloudary.order;

final class OrderTaskCallback implements OrderCallback {
	final OrderRetryListener owner;
	OrderTaskCallback(OrderRetryListener owner) {
		this.owner = owner;
	}

	public void onFinish(Object message, Exception e) {
		owner.owner.activity.onChapterListResult(message, e);
	}

	public void onStart() {
		owner.owner.activity.orderController.showLoading();
	}
}
