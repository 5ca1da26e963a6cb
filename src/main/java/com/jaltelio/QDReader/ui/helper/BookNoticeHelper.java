package com.jaltelio.QDReader.ui.helper;

public class BookNoticeHelper {
}
