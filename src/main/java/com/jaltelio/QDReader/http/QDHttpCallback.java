package com.jaltelio.QDReader.http;

import com.jaltelio.QDReader.network.ResponseListener;

/** The answer handler of a QDHttpClient request. */
public interface QDHttpCallback extends ResponseListener {
}
