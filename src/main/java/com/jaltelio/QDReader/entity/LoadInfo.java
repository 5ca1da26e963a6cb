package com.jaltelio.QDReader.entity;

public class LoadInfo {
}
