package com.jaltelio.QDReader.config;

public class QDConfig {
}
