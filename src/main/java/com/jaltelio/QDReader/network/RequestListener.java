package com.jaltelio.QDReader.network;

public interface RequestListener {
}
