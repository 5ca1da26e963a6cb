package com.jaltelio.QDReader.model;

/** A volume of a book's directory. */
public class VolumeItem {
	public String code;
	public String name;
}
