package com.jaltelio.QDReader.analytics;

public class EventTracker {
}
