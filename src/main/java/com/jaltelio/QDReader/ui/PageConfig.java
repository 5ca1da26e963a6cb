package com.jaltelio.QDReader.ui;

/** A screen's own statistics values: the page it reports as, and the offer balance once read (-1 before). */
public class PageConfig {
	public int cpaBalance = -1;
	public String pageUrl = "";
}
