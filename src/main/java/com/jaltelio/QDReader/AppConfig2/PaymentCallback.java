package com.jaltelio.QDReader.AppConfig2;

public interface PaymentCallback {
}
