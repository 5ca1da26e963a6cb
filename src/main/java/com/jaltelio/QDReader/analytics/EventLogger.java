package com.jaltelio.QDReader.analytics;

public class EventLogger {
}
