package com.jaltelio.QDReader.data.db;

public class DatabaseAccess {
}
