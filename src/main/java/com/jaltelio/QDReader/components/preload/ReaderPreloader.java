package com.jaltelio.QDReader.components.preload;

public class ReaderPreloader {
}
