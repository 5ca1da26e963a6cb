package com.jaltelio.QDReader.adapter;

public class StickyHeaderAdapter {
}
