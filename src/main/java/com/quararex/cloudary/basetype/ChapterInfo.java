package com.quararex.cloudary.basetype;

import android.graphics.PointF;

import com.quararex.cloudary.bookreader.ReadingProgress;

import java.util.ArrayList;
import java.util.Vector;

public final class ChapterInfo {
    public int length;
    public int flag;
    public Vector<ReadingProgress> lines;
    public ArrayList paragraphs;
    public int startOffset;
    public String title;
    public int endOffset;
    /** First and past-the-end line index of this page in the chapter's lines. */
    public int start;
    public int end;
    /** Characters on the pages before this one. */
    public int charOffset;
    /** Bookmark position on this page. */
    public int tags;
    /** Per line, the right edge of each character as laid out. */
    public ArrayList<ArrayList<PointF>> linePoints = new ArrayList<ArrayList<PointF>>();

    /**
     * title and paragraphs start non-null; lines stays null until assigned.
     */
    public ChapterInfo() {
        this.title = "";
        this.paragraphs = new ArrayList();
    }
}
