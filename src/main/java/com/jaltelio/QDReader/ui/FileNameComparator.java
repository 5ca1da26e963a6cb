package com.jaltelio.QDReader.ui;

import java.util.Comparator;

import com.jaltelio.QDReader.model.FileItem;

/** Folders first, then files, each by name without regard to case. */
class FileNameComparator implements Comparator<Object> {
	@Override
	public int compare(Object a, Object b) {
		FileItem left = (FileItem) a;
		FileItem right = (FileItem) b;
		boolean leftDir = left.fileType == 1;
		boolean rightDir = right.fileType == 1;
		if (leftDir != rightDir) {
			return leftDir ? -1 : 1;
		}
		return left.fileName.compareToIgnoreCase(right.fileName);
	}
}
