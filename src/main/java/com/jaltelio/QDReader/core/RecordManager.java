package com.jaltelio.QDReader.core;

public class RecordManager {
	public interface RecordListener {
	}
}
