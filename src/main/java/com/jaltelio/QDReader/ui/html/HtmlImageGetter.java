package com.jaltelio.QDReader.ui.html;

public class HtmlImageGetter {
}
