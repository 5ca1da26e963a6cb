package com.jaltelio.QDReader.AppConfig2;

public class DensityUtil {
}
