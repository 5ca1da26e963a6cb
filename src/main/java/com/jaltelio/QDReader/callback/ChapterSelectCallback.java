package com.jaltelio.QDReader.callback;

public interface ChapterSelectCallback {
}
