package com.quararex.cloudary.basetype;

import java.util.ArrayList;
import java.util.Vector;

public final class ChapterInfo {
    public int length;
    public int flag;
    public Vector lines;
    public ArrayList paragraphs;
    public int startOffset;
    public String title;
    public int endOffset;

    /**
     * title and paragraphs start non-null; lines stays null until assigned.
     */
    public ChapterInfo() {
        this.title = "";
        this.paragraphs = new ArrayList();
    }
}
