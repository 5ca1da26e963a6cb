package com.jaltelio.QDReader.core.image;

public class BitmapDecoder {
}
