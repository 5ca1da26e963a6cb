package com.jaltelio.QDReader.common;

public class LoginRecorder {
}
