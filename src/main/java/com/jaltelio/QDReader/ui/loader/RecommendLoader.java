package com.jaltelio.QDReader.ui.loader;

public class RecommendLoader {
}
