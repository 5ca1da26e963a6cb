package com.jaltelio.QDReader.http;

public class QDHttpClient {
}
