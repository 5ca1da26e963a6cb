package com.jaltelio.QDReader.ui.storage;

public class LocalFileHelper {
}
