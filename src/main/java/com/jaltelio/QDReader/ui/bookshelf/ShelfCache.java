package com.jaltelio.QDReader.ui.bookshelf;

public class ShelfCache {
}
