/*
 * Sorts Map.Entry objects by their Integer keys, smallest first; the entries must hold Integer
 * keys or the casts throw.
 */
package com.quararex.cloudary.epubreader;

import java.util.Comparator;

final class EntryIntKeyOrderComparator implements Comparator {
	final EpubBookReaderManager reader;

	public final int compare(Object first, Object second) {
		java.util.Map.Entry firstEntry = (java.util.Map.Entry) first;
		java.util.Map.Entry secondEntry = (java.util.Map.Entry) second;
		// Equal keys give 0, so a stable sort keeps such entries in their incoming order.
		return ((Integer) firstEntry.getKey()).compareTo((Integer) secondEntry.getKey());
	}

	EntryIntKeyOrderComparator(EpubBookReaderManager manager) {
		reader = manager;
	}

}
