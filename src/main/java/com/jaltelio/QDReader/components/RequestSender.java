package com.jaltelio.QDReader.components;

public class RequestSender {
}
