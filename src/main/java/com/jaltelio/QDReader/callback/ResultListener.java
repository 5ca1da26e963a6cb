package com.jaltelio.QDReader.callback;

public class ResultListener {
}
