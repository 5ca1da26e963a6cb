package com.jaltelio.QDReader.AppConfig.image;

public class BitmapUtil {
}
