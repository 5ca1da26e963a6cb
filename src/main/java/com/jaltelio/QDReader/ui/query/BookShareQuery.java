package com.jaltelio.QDReader.ui.query;

public class BookShareQuery {
}
