package com.jaltelio.QDReader.pager;

public class PagerView {
}
