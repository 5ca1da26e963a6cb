package com.jaltelio.QDReader.core;

public class QDRequest {
}
