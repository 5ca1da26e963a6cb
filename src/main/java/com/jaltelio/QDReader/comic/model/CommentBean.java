package com.jaltelio.QDReader.comic.model;

import java.io.Serializable;

/** A comment of the book forum as a screen hands it to the comment's detail: its id and whether the user voted for it. */
public class CommentBean implements Serializable {
	public int id;
	public boolean voted;
}
