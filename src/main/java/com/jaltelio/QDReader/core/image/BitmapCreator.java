package com.jaltelio.QDReader.core.image;

public class BitmapCreator {
}
