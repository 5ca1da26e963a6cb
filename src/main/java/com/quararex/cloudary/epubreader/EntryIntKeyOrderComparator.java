package com.quararex.cloudary.epubreader;

import java.util.Comparator;

final class EntryIntKeyOrderComparator implements Comparator {
	final EpubBookReaderManager reader;

	/**
	 * Same ordering as EntryIntKeyComparator: ascending Integer key. Keys must be non-null
	 * Integers.
	 */
	public final int compare(Object obj, Object obj2) {
		java.util.Map.Entry entry = (java.util.Map.Entry) obj;
		java.util.Map.Entry entry1 = (java.util.Map.Entry) obj2;
		return ((Integer) entry.getKey()).compareTo((Integer) entry1.getKey());
	}

	EntryIntKeyOrderComparator(EpubBookReaderManager epubbookreadermanager) {
		reader = epubbookreadermanager;
	}

}
