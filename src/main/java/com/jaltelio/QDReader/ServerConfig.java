package com.jaltelio.QDReader;

public class ServerConfig {
}
