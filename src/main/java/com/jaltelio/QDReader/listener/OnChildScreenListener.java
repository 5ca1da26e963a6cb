package com.jaltelio.QDReader.listener;

public interface OnChildScreenListener {
}
