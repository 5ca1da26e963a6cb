package com.jaltelio.QDReader.emoji;

public class EmojiResources {
}
