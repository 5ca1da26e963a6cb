/*
 * One row of the chapter selection dialog: its shown name and price text, its checked state and
 * the chapter it stands for. Equality compares chapter IDs only, so two rows with different names
 * for the same chapter are equal.
 */
package com.quararex.cloudary.order;

import com.quararex.cloudary.basetype.Chapter;

/**
 * 描述对话框中章节列表单个条目的属性。
 */
public final class ChapterItem {
    /** 价格 */
    String price = "";
    /** 名称 */
    String name = "";
    /** 是否选中 */
    boolean checked = false;
    /** 相关章节对象 */
    Chapter chapter = null;
    /** 按章节ID判断是否相同 */
    @Override
    public final boolean equals (Object obj) {
      if (obj instanceof ChapterItem) {
          ChapterItem chapterItem = (ChapterItem)obj;
          if (chapter.chapterId == chapterItem.chapter.chapterId)
              return true;
      }
      return false;
    }
}
