package com.jaltelio.QDReader.ui.util;

public class ViewStateHelper {
}
