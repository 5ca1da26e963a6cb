package com.jaltelio.QDReader.settings;

public class Prefs {
}
