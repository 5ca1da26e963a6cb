package com.jaltelio.QDReader.AppConfig2;

/** Told how a payment ended: paid or not, and the server's message. */
public interface PaymentCallback {
	void onPaymentResult(boolean success, String message);
}
