/*
 * Orders map entries by their keys in ascending order, casting each argument to Map.Entry and each
 * key to Integer, so any other key type throws ClassCastException.
 */
package com.quararex.cloudary.epubreader;

import java.util.Comparator;

final class EntryIntKeyComparator implements Comparator {
	final EpubBookReaderManager reader;

	public final int compare(Object first, Object second) {
		java.util.Map.Entry firstEntry = (java.util.Map.Entry) first;
		java.util.Map.Entry secondEntry = (java.util.Map.Entry) second;
		// Integer.compareTo avoids the overflow that subtracting two keys could cause, e.g.
		// MIN_VALUE minus 1.
		return ((Integer) firstEntry.getKey()).compareTo((Integer) secondEntry.getKey());
	}

	EntryIntKeyComparator(EpubBookReaderManager manager) {
		reader = manager;
	}
}
