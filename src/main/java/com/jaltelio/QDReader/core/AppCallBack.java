package com.jaltelio.QDReader.core;

public interface AppCallBack {
}
