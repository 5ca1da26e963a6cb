package com.jaltelio.QDReader.wheelview;

public class WheelView {
}
