package com.jaltelio.QDReader.ui.shelf;

public class BookShelfManager {
}
