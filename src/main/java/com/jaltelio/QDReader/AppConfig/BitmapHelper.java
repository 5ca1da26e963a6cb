package com.jaltelio.QDReader.AppConfig;

public class BitmapHelper {
	public static class ImageRequest {
	}
}
