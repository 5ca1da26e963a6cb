package com.jaltelio.QDReader.callback;

public interface ViewLoadCallback {
}
