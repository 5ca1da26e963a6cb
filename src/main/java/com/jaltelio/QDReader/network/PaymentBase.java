package com.jaltelio.QDReader.network;

/** The top-up screens' handler of the charge info answer. */
public interface PaymentBase extends ResponseListener {
}
