package com.jaltelio.QDReader.utils;

public class LoginHelper {
}
