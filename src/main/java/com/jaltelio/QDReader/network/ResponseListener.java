package com.jaltelio.QDReader.network;

public interface ResponseListener {
}
