package com.jaltelio.QDReader.http;

public interface QDHttpCallback {
}
