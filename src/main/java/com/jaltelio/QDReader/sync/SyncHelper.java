package com.jaltelio.QDReader.sync;

public class SyncHelper {
}
