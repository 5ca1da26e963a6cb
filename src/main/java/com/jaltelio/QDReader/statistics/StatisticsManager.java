package com.jaltelio.QDReader.statistics;

public class StatisticsManager {
}
