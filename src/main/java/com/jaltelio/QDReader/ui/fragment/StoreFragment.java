package com.jaltelio.QDReader.ui.fragment;

public class StoreFragment {
}
