/*
 * Maps int keys to objects using a sorted key array and a parallel value array searched by binary
 * search. delete marks slots with TOMBSTONE instead of shifting them. compact squeezes out marked
 * slots on size, keyAt or valueAt, or when a put finds the arrays full. put reuses a marked slot
 * when it is exactly the insertion point, so keys stay sorted.
 */
package unnamed;

public final class SparseObjectArray {
	/**
	 * A private sentinel that can never equal a stored value, including null.
	 */
	private static final Object TOMBSTONE = new Object();
	private int keys[];
	private Object values[];
	private int size = 0;
	private boolean hasDeletedEntries;

	public SparseObjectArray() {
		hasDeletedEntries = false;
		keys = new int[13];
		values = new Object[13];
	}

	public final Object get(int i) {
		Object value = null;
		i = binarySearch(keys, size, i);
		if (i >= 0 && values[i] != TOMBSTONE)
			value = values[i];
		return value;
	}

	public final void put(int key, Object value) {
		int i = binarySearch(keys, size, key);
		if (i >= 0) {
			values[i] = value;
			return;
		}
		i = ~i;
		// Example: with keys {2, 5} and 5 deleted, put(4) finds insertion point 1, whose slot is
		// marked, and writes 4 there.
		if (i < size && values[i] == TOMBSTONE) {
			keys[i] = key;
			values[i] = value;
			return;
		}
		// Compacting shifts entries, so the insertion point is searched again.
		if (hasDeletedEntries && size >= keys.length) {
			compact();
			i = ~binarySearch(keys, size, key);
		}
		if (size >= keys.length) {
			// Growth doubles the live size, for example from 13 to 26 slots.
			int newKeys[] = new int[size * 2];
			Object newValues[] = new Object[size * 2];
			System.arraycopy(keys, 0, newKeys, 0, size);
			System.arraycopy(values, 0, newValues, 0, size);
			keys = newKeys;
			values = newValues;
		}
		System.arraycopy(keys, i, keys, i + 1, size - i);
		System.arraycopy(values, i, values, i + 1, size - i);
		keys[i] = key;
		values[i] = value;
		size++;
	}

	public final void delete(int key) {
		int index = binarySearch(keys, size, key);
		if (index >= 0 && values[index] != TOMBSTONE) {
			values[index] = TOMBSTONE;
			hasDeletedEntries = true;
		}
	}

	public final void deleteAt(int i) {
		// No search is needed: the slot is marked directly by index.
		if (values[i] != TOMBSTONE) {
			values[i] = TOMBSTONE;
			hasDeletedEntries = true;
		}
	}

	private void compact() {
		int i = 0;
		int j = 0;
		for (int k = size; i < k;) {
			Object value = values[i];
			if (value != TOMBSTONE) {
				if (i != j) {
					keys[j] = keys[i];
					values[j] = value;
				}
				j++;
			}
			i++;
		}
		hasDeletedEntries = false;
		size = j;
	}

	public final int size() {
		if (hasDeletedEntries)
			compact();
		return size;
	}

	public final int keyAt(int i) {
		if (hasDeletedEntries)
			compact();
		return keys[i];
	}

	public final Object valueAt(int i) {
		if (hasDeletedEntries)
			compact();
		return values[i];
	}

	/**
	 * Values are nulled so they can be collected; keys are left as they are because size hides
	 * them.
	 */
	public final void clear() {
		int i = 0;
		for (int j = size; i < j; i++)
			values[i] = null;
		size = 0;
		hasDeletedEntries = false;
	}

	/**
	 * Searches the first count keys. It returns the match index, or ~insertion point when absent. For
	 * keys {2, 5}, searching 4 gives ~1 = -2.
	 */
	private static int binarySearch(int keys[], int count, int key) {
		int high = 0;
		int low = -1;
		for (high = high + count; high - low > 1;) {
			int mid = (high + low) / 2;
			if (keys[mid] < key)
				low = mid;
			else
				high = mid;
		}
		// A key above all others ends with high == count; for keys {2, 5}, searching 9 gives ~2 =
		// -3.
		if (high == count + 0)
			high = ~(count + 0);
		else if (keys[high] != key)
			high = ~high;
		return high;
	}

}
