package com.jaltelio.QDReader.components.network;

public class ResponseResult {
}
