package com.jaltelio.QDReader.core;

public class BookStoreApi {
}
