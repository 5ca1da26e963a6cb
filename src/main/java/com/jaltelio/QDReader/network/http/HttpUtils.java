package com.jaltelio.QDReader.network.http;

public class HttpUtils {
}
