package com.jaltelio.QDReader.AppConfig;

public class HttpRequest {
}
