package com.jaltelio.QDReader.network;

public class PaymentConfig {
}
