package com.jaltelio.QDReader.model;

/** The loaded content of a chapter, attached to its ChapterItem by the reader. */
public class ChapterData {
}
