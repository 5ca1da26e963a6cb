package com.jaltelio.QDReader.AppConfig2;

public interface ImageCallback {
}
