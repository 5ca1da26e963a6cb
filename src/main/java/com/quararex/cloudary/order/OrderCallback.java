/*
 * Callback pair: onStart when a request begins, onFinish with its data or exception.
 */
package com.quararex.cloudary.order;

public interface OrderCallback {
	
	void onStart();

	void onFinish(Object data, Exception e);
}
