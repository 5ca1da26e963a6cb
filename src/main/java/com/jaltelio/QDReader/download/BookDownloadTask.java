package com.jaltelio.QDReader.download;

public class BookDownloadTask {
}
