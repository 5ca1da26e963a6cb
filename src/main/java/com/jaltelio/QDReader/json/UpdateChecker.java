package com.jaltelio.QDReader.json;

public class UpdateChecker {
}
