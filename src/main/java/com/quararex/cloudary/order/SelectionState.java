/*
 * Plain state for a multi-select list. The start, end, anchor and mark fields begin at -1 and
 * index at 0.
 */
package com.quararex.cloudary.order;

import java.util.ArrayList;

/** 多选列表状态 */
public final class SelectionState {
    int selectStart = -1;
    int selectEnd = -1;
    int anchor = -1;
    int index = 0;
    int mark = -1;
    boolean changed = false;

    ArrayList items;

    ArrayList selected;
}
