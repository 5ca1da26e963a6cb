package com.jaltelio.QDReader.core;

public class AppConfig2 {
}
