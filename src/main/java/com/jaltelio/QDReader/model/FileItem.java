package com.jaltelio.QDReader.model;

/** A file of the file browser. */
public class FileItem {
	public String fileName;
	public String filePath;
	public String fileSize;
	public int fileType;
}
