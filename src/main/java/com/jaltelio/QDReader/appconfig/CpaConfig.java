package com.jaltelio.QDReader.appconfig;

public class CpaConfig {
}
