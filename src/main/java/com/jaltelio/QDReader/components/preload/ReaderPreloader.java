package com.jaltelio.QDReader.components.preload;

/** Made when the text reader opens; the reader loads everything it needs itself, so it holds nothing. */
public class ReaderPreloader {
}
