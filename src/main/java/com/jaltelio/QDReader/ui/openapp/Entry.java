package com.jaltelio.QDReader.ui.openapp;

public class Entry {
}
