package com.jaltelio.QDReader.ui.dialog;

public class LoadingDialog {
}
