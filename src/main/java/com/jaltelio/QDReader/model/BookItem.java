package com.jaltelio.QDReader.model;

public class BookItem {
}
