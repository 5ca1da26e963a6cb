package com.quararex.cloudary.epubreader;

import java.util.Comparator;

final class EntryIntKeyComparator implements Comparator {
	final EpubBookReaderManager reader;

	/**
	 * Orders Map.Entry objects by ascending Integer key. A null key or a non-Integer key throws.
	 */
	public final int compare(Object obj, Object obj2) {
		java.util.Map.Entry entry = (java.util.Map.Entry) obj;
		java.util.Map.Entry entry1 = (java.util.Map.Entry) obj2;
		return ((Integer) entry.getKey()).compareTo((Integer) entry1.getKey());
	}

	EntryIntKeyComparator(EpubBookReaderManager epubbookreadermanager) {
		reader = epubbookreadermanager;
	}
}
