package com.jaltelio.QDReader.log;

public class QDLog {
}
