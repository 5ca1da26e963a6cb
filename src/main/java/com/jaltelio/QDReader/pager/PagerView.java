package com.jaltelio.QDReader.pager;

/** A page view of the interaction screen's pager: the pager controller binds the page's data to it. */
public interface PagerView {
}
