package com.jaltelio.QDReader.data;

public class ChapterManager {
}
