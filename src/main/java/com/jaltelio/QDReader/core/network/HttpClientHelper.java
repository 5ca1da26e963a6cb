package com.jaltelio.QDReader.core.network;

public class HttpClientHelper {
}
