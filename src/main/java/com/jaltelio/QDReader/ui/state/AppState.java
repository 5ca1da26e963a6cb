package com.jaltelio.QDReader.ui.state;

public class AppState {
}
