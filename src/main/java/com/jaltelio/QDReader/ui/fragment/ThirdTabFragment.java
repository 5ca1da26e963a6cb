package com.jaltelio.QDReader.ui.fragment;

public class ThirdTabFragment {
}
