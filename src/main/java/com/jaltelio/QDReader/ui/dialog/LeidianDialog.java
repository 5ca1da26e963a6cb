package com.jaltelio.QDReader.ui.dialog;

public class LeidianDialog {
}
